/*
 * Plays the second game type, where the thread starts at a corner and grows only from its head.
 * The hidden golden path is read from the rules' private mSafeNodes list by reflection. winAlong
 * plays that path, or the path with one side step added by detour, over fresh games until one is
 * won.
 */
package com.privaro.goldenthread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GoldenThreadTest extends BoardFixture {

	private void startGoldenThread() {
		start();
		click(R.id.type2);
	}

	@SuppressWarnings("unchecked")
	private List<GameNode> goldenPath() throws Exception {
		// The list is copied so that detour's insertion leaves the rules' own list untouched.
		return new ArrayList<GameNode>((List<GameNode>)read(rules(),
			GameRulesForGoldenThread.class, "mSafeNodes"));
	}

	/** Plays the path on new games until one is won, and returns the last message. */
	private String winAlong(boolean golden) throws Exception {
		// Not every path wins, so up to 100 new games are tried. The message returned comes from
		// the last game played, whether or not it was won.
		for(int game = 0; game < 100; game++) {
			click(R.id.newGame);
			List<GameNode> path = goldenPath();
			if(!golden) {
				detour(path);
			}
			for(GameNode node : path) {
				tap(node);
			}
			if(rules().gameIsWon()) {
				break;
			}
		}
		return message();
	}

	/** Steps aside once, through a plain node next to two nodes that follow on the path. */
	private void detour(List<GameNode> path) throws Exception {
		// Takes the first pair of consecutive path nodes that share a plain, off-path neighbour,
		// and inserts that neighbour between them. If no pair qualifies, the path is left as it
		// is.
		for(int i = 0; i < path.size() - 1; i++) {
			for(GameNode aside : neighbours(path.get(i))) {
				if(!aside.isBomb() && !aside.isGoal() && !path.contains(aside)
					&& neighbours(aside).contains(path.get(i + 1))) {
					path.add(i + 1, aside);
					return;
				}
			}
		}
	}

	@Test
	public void theThreadStartsAtACornerAndGrowsFromItsHead() throws Exception {
		startGoldenThread();
		List<GameNode> nodes = nodes();
		// Node 1 is not a corner, so the tap only shows the start hint and sets an animation.
		tap(nodes.get(1));
		assertEquals(string(R.string.start_hint), message());
		assertTrue(nodes.get(1).isPlayable());
		assertNotNull(nodes.get(1).getAnimation());

		tap(nodes.get(0));
		assertEquals(GameNode.NODE_PLAYED, nodes.get(0).getStatus());
		assertEquals(string(R.string.Report, 0, 11), message());

		// Node 2 is not next to the head at node 0, so it stays playable and no try is spent.
		tap(nodes.get(2));
		assertTrue(nodes.get(2).isPlayable());
		assertEquals(11, rules().getTriesLeft());
	}

	@Test
	public void aThreadThatCanGoNowhereEndsTheGame() throws Exception {
		startGoldenThread();
		// A corner whose two neighbours hold a bomb and no goal: the bomb greys the other one.
		GameNode corner = null;
		// A corner has exactly two neighbours, so the first corner found with a bomb and no goal
		// among them will trap the thread.
		for(int game = 0; corner == null && game < 100; game++) {
			click(R.id.newGame);
			List<GameNode> nodes = nodes();
			for(GameNode candidate : new GameNode[] {nodes.get(0), nodes.get(7), nodes.get(35)}) {
				List<GameNode> nabes = neighbours(candidate);
				if((nabes.get(0).isBomb() || nabes.get(1).isBomb())
					&& !nabes.get(0).isGoal() && !nabes.get(1).isGoal()) {
					corner = candidate;
				}
			}
		}
		tap(corner);
		// The corner tap costs one try, leaving 11, and each bomb then costs two.
		int tries = 11;
		for(GameNode nabe : neighbours(corner)) {
			if(nabe.isBomb()) {
				tap(nabe);
				tries -= 2;
			}
		}
		assertEquals(string(R.string.dead_end), message());
		assertTrue(rules().gameIsOver());
		assertEquals(tries, rules().getTriesLeft());
	}

	@Test
	public void findingEveryGoalWinsOnOrOffTheGoldenPath() throws Exception {
		startGoldenThread();
		assertEquals(string(R.string.golden_thread_success), winAlong(true));
		// The same search with one side step off the golden path wins with a different message.
		assertEquals(string(R.string.golden_thread_near_success), winAlong(false));

		// The last goal, 1, is reached where the bomb at 10 has greyed its only free neighbour.
		click(R.id.newGame);
		List<GameNode> nodes = nodes();
		for(GameNode node : nodes) {
			// Resetting every node clears the dealt placement, so the goals at 8, 9 and 1 and the
			// bomb at 10 are the only ones on the board.
			node.reset();
		}
		nodes.get(8).setGoal();
		nodes.get(9).setGoal();
		nodes.get(1).setGoal();
		nodes.get(10).setBomb();
		for(int index : new int[] {0, 8, 9, 10, 1}) {
			tap(nodes.get(index));
		}
		assertTrue(rules().gameIsWon());
		// Starting from 12, the corner costs one, each of the three goals adds two and the bomb
		// takes two, which leaves 15.
		assertEquals(15, rules().getTriesLeft());
	}
}
