/*
 * Shared base for game rule sets, holding the node list, edge size, tries left, the board layout
 * and the won and over flags that GameBoard reads after each move. Subclasses supply board and
 * game setup, moves and status text; the base builds the nodes and finds neighbours on the
 * triangular board. Nodes are stored row by row: row 0 holds mNodesPerEdge nodes and each later
 * row holds one fewer.
 */
package com.privaro.goldenthread;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Vector;

public abstract class GameRules {
	public enum Direction {NorthWest, NorthEast, East, SouthEast, SouthWest, West};
	
	/**
	 * Each node's position in this vector equals its getIndex value, because createNodes clears
	 * the vector and then adds nodes in index order.
	 */
	protected Vector<GameNode> mNodes = new Vector<GameNode>(1,1);
	protected int mNodesPerEdge = 0;
	protected int mTriesLeft = 0;
	protected TriangleLayout mBoard = null;
	protected boolean mGameIsWon = false;
	protected boolean mGameIsOver = false;

	// The following must be implemented by any class extending GameRules
	public abstract void setUpBoard(Context aContext, int availSpace);
	public abstract void setUpGame();
	public abstract void replayNodes();
	public abstract void resetNodes();
	public abstract String getOpeningStatusMessage(Context aContext);
	public abstract String getCurrentStatusMessage(Context aContext);
	public abstract String getFinalStatusMessage(Context aContext);
	public abstract void showBoard();
	public abstract void showWin();
	public abstract void drawGrid(Canvas aCanvas);
	public abstract GameNode getNearestNode(MotionEvent motion);
	public abstract void commitMove(GameNode aNode);
	
	public void createNodes(Context aContext) {
		mNodes.clear();
		
		// The check runs after the clear, so a size below 5 throws and leaves the list empty.
		if(mNodesPerEdge < 5) {
			throw new IllegalStateException(
				"Nodes per edge below minimum");
		}

		// Triangular number of nodes: 5 per edge gives 15, 8 gives 36.
		int nodeCount = mNodesPerEdge * (mNodesPerEdge + 1)/2;

		// Add a GameNode for each position on the triangular board
		for (int index = 0; index < nodeCount; ++index) {
			mNodes.add(new GameNode(aContext, index));
		}
	}

	public TriangleLayout getLayout() {
		return mBoard;
	}
	
	public int getTriesLeft() {
		return mTriesLeft;
	}

	public boolean gameIsWon() {
		return mGameIsWon;
	}

	public boolean gameIsOver() {
		return mGameIsOver;
	}
	
	public GameNode getAdjacentNode(GameNode sourceNode, Direction dir) {
		GameNode adjacentNode = null;
		int rowIndex = sourceNode.getRowIndex();
		int colIndex = sourceNode.getColIndex();
		int rowLength = 0;

		// Row and column are computed only once and then cached on the node.
		if (rowIndex == -1) {
			// Determines the row and column index of the node - Note: index is zero-based
			int nodeId = sourceNode.getIndex();
			rowLength = mNodesPerEdge;
			if (nodeId >= rowLength) {
				rowIndex = 0;
				rowLength = mNodesPerEdge - rowIndex;
				// Subtracts whole rows until the rest fits. With 5 per edge, node 7: 7 >= 5 leaves
				// 2 in row 1 (length 4), so row 1, column 2.
				while (nodeId >= rowLength) {
					nodeId -= rowLength;
					rowLength = mNodesPerEdge - ++rowIndex;
				}
				colIndex = nodeId;
			} else {
				rowIndex = 0;
				colIndex = nodeId;
			}
			
			sourceNode.setRowIndex(rowIndex);
			sourceNode.setColIndex(colIndex);
		}
		
		// Length of the source node's own row; all of the offsets below depend on it.
		rowLength = mNodesPerEdge - rowIndex;

		if (dir == Direction.NorthWest) {
			// Check NW
			if (rowIndex > 0) {
				// The longer row above sits offset, so NW and NE are the nodes at the same column
				// and one column to the right. With 5 per edge, node 7 (row 1, length 4) gives NW
				// 7 - 5 = 2 and NE 7 - 4 = 3.
				int adjacentId = sourceNode.getIndex() - (rowLength + 1);
				if ((adjacentId >= 0) && (adjacentId < mNodes.size())) {
					adjacentNode = mNodes.elementAt(adjacentId);
				}
			}
		} else if (dir == Direction.NorthEast) {
			// Check NE
			if (rowIndex > 0) {
				int adjacentId = sourceNode.getIndex() - rowLength;
				if ((adjacentId >= 0) && (adjacentId < mNodes.size())) {
					adjacentNode = mNodes.elementAt(adjacentId);
				}
			}
		} else if (dir == Direction.West) {
			// Check W
			if (colIndex > 0) {
				int adjacentId = sourceNode.getIndex() - 1;
				if ((adjacentId >= 0) && (adjacentId < mNodes.size())) {
					adjacentNode = mNodes.elementAt(adjacentId);
				}
			}
		} else if (dir == Direction.SouthWest) {
			// Check SW
			if (colIndex > 0) {
				// Continuing the example, SW is 7 + 3 = 10 (row 2, column 1) and SE is 7 + 4 = 11
				// (row 2, column 2).
				int adjacentId = sourceNode.getIndex() + (rowLength - 1);
				if ((adjacentId >= 0) && (adjacentId < mNodes.size())) {
					adjacentNode = mNodes.elementAt(adjacentId);
				}
			}
		} else if (dir == Direction.East) {
			// Check E
			if (colIndex < rowLength - 1) {
				int adjacentId = sourceNode.getIndex() + 1;
				if ((adjacentId >= 0) && (adjacentId < mNodes.size())) {
					adjacentNode = mNodes.elementAt(adjacentId);
				}
			}
		} else if (dir == Direction.SouthEast) {
			// Check SE
			if (colIndex < rowLength - 1) {
				int adjacentId = sourceNode.getIndex() + rowLength;
				if ((adjacentId >= 0) && (adjacentId < mNodes.size())) {
					adjacentNode = mNodes.elementAt(adjacentId);
				}
			}
		}
		
		// Null when the node has no neighbour that way on the board.
		return adjacentNode;
	}
}
