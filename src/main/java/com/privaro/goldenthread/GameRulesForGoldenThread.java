/*
 * A path variant of the ball game: the first move must be a corner, and each later move must touch
 * the last node kept on the thread. setUpGame puts goals off the corners, picks the corner nearest
 * all goals, and walks greedily from goal to goal to build mSafeNodes, a bomb-free route, before
 * scattering bombs elsewhere. commitMove grows mPlayedNodes. The status message ends the game at a
 * dead end. The win message and drawGrid compare the played thread with the safe route to tell a
 * golden win from a plain one.
 */
package com.privaro.goldenthread;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.Vector;

public class GameRulesForGoldenThread extends GameRulesForGoldenBalls {
	
	private boolean mIsFirstMove;
	/**
	 * The nodes kept on the thread, in order; the last one is the head that the next move must
	 * touch. Exploded bombs are never added.
	 */
	private Vector<GameNode> mPlayedNodes;
	/**
	 * The route built by setUpGame, starting with the chosen corner. It stays null until setUpGame
	 * runs, and drawPath and pathIsGolden read it.
	 */
	private Vector<GameNode> mSafeNodes;
	
	public GameRulesForGoldenThread(Context context, int nodesPerEdge, int boardWidth) {
		super(context, nodesPerEdge, boardWidth);
		mIsFirstMove = true;
		mPlayedNodes = new Vector<GameNode>(2, 2);
	}
	
	@Override
	public String getOpeningStatusMessage(Context context) {
		String statusMessage = context.getString(R.string.golden_thread_welcome);
		return statusMessage.replace("%1", mTriesLeft + "");
	}
	
	@Override
	public String getCurrentStatusMessage(Context context) {
		String statusMessage = null;
		if(!gameIsOver()) {
			if(mPlayedNodes.size() == 0) {
				statusMessage = context.getString(R.string.start_hint);
			}
			else {
				// A dead end ends the game even with tries left, unless the parent's tally finds
				// that the move found the last goal.
				if(!pathIsOpen()) {
					// The parent call also reveals the board when tries run out and sets the won
					// and over flags, which the check below reads.
					statusMessage = super.getCurrentStatusMessage(context);
					if(!gameIsWon()) {
						statusMessage = context.getString(R.string.dead_end);
						mGameIsOver = true;
					}
				}
				else {
					statusMessage = super.getCurrentStatusMessage(context);
				}
			}
		}
		return statusMessage;
	}
	
	@Override 
	public String getFinalStatusMessage(Context context) {
		StringBuffer msg = new StringBuffer();
		// The result is golden only when the player's thread retraced the safe route exactly.
		if(pathIsGolden()) {
			msg.append(context.getString(R.string.golden_thread_success));
		}
		else {
			msg.append(context.getString(R.string.golden_thread_near_success));
		}
		return msg.toString();
	}

