/*
 * Checks what is drawn under native graphics. It reads the colour of a fresh node, a line between
 * two neighbours, and a tapped node, and in the second game type the line joining two played
 * nodes. Every colour is read from a bitmap that the fixture draws, and each is compared within
 * the fixture's tolerance.
 */
package com.privaro.goldenthread;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest extends BoardFixture {

	/** The board's colour halfway between two neighbours, where a line joins them. */
	private int between(GameNode a, GameNode b) {
		// Averages the two node positions and adds RADIUS, the same offset the fixture uses to
		// reach into a node. For example, nodes at x 0 and 40 are sampled at x 20 + RADIUS.
		return pixel(layout(), Math.round((a.getXPos() + b.getXPos()) / 2 + GameNode.RADIUS),
			Math.round((a.getYPos() + b.getYPos()) / 2 + GameNode.RADIUS));
	}

	@Test
	public void nodesDrawInTheirStateColourAndTheBoardDrawsItsLines() throws Exception {
		start();
		List<GameNode> nodes = nodes();
		assertColour(GameNode.NODE_UNPLAYED, colour(nodes.get(0)));
		// Before any play, the line between nodes 0 and 1 is drawn in the unplayable colour.
		assertColour(GameNode.NODE_UNPLAYABLE, between(nodes.get(0), nodes.get(1)));

		GameNode played = nodes.get(0);
		tap(played);
		assertColour(played.isBomb() ? GameNode.NODE_EXPLODED : played.isGoal()
			? GameNode.NODE_GOLDEN : GameNode.NODE_PLAYED, colour(played));
		// After one play in the first game type, the midpoint reads 0, so nothing is drawn there
		// any more.
		assertEquals(0, between(played, nodes.get(1)));

		click(R.id.type2);
		nodes = nodes();
		// Indexes 0, 7 and 35 are the corners of the 36-node board. The test stops at the first
		// corner that has a bomb-free neighbour, once that line has been checked.
		for(GameNode corner : new GameNode[] {nodes.get(0), nodes.get(7), nodes.get(35)}) {
			for(GameNode next : neighbours(corner)) {
				if(!next.isBomb()) {
					tap(corner);
					tap(next);
					assertColour(GameNode.NODE_UNPLAYED, between(corner, next));
					return;
				}
			}
		}
	}
}
