package com.privaro.goldenthread;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does Android's launcher part under Robolectric and no more. It prints the message
 * GameBoard shows and draws the window into target/gameboard.png. Run by the README's start
 * command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameBoardLauncher {
	@Test
	public void launch() throws Exception {
		GameBoard board = Robolectric.buildActivity(GameBoard.class).setup().get();
		System.out.println(((TextView)board.findViewById(R.id.Message)).getText());

		View window = board.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
			Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		try(FileOutputStream out = new FileOutputStream("target/gameboard.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