	@Override
	public void setUpGame() {
		int nodes = mNodes.size();
		mNumGoals = Math.round(mNodesPerEdge / 2) - 1;
		if(mNumGoals < 2) mNumGoals = 2;
		mNumBombs = mNumGoals * 3 + 1;
		GameNode node;
		Vector<GameNode> corners = new Vector<GameNode>(3, 3);
		// These are the same three indices that isCorner accepts: the first node, the last node of
		// the first row, and the last node.
		corners.add(mNodes.get(0));
		corners.add(mNodes.get(mNodesPerEdge - 1));
		corners.add(mNodes.get(nodes - 1));
		Vector<GameNode> goals = new Vector<GameNode>(3, 3);
		for(int i = 0; i < mNumGoals; i++) {
			while(true) {
				long rand = Math.round(Math.random() * 100);
				int index = (int)(rand % nodes);
				node = mNodes.get(index);
				// Goals never land on a corner, and a taken node makes the loop draw again.
				if(!node.isGoal() && !isSafeListed(node, corners)) {
					node.setGoal();
					goals.add(node);
					break;
				}
			}
		}
		//This vector is global
		GameNode start = getClosestCornerNode(corners, goals);
		mSafeNodes = new Vector<GameNode>(3, 3);
		mSafeNodes.add(start);
		GameNode goal;
		// Each round aims at the nearest goal not yet on the route and steps toward it one node at
		// a time, appending each step. Reached goals are thus safe-listed, and getClosestGoalNode
		// returns null once all have been visited.
		for(int i = 0; i < mNumGoals; i++) {
			goal = getClosestGoalNode(start, goals, mSafeNodes);
			if(goal == null) break;
			while(start.getIndex() != goal.getIndex()) {
				node = getNodeClosestToGoal(start, goal);
				if(node != null) {
					mSafeNodes.add(node);
					start = node;
				}
				else {
					Log.i("GoldenThread.setUpGame()", "No legal next node found");
				}
			}
		}
		// The cap leaves at least two spare nodes besides the reserved ones. Nodes found in more
		// than one list, such as the start corner and the goals, which also sit in mSafeNodes, are
		// counted more than once here, which lowers the cap. If the cap drops to zero or below, no
		// bombs are placed.
		if(mNumBombs >= (nodes - (corners.size() + goals.size() + mSafeNodes.size()))) {
			mNumBombs = (nodes - (corners.size() + goals.size() + mSafeNodes.size())) - 2;
		}
		if(mNumBombs > 0) {
			int numBombsPlaced = 0;
			while(numBombsPlaced < mNumBombs) {
				long rand = Math.round(Math.random() * 100);
				int index = (int)(rand % nodes);
				GameNode aNode = mNodes.elementAt(index);
				if(!aNode.isBomb() && !isSafeListed(aNode, corners)
								&& !isSafeListed(aNode, goals)
								&& !isSafeListed(aNode, mSafeNodes)) {
					aNode.setBomb();
					numBombsPlaced++;
				}
			}
		}
	}
	
	@Override
	public void commitMove(GameNode node) {
		if(!gameIsOver()) {
			// Until a corner is tapped, any other tap only blinks and costs nothing.
			if(mIsFirstMove) {
				if(isCorner(node)) {
					mIsFirstMove = false;
					playNode(node, GameNode.NODE_PLAYED);	
					mPlayedNodes.add(node);
					mTriesLeft--;
				}
				else {
					animateWrongMove(node);
				}
			}
			else {
				if(isAdjacentNode(node)) {
					// An exploded bomb is not added, so the head stays put and the player can try
					// a different neighbour, at a cost of two tries.
					if(node.isBomb()) {
						playNode(node, GameNode.NODE_EXPLODED);
						disableAdjacentNodes(node);
						//Don't add to playedNodes. 
						mTriesLeft -= 2;
					} 
					else {
						if(node.isGoal()) {
							playNode(node, GameNode.NODE_GOLDEN);
							mPlayedNodes.add(node);								
							mTriesLeft += 2;
						}
						else {
							playNode(node, GameNode.NODE_PLAYED);
							mPlayedNodes.add(node);	
							mTriesLeft--;
						}
					}
				}
				else { //It's not an adjacent node
					//Make current node appear to blink once
					animateWrongMove(node);
				}
			}
		}
	}
	
	@Override
	public void replayNodes() {
		// The path state is cleared here; the parent then restores the nodes, the tries and the
		// flags.
		mIsFirstMove = true;
		mPlayedNodes.clear();
		super.replayNodes();
	}
	
	@Override
	public void resetNodes() {
		mIsFirstMove = true;
		mPlayedNodes.clear();
		super.resetNodes();
	}
	
	@Override
	public void drawGrid(Canvas canvas) {
		// After a win, the safe route is drawn in gold if the thread matched it; otherwise the
		// played thread is drawn. During play, the grid is drawn and then the thread over it.
		if(gameIsWon()) {
			boolean golden = pathIsGolden();
			if(golden) {  
				mPainter.setColor(GameNode.NODE_GOLDEN);
			}
			else {
				mPainter.setColor(GameNode.NODE_PLAYED);
			}
			drawPath(canvas, golden);
		}
		else {
			super.drawGrid(canvas);
			mPainter.setColor(GameNode.NODE_UNPLAYED);
			drawPath(canvas, false);
		}
	}
	
