package com.privaro.goldenthread;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tests' helpers: GameBoard as Robolectric starts it, its nodes, and taps sent to them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoardFixture {
	protected GameBoard board;

	protected GameBoard start() {
		board = Robolectric.buildActivity(GameBoard.class).setup().get();
		return board;
	}

	protected TriangleLayout layout() {
		return (TriangleLayout)((ViewGroup)board.findViewById(R.id.BoardManager)).getChildAt(0);
	}

	protected List<GameNode> nodes() {
		List<GameNode> nodes = new ArrayList<GameNode>();
		for(int i = 0; i < layout().getChildCount(); i++) {
			nodes.add((GameNode)layout().getChildAt(i));
		}
		return nodes;
	}

	/** The rules GameBoard plays by; the test reads the hidden golden path from them. */
	protected GameRules rules() throws Exception {
		return (GameRules)read(board, GameBoard.class, "mGameRules");
	}

	protected static Object read(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	protected List<GameNode> neighbours(GameNode node) throws Exception {
		List<GameNode> neighbours = new ArrayList<GameNode>();
		for(GameRules.Direction dir : GameRules.Direction.values()) {
			GameNode nabe = rules().getAdjacentNode(node, dir);
			if(nabe != null) {
				neighbours.add(nabe);
			}
		}
		return neighbours;
	}

	protected String message() {
		return ((TextView)board.findViewById(R.id.Message)).getText().toString();
	}

	/** A string resource with its placeholders %1, %2 replaced as the rules do. */
	protected String string(int id, Object... values) {
		String text = board.getString(id);
		for(int i = 0; i < values.length; i++) {
			text = text.replace("%" + (i + 1), String.valueOf(values[i]));
		}
		return text;
	}

	protected void tap(View view, float x, float y) {
		for(int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	protected void tap(GameNode node) {
		tap(node, GameNode.RADIUS, GameNode.RADIUS);
	}

	protected void click(int id) {
		board.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the view draws; filled only under the native graphics mode. */
	protected static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
			Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The colour drawn at x, y of the view. */
	protected int pixel(View view, int x, int y) {
		return draw(view).getPixel(x, y);
	}

	/** The colour a node draws its circle in. */
	protected int colour(GameNode node) {
		return pixel(node, GameNode.RADIUS + 1, GameNode.RADIUS + 1);
	}

	/** Translucent colours come back from a bitmap off by a little in each channel. */
	protected static void assertColour(int expected, int actual) {
		for(int shift = 0; shift < 32; shift += 8) {
			int difference = ((expected >>> shift) & 0xFF) - ((actual >>> shift) & 0xFF);
			assertTrue(Integer.toHexString(actual), Math.abs(difference) <= 2);
		}
	}
}
