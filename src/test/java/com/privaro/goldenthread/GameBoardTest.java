/*
 * Starts GameBoard and checks the default board of 36 nodes, its controls and its opening message.
 * It then checks that picking a size or a game type builds a new board and comes back on a later
 * start, and that replay and new game differ. A second call to start() builds a fresh activity,
 * which must show the choices made in the previous one.
 */
package com.privaro.goldenthread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;

public class GameBoardTest extends BoardFixture {

	private Spinner sizes() {
		return board.findViewById(R.id.setSize);
	}

	private int checkedType() {
		return ((RadioGroup)board.findViewById(R.id.gameType)).getCheckedRadioButtonId();
	}

	/**
	 * Writes one character per node, in index order: 'B' for a bomb, 'G' for a goal and '.' for
	 * anything else. A bomb flag is checked first. This lets two placements be compared as plain
	 * strings.
	 */
	private String placement(List<GameNode> nodes) {
		StringBuilder placement = new StringBuilder();
		for(GameNode node : nodes) {
			placement.append(node.isBomb() ? 'B' : node.isGoal() ? 'G' : '.');
		}
		return placement.toString();
	}

	private void assertAllUnplayed(List<GameNode> nodes) {
		for(GameNode node : nodes) {
			assertTrue(node.isPlayable());
			assertEquals(GameNode.NODE_UNPLAYED, node.getStatus());
		}
	}

	@Test
	public void startShowsTheBoardTheOpeningMessageAndEveryControl() {
		start();
		// Size 8 gives 8 + 7 + … + 1 = 36 nodes, and the welcome message carries 12.
		assertEquals(36, nodes().size());
		assertEquals(string(R.string.golden_ball_welcome, 12), message());
		for(int id : new int[] {R.id.replay, R.id.newGame, R.id.type1, R.id.type2, R.id.setSize}) {
			assertTrue(board.findViewById(id).isShown());
		}
		assertEquals(R.id.type1, checkedType());
		assertEquals("8", sizes().getSelectedItem().toString());

		// A fresh layout pass must not add nodes a second time.
		layout().requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(36, nodes().size());
	}

	@Test
	public void pickedSizeBuildsANewBoardAndIsRestored() {
		start();
		// Item 0 of the spinner is size 5, which gives 5 + 4 + 3 + 2 + 1 = 15 nodes and a welcome
		// message carrying 5.
		sizes().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(15, nodes().size());
		assertEquals(string(R.string.golden_ball_welcome, 5), message());

		start();
		assertEquals(15, nodes().size());
		assertEquals("5", sizes().getSelectedItem().toString());
		assertEquals(string(R.string.golden_ball_welcome, 5), message());
	}

	@Test
	public void pickedGameTypeStartsThatGameAndIsRestored() throws Exception {
		start();
		click(R.id.type2);
		assertEquals(string(R.string.golden_thread_welcome, 12), message());
		assertTrue(rules() instanceof GameRulesForGoldenThread);

		start();
		assertEquals(36, nodes().size());
		assertTrue(rules() instanceof GameRulesForGoldenThread);
		assertEquals(string(R.string.golden_thread_welcome, 12), message());
		assertEquals(R.id.type2, checkedType());

		click(R.id.type1);
		assertEquals(string(R.string.golden_ball_welcome, 12), message());
		start();
		assertEquals(R.id.type1, checkedType());
		assertEquals(string(R.string.golden_ball_welcome, 12), message());
	}

	@Test
	public void replayKeepsThePlacementAndNewGameMakesAFreshOne() throws Exception {
		start();
		List<GameNode> nodes = nodes();
		String placement = placement(nodes);
		// Exploding every bomb first means replay has played state to undo.
		for(GameNode node : nodes) {
			if(node.isBomb()) {
				tap(node);
			}
		}

		// The node list is kept from before the click, so replay must reuse the same nodes with
		// the same placement, all unplayed again with 12 tries.
		click(R.id.replay);
		assertEquals(placement, placement(nodes));
		assertAllUnplayed(nodes);
		assertEquals(12, rules().getTriesLeft());
		assertEquals(string(R.string.golden_ball_welcome, 12), message());

		tap(nodes.get(0));
		click(R.id.newGame);
		assertAllUnplayed(nodes);
		String fresh = placement(nodes);
		// Removing every character except B, or except G, counts the bombs and the goals: 10 and 3
		// on this board.
		assertEquals(10, fresh.replaceAll("[^B]", "").length());
		assertEquals(3, fresh.replaceAll("[^G]", "").length());
		assertEquals(12, rules().getTriesLeft());
		assertEquals(string(R.string.golden_ball_welcome, 12), message());
	}
}