	private GameNode getClosestCornerNode(Vector<GameNode> corners, Vector<GameNode> endGames) {
		// Each corner is scored by the sum of its distances to every goal, and the lowest sum
		// wins. On a tie the earlier corner is kept, and corner 0 is the fallback.
		double shortestDistance = 100000.1; //Some arbitrary long number
		GameNode closestCornerNode = corners.get(0);
		double tempDistance;
		GameNode corner;
		GameNode end;
		for(int indexOfCorner = 0; indexOfCorner < corners.size(); indexOfCorner++) {
			tempDistance = 0;
			corner = corners.get(indexOfCorner);
			for(int indexOfEnd = 0; indexOfEnd < endGames.size(); indexOfEnd++) {
				end = endGames.get(indexOfEnd);
				tempDistance += computeDistance(corner.getXPos(), corner.getYPos(),
						end.getXPos(), end.getYPos());
			}
			if(tempDistance < shortestDistance) {
				shortestDistance = tempDistance;
				closestCornerNode = corner;
			}
		}
		
		return closestCornerNode;
	}
	
	/**
	 * Returns the goal nearest to start that is not yet in safeNodes, or null when every goal has
	 * been reached.
	 */
	private GameNode getClosestGoalNode(GameNode start, Vector<GameNode> goals, Vector<GameNode> safeNodes) {
		GameNode closestGoal = null;
		double shortestDistance = 100000.1;
		GameNode node;
		double currentDistance;
		//Returns null if there are no more unprocessed goals
		for(int i = 0; i < goals.size(); i++) {
			node = goals.get(i);
			if(!isSafeListed(node, safeNodes)) {
				currentDistance = computeDistance(start.getXPos(), start.getYPos(), 
													node.getXPos(), node.getYPos());
				if(currentDistance < shortestDistance) {
					shortestDistance = currentDistance;
					closestGoal = node;
				}              
			}
		}
		return closestGoal;
	}
	
	/**
	 * One greedy step. If the goal is a neighbour, the goal is returned. Otherwise the neighbour
	 * not on the route that lies nearer to the goal than start does is returned. If no neighbour
	 * is nearer, the goal itself comes back, so the caller's loop still ends on the goal.
	 */
	private GameNode getNodeClosestToGoal(GameNode start, GameNode goal) {
		GameNode closestNode = goal;
		double currentDistance = computeDistance(start.getXPos(), start.getYPos(), 
												 closestNode.getXPos(), closestNode.getYPos());
		double shortestDistance = currentDistance;
		GameNode currentNode;
		for(Direction dir : Direction.values()) {
			currentNode = getAdjacentNode(start, dir);
			if(currentNode != null) {
				if(currentNode.getIndex() == goal.getIndex()) {
					closestNode = goal;
					break;
				}
				else {
					if(!isSafeListed(currentNode, mSafeNodes)) {
						currentDistance = computeDistance(goal.getXPos(), goal.getYPos(), 
								currentNode.getXPos(), currentNode.getYPos());
						if(currentDistance < shortestDistance) {
							shortestDistance = currentDistance;
							closestNode = currentNode;
						}
					}
				}
			}
		}
		return closestNode;
	}
	
	/**
	 * Membership is compared by getIndex, not by object identity.
	 */
	private boolean isSafeListed(GameNode node, Vector<GameNode> nodeList) {
		boolean isListed = false;
		GameNode check;
		for(int i = 0; i < nodeList.size(); i++) {
			check = nodeList.get(i);
			if(check.getIndex() == node.getIndex()) {
				isListed = true;
				break;
			}
		}
		return isListed;
	}
	
