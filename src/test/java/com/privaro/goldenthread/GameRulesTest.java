/*
 * Checks neighbour lookup on the default 36-node board, whose rows hold indexes 0–7, 8–14 and so
 * on down to 35. It also checks that a board below the minimum size is refused when its rules are
 * built.
 */
package com.privaro.goldenthread;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GameRulesTest extends BoardFixture {

	/** The neighbours' indexes in Direction order: NW, NE, E, SE, SW, W; -1 for none. */
	private List<Integer> adjacent(int index) throws Exception {
		List<Integer> adjacent = new ArrayList<Integer>();
		for(GameRules.Direction dir : GameRules.Direction.values()) {
			GameNode nabe = rules().getAdjacentNode(nodes().get(index), dir);
			adjacent.add(nabe == null ? -1 : nabe.getIndex());
		}
		return adjacent;
	}

	@Test
	public void adjacentNodesAtCornersEdgesAndInside() throws Exception {
		start();
		// Node 0 starts the top row, node 7 ends it, and node 35 is the single node of the bottom
		// row, so each corner has exactly two neighbours.
		assertEquals(Arrays.asList(-1, -1, 1, 8, -1, -1), adjacent(0));
		assertEquals(Arrays.asList(-1, -1, -1, -1, 14, 6), adjacent(7));
		assertEquals(Arrays.asList(33, 34, -1, -1, -1, -1), adjacent(35));
		assertEquals(Arrays.asList(-1, -1, 4, 11, 10, 2), adjacent(3));
		assertEquals(Arrays.asList(0, 1, 9, 15, -1, -1), adjacent(8));
		assertEquals(Arrays.asList(6, 7, -1, -1, 20, 13), adjacent(14));
		// Node 9 lies inside the board, so it has all six neighbours: the two above it, the two
		// beside it and the two below it.
		assertEquals(Arrays.asList(1, 2, 10, 16, 15, 8), adjacent(9));
	}

	@Test(expected = IllegalStateException.class)
	public void boardsBelowTheMinimumSizeAreRefused() {
		// A size of 4 must throw IllegalStateException; the value 320 is passed through as it
		// stands.
		new GameRulesForGoldenBalls(start(), 4, 320);
	}
}
