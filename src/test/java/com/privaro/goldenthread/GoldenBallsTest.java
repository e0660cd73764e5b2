/*
 * Plays the default game type, where a tap plays a plain node, a bomb or a goal. It checks the
 * states that spread to each node's neighbours, the report message and the tries count. The later
 * tests play to a win and to both kinds of loss. Each lookup goes through find and playableBombs,
 * which scan the nodes in index order and keep only those still playable.
 */
package com.privaro.goldenthread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoldenBallsTest extends BoardFixture {

	/**
	 * Returns the first playable node whose bomb and goal flags both match, or null when none is
	 * left.
	 */
	private GameNode find(boolean bomb, boolean goal) {
		for(GameNode node : nodes()) {
			if(node.isPlayable() && node.isBomb() == bomb && node.isGoal() == goal) {
				return node;
			}
		}
		return null;
	}

	private List<GameNode> playableBombs() {
		List<GameNode> bombs = new ArrayList<GameNode>();
		for(GameNode node : nodes()) {
			if(node.isPlayable() && node.isBomb()) {
				bombs.add(node);
			}
		}
		return bombs;
	}

	@Test
	public void plainNodesBombsAndGoalsPlayAsTheRulesSay() throws Exception {
		start();
		// A tap on the board beside a node plays that node.
		GameNode plain = find(false, false);
		// The point lies 4 pixels up and left of the node's position, on the layout rather than
		// inside the node's own view.
		tap(layout(), plain.getXPos() - 4, plain.getYPos() - 4);
		assertEquals(GameNode.NODE_PLAYED, plain.getStatus());
		assertFalse(plain.isPlayable());
		// A plain node also plays every neighbour that holds neither a bomb nor a goal.
		for(GameNode nabe : neighbours(plain)) {
			assertEquals(!nabe.isBomb() && !nabe.isGoal(), nabe.getStatus() == GameNode.NODE_PLAYED);
		}
		// The tries go from 12 to 11 after the plain tap, to 9 after the bomb, and back up to 11
		// after the goal, with 0 and then 1 goal found.
		assertEquals(string(R.string.Report, 0, 11), message());

		GameNode bomb = find(true, false);
		tap(bomb);
		assertEquals(GameNode.NODE_EXPLODED, bomb.getStatus());
		for(GameNode nabe : neighbours(bomb)) {
			if(!nabe.isBomb() && !nabe.isGoal()) {
				assertEquals(GameNode.NODE_UNPLAYABLE, nabe.getStatus());
			}
		}
		assertEquals(string(R.string.Report, 0, 9), message());

		GameNode goal = find(false, true);
		tap(goal);
		assertEquals(GameNode.NODE_GOLDEN, goal.getStatus());
		for(GameNode nabe : neighbours(goal)) {
			if(nabe.isBomb()) {
				assertEquals(GameNode.NODE_EXPLODED, nabe.getStatus());
			}
		}
		assertEquals(string(R.string.Report, 1, 11), message());
	}

	@Test
	public void findingEveryGoalWinsAndLightsTheBoard() throws Exception {
		start();
		GameNode goal;
		// Keeps tapping until no playable goal is left.
		while((goal = find(false, true)) != null) {
			tap(goal);
		}
		assertEquals(string(R.string.Success), message());
		assertTrue(rules().gameIsWon());
		for(GameNode node : nodes()) {
			assertFalse(node.isPlayable());
			assertColour(node.isGoal() ? GameNode.NODE_GOLDEN : 0x88FF8800, colour(node));
		}
	}

	@Test
	public void runningOutOfTriesLosesAndShowsTheBoard() throws Exception {
		start();
		// Six bombs at two tries each use up all 12 tries before any goal is found.
		for(GameNode bomb : playableBombs().subList(0, 6)) {
			tap(bomb);
		}
		assertEquals(string(R.string.UtterFailure, 3), message());
		assertTrue(rules().gameIsOver());
		for(GameNode node : nodes()) {
			assertFalse(node.isPlayable());
			if(node.getStatus() == GameNode.NODE_UNPLAYABLE) {
				assertColour(node.isBomb() ? 0x88FF0000 : node.isGoal() ? 0x88FF8800
					: GameNode.NODE_UNPLAYABLE, colour(node));
			}
		}

		// A goal found first, then enough bombs left to use up the fourteen tries
		int game = 0;
		// After a goal the tries stand at 14, so at least seven playable bombs are needed to spend
		// them. New games are dealt, at most 100, until one has that many.
		do {
			click(R.id.newGame);
			tap(find(false, true));
		} while(playableBombs().size() < 7 && ++game < 100);
		for(GameNode bomb : playableBombs()) {
			tap(bomb);
		}
		assertEquals(string(R.string.Failure, 1, 3), message());
	}
}