	private void drawPath(Canvas canvas, boolean golden) {
		Vector<GameNode> path;
		if(golden) {
			path = mSafeNodes;
		}
		else {
			path = mPlayedNodes;
		}
		GameNode current;
		GameNode next;
		for(int i = 0; i < path.size() - 1; i++) {
			current = path.get(i);
			next = path.get(i + 1);
			drawSegment(canvas, current, next);
		}	
	}

	private void drawSegment(Canvas canvas, GameNode start, GameNode end) {
		canvas.drawLine(start.getXPos() + GameNode.RADIUS, 
						start.getYPos() + GameNode.RADIUS, 
				end.getXPos() + GameNode.RADIUS, 
						end.getYPos() + GameNode.RADIUS, mPainter);		
	}
	
	private void playNode(GameNode node, int color) {
		node.setNodeColor(color);
		node.setStatus(color);
		node.setPlayable(false);
		node.invalidate();
	}
	
	private void disableAdjacentNodes(GameNode node) {
		Direction[] dirs = Direction.values();
		for(int i = 0; i < dirs.length; i++) {
			GameNode nabe = getAdjacentNode(node, dirs[i]);
			// Unlike the parent version, nodes already on the played thread are left intact when a
			// neighbouring bomb explodes.
			if(nabe != null && !nabe.isBomb()
					&& !nabe.isGoal()
					&& !isSafeListed(nabe, mPlayedNodes)) {
				playNode(nabe, GameNode.NODE_UNPLAYABLE);
			}
		}		
	}
	
	private boolean isCorner(GameNode node) {
		int index = node.getIndex();
		return (index == 0) || (index == (mNodes.size() - 1)) || 
				(index == mNodesPerEdge - 1);
	}
	
	// Pretend it blinks because it's not a legit move
	private void animateWrongMove(GameNode node) {
		// The node fades from full to half alpha, then, after a 50 ms sleep on the calling thread,
		// a second fade replaces the first. An interrupted sleep is ignored.
		Animation dimAnimation = new AlphaAnimation(1.0f, .5f);
		Animation anotherAnimation = new AlphaAnimation(.5f, .1f);
		dimAnimation.setDuration(100);
		anotherAnimation.setDuration(100);
		node.startAnimation(dimAnimation);
		try {
			Thread.sleep(50);
		}
		catch(Exception e) { }
		node.startAnimation(anotherAnimation);
	}
	
	private boolean isAdjacentNode(GameNode node) {
		GameNode nabe;
		boolean isAdjacent = false;
		int indexOfHead = mPlayedNodes.size() - 1;
		// The caller checks this only after the first move, so mPlayedNodes holds at least the
		// starting corner.
		GameNode head = mPlayedNodes.get(indexOfHead);
		for(Direction dir : Direction.values() ) {
			nabe = getAdjacentNode(head, dir);
			if(nabe != null && nabe.getIndex() == node.getIndex()) {
				isAdjacent = true;
				break;
			}
		}
		return isAdjacent;
	}
	
	private boolean pathIsGolden() {
		boolean pathIsGolden = false;
		// The thread is golden only if it has the same length as the safe route and matches it
		// node for node, by index.
		if(mSafeNodes.size() == mPlayedNodes.size()) {
			pathIsGolden = true;
			for(int i = 0; i < mSafeNodes.size(); i++) {				
				if(mSafeNodes.get(i).getIndex() != mPlayedNodes.get(i).getIndex()) {
					pathIsGolden = false;
					break;
				}
			}
		}
		return pathIsGolden;
	}
	
	private boolean pathIsOpen() {
		boolean pathIsOpen = false;
		// The path counts as open while any neighbour of the head is still playable.
		if(mPlayedNodes.size() == 0) {
			pathIsOpen = true;
		}
		else {
			GameNode headNode = mPlayedNodes.get(mPlayedNodes.size() - 1);
			GameNode nabe;
			if(headNode != null) {
				for(Direction dir : Direction.values()) {
					nabe = this.getAdjacentNode(headNode, dir);
					if(nabe != null && nabe.isPlayable()) {
						pathIsOpen = true;
						break;
					}
				}
			}
		}
		return pathIsOpen;
	}	
}
