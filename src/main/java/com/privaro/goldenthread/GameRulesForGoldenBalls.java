/*
 * Rules for a triangular board on which hidden bombs and goals are scattered among the nodes, and
 * each tap spends or earns tries. setUpGame hides the bombs first and then the goals. commitMove
 * applies a tap: it recolours the node, changes its neighbours and adjusts mTriesLeft.
 * getCurrentStatusMessage is called after a move; it counts the goals found, reveals every hidden
 * node once tries run out, and sets the won and over flags. replayNodes and resetNodes restore the
 * nodes, the tries and those flags, and drawGrid redraws the lines between playable neighbours.
 */
package com.privaro.goldenthread;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class GameRulesForGoldenBalls extends GameRules {
	
	protected int mNumBombs;
	protected int mNumGoals;
	protected Paint mPainter;
	private boolean mFirstCall;
	
	public GameRulesForGoldenBalls(Context context, int nodesPerEdge, int boardWidth) {
		mPainter = new Paint(Paint.ANTI_ALIAS_FLAG); 
		mFirstCall = true;  //The first drawGrid() call skips erasing the grid lines.
		mNodesPerEdge = nodesPerEdge;
		createNodes(context);
		setUpBoard(context, boardWidth);
		resetTriesLeft();
		mPainter.setStrokeWidth(4);	
		mPainter.setColor(GameNode.NODE_UNPLAYABLE);
	}
	
	@Override
	public String getOpeningStatusMessage(Context context) {
		String statusMessage = context.getString(R.string.golden_ball_welcome);
		// The "%1" placeholder in the resource text takes the starting number of tries.
		return statusMessage.replace("%1", mTriesLeft + "");
	}
	
	@Override
	public String getCurrentStatusMessage(Context context) {
		int i = 0;
		int goalsFound = 0;
		for(i = 0; i < mNodes.size(); i++) {
			GameNode node = mNodes.elementAt(i);
			int statusColor = node.getStatus();
			// Status colors double as node state: GameNode.NODE_GOLDEN marks a goal already
			// played, and GameNode.NODE_UNPLAYED marks a node the player has not revealed.
			if(statusColor == GameNode.NODE_GOLDEN) goalsFound++;
			// Once tries are used up, every node that is still unrevealed gets a colour by its
			// kind and is locked, so the finished board shows where everything was.
			if(mTriesLeft < 1 && statusColor == GameNode.NODE_UNPLAYED) {				
				if(node.isBomb()) {
					node.setNodeColor(0x88FF0000);
				}
				else if(node.isGoal()) {
					node.setNodeColor(0x88FF8800);
				}
				else {
					node.setNodeColor(GameNode.NODE_UNPLAYABLE);
				}
				node.setStatus(GameNode.NODE_UNPLAYABLE);
				node.setPlayable(false);
				node.invalidate();
			}
		}
		
		String str;
		// The win test runs before the tries test, so a move that finds the last goal wins even if
		// it leaves no tries.
		if(goalsFound == mNumGoals) {  //Won!
			str = getFinalStatusMessage(context);
			mGameIsWon = true;
		}
		else {
			if(mTriesLeft < 1) { //Lost.
				if(goalsFound == 0) {
					str = context.getString(R.string.UtterFailure);
					str = str.replace("%1", mNumGoals + "");
				}
				else {
					str = context.getString(R.string.Failure);
					str = str.replace("%1", goalsFound + "").replace("%2", mNumGoals + "");
				}
				mGameIsOver = true;
			}
			else {  //Still going.
				str = context.getString(R.string.Report);
				str = str.replace("%1", goalsFound + "").replace("%2", mTriesLeft + "");
			}
		} 
		
		return str;
	}
	
	public String getFinalStatusMessage(Context context) {
		return context.getString(R.string.Success);
	}
	
	public void setUpBoard(Context context, int boardWidth) {
		mBoard = new TriangleLayout(context, mNodes, mNodesPerEdge, boardWidth, this);
	}
	
	public void setUpGame() {
		int nodes = mNodes.size();
		int numBombsPlaced = 0;
		int numGoalsPlaced = 0;
		// mNodesPerEdge / 2 is integer division, so the round has nothing to round. For example, 9
		// per edge gives 4 - 1 = 3 goals and 10 bombs, and 5 per edge gives 1, which is raised to
		// 2 goals and 7 bombs.
		mNumGoals = Math.round(mNodesPerEdge / 2) - 1;
		if(mNumGoals < 2) mNumGoals = 2;
		mNumBombs = mNumGoals * 3 + 1;
		// Picks are retried until an unused node turns up. Bombs go first so that the goal loop
		// can steer around them.
		while(numBombsPlaced < mNumBombs) {
			long rand = Math.round(Math.random() * 100);
			int index = (int)(rand % nodes);
			GameNode node = mNodes.elementAt(index);
			if(!node.isBomb()) {
				node.setBomb();
				numBombsPlaced++;
			}
		}
		while(numGoalsPlaced < mNumGoals) {
			long rand = Math.round(Math.random() * 100);
			int index = (int)(rand % nodes);
			GameNode node = mNodes.elementAt(index);
			if(!node.isBomb() && !node.isGoal()) {
				node.setGoal();
				numGoalsPlaced++;
			}
		}		
	}
	
	public void showBoard() {
	}
	
	public void showWin() {
		showAll(0x88FF8800, true);
	}
	
	public void commitMove(GameNode node) {
		if(node.isBomb()) {
			playNode(node, GameNode.NODE_EXPLODED);
			disableAdjacentNodes(node);
			// A bomb costs two tries, a goal gives back two, and an empty node costs one.
			mTriesLeft -= 2;
		}
		else {
			if(node.isGoal()) {
				playNode(node, GameNode.NODE_GOLDEN);
				disableAdjacentBombs(node);
				mTriesLeft += 2;
			}
			else {
				playNode(node, GameNode.NODE_PLAYED);
				playAdjacentNodes(node);
				mTriesLeft--;
			}
		}
	}
	
	public void replayNodes() {
		for(int i = 0; i < mNodes.size(); i++) {
			GameNode node = mNodes.elementAt(i);
			node.replay();
		}
		mBoard.invalidate();
		resetTriesLeft();
		mGameIsWon = false;
		mGameIsOver = false;
	}
	
	public void resetNodes() {
		for(int i = 0; i < mNodes.size(); i++) {
			GameNode node = mNodes.elementAt(i);
			node.reset();
		}
		mBoard.invalidate();
		resetTriesLeft();
		mGameIsWon = false;
		mGameIsOver = false;
	}
	
	public GameNode getNearestNode(MotionEvent event) {
		//Make the click zone smaller than the proximity width
		float clickZone = mBoard.getProximityWidth();
		// The zone is three quarters of the proximity width; for example, 40 becomes 30. The first
		// playable node within that distance is returned, or null if there is none.
		clickZone = clickZone - (clickZone / 4);   
		float x = event.getX();
		float y = event.getY();
		GameNode node;
		for(int i = 0; i < mNodes.size(); i++) {
			node = mNodes.elementAt(i);
			if(node.isPlayable()) {
				double distance = computeDistance(x, y, node.getXPos(), node.getYPos());			
				if(distance < clickZone) {
					return node;
				}
			}
		}
		return null;
	}
	
	public void drawGrid(Canvas canvas) {
		if(!mFirstCall) {  //Erase the previously drawn grid lines, except on the first call.
			eraseGridLines(canvas);
		}
		else {
			mFirstCall = false;
		}
		mPainter.setColor(GameNode.NODE_UNPLAYABLE);
		drawGridLines(canvas);
	}
	
	private void resetTriesLeft() {
		// One third of n(n+1)/2, the node count of a triangle with n nodes per edge; for example,
		// n = 9 gives 90 / 6 = 15 tries.
		mTriesLeft = (mNodesPerEdge * (mNodesPerEdge + 1)) / 6;
	}
	
	protected double computeDistance(float x1, float y1, float x2, float y2) {
		float deltaX = x1 - x2;
		float deltaY = y1 - y2;
		return Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
	}


	private void playNode(GameNode node, int color) {
		node.setNodeColor(color);
		node.setStatus(color);
		node.setPlayable(false);
		node.invalidate();
	}
	
	private void playAdjacentNodes(GameNode node) {
		Direction[] dirs = Direction.values();
		for(int i = 0; i < dirs.length; i++) {
			GameNode nabe = getAdjacentNode(node, dirs[i]);
			// Only playable plain neighbours are revealed, so adjacent bombs and goals stay
			// hidden.
			if(nabe != null && nabe.isPlayable() && !nabe.isBomb() && !nabe.isGoal()) {
				playNode(nabe, GameNode.NODE_PLAYED);
			}
		}
	}

	private void disableAdjacentNodes(GameNode node) {
		Direction[] dirs = Direction.values();
		for(int i = 0; i < dirs.length; i++) {
			GameNode nabe = getAdjacentNode(node, dirs[i]);
			if(nabe != null && !nabe.isBomb() && !nabe.isGoal()) {
				playNode(nabe, GameNode.NODE_UNPLAYABLE);
			}
		}		
	}

	private void disableAdjacentBombs(GameNode node) {
		Direction[] dirs = Direction.values();
		for(int i = 0; i < dirs.length; i++) {
			GameNode nabe = getAdjacentNode(node, dirs[i]);
			// This is a chain reaction. Each playable bomb next to the goal, and then each
			// playable bomb next to that bomb, explodes. playNode makes each exploded bomb
			// unplayable, so no bomb is handled twice and the recursion ends.
			if(nabe != null && nabe.isPlayable() && nabe.isBomb()) {
				playNode(nabe, GameNode.NODE_EXPLODED);
				disableAdjacentNodes(nabe);
				disableAdjacentBombs(nabe);  //Recursion fun!
			}
		}
	}
	
	private void showAll(int color, boolean includeBombs) {
		for(int i = 0; i < mNodes.size(); i++) {
			GameNode node = mNodes.elementAt(i);
			// With includeBombs, every non-goal node is recoloured. Goals, or every node when
			// includeBombs is false, are recoloured only while still unplayed. Every node ends up
			// locked.
			if(includeBombs && !node.isGoal()) {
				node.setNodeColor(color);
			}
			else {
				if(node.getStatus() == GameNode.NODE_UNPLAYED) {
					node.setNodeColor(color);
				}
			}
			if(node.isPlayable()) node.setPlayable(false);
		}
		mBoard.invalidate();
	}
	
	private void eraseGridLines(Canvas canvas) {
		GameNode node;
		for(int i = 0; i < mNodes.size() - 1; i++) { 
			node = mNodes.get(i);
			node.invalidate();
		}				
	}
	
	private void drawGridLines(Canvas canvas) {
		GameNode current;
		GameNode nabe;
		for(int i = 0; i < mNodes.size() - 1; i++) {
			current = mNodes.get(i);
			if(current.isPlayable()) {
				nabe = getAdjacentNode(current, Direction.East);
				if(nabe != null && nabe.isPlayable()) {
					drawSegment(canvas, current, nabe);
				}
				nabe = getAdjacentNode(current, Direction.SouthEast);
				if(nabe != null && nabe.isPlayable()) {
					drawSegment(canvas, current, nabe);
				}
				nabe = getAdjacentNode(current, Direction.SouthWest);
				if(nabe != null && nabe.isPlayable()) {
					drawSegment(canvas, current, nabe);
				}
			}	
		}			
	}
	
	private void drawSegment(Canvas canvas, GameNode current, GameNode nabe) {
		// GameNode.RADIUS is added to each coordinate so that the line joins node centres rather
		// than the positions getXPos and getYPos report.
		canvas.drawLine(current.getXPos() + GameNode.RADIUS, 
						current.getYPos() + GameNode.RADIUS, 
				nabe.getXPos() + GameNode.RADIUS, 
						nabe.getYPos() + GameNode.RADIUS, mPainter);		
	}
}
