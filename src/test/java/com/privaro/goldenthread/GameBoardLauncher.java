package com.privaro.goldenthread;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does Android's launcher part under Robolectric and no more. It prints the message
 * GameBoard shows and draws the window into target/gameboard.png. Run by the README's start
 * command, not by the test command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameBoardLauncher extends BoardFixture {
	@Test
	public void launch() throws Exception {
		start();
		System.out.println(message());
		try(FileOutputStream out = new FileOutputStream("target/gameboard.png")) {
			draw(board.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
