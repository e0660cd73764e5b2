/*
 * A single board position drawn as a filled circle, carrying its fixed index in the rules' node
 * list, a row and column filled in later, bomb, goal and playable flags, and a status value. Its
 * touches go to the GameBoard activity that created it. The status and the painted color are kept
 * apart: setStatus records state only, setNodeColor changes what is drawn, and replay sets both.
 */
package com.privaro.goldenthread;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class GameNode extends View {
	public static final int RADIUS = 8;
	/**
	 * 18 pixels: the circle's diameter of 16 plus one pixel on each side, matching the center
	 * drawn at RADIUS + 1 = 9.
	 */
	public static final int NODE_LAYOUT_WIDTH = RADIUS * 2 + 2;
	public static final int NODE_INVISIBLE = Color.TRANSPARENT;
	public static final int NODE_UNPLAYED = 0xAA0000FF;
	public static final int NODE_PLAYED = 0xFF2288FF;
	public static final int NODE_GOLDEN = 0xFFFF8800;
	public static final int NODE_EXPLODED = Color.RED;
	public static final int NODE_FADED = 0x77000000;
	public static final int NODE_UNPLAYABLE = 0xAA666666;

	private final int index;
	/**
	 * -1 means not yet worked out; GameRules.getAdjacentNode derives and stores both the row and
	 * the column on first use.
	 */
	private int rowIndex = -1;
	private int colIndex = -1;
	private final Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float xPos, yPos;
	/**
	 * The starting status doubles as the first paint color in the constructor.
	 */
	private int status = NODE_UNPLAYED;
	private boolean isBomb = false;
	private boolean isGoal = false;
	private boolean isPlayable = true;
	
	public GameNode(Context aParent, int anIndex) {
		super(aParent);
		index = anIndex;
		painter.setColor(status);
		// The cast needs the context to be a GameBoard, or construction throws ClassCastException.
		setOnTouchListener((GameBoard)aParent);
	}

	protected void onDraw(Canvas aCanvas) {
		super.onDraw(aCanvas);

		aCanvas.drawCircle(RADIUS + 1, RADIUS + 1, RADIUS, painter);
	}

	protected void onMeasure(int widthSpec, int heightSpec) {
		// Set the width and height of the GameNode
		int widthMode = MeasureSpec.getMode(widthSpec);
		int widthSize = MeasureSpec.getSize(widthSpec);
		int width = NODE_LAYOUT_WIDTH;
		
		// EXACTLY takes the given size; AT_MOST only shrinks the preferred 18, so AT_MOST 12 gives
		// 12 and AT_MOST 30 gives 18; UNSPECIFIED keeps 18.
		if((widthMode == MeasureSpec.EXACTLY) ||
			((widthMode != MeasureSpec.UNSPECIFIED) &&
			(width > widthSize))) {
			width = widthSize;
		}
		
		int heightMode = MeasureSpec.getMode(heightSpec);
		int heightSize = MeasureSpec.getSize(heightSpec);
		int height = NODE_LAYOUT_WIDTH;
		
		if((heightMode == MeasureSpec.EXACTLY) ||
			((heightMode != MeasureSpec.UNSPECIFIED) &&
			(height > heightSize))) {
			height = heightSize;
		}
		
		setMeasuredDimension(width, height);
	}

	public void setCoordinates(float x, float y) {
		xPos = x;
		yPos = y;
	}

	public void setNodeColor(int color) {
		painter.setColor(color);
	}

	public void setPosition(float x, float y) {
		xPos = x;
		yPos = y;
	}

	public float getXPos() {
		return xPos;
	}

	public float getYPos() {
		return yPos;
	}
	
	public boolean isBomb() {
		return isBomb;
	}
	
	public void setBomb() {
		isBomb = true;
	}
	
	public boolean isGoal() {
		return isGoal;
	}
	
	public void setGoal() {
		isGoal = true;
	}
	
	public boolean isPlayable() {
		return isPlayable;
	}
	
	public void setPlayable(boolean aStatus) {
		isPlayable = aStatus;
	}
	
	public void setStatus(int newStatus) {
		status = newStatus;
	}

	public int getStatus() {
		return status;
	}
	
	public int getIndex() {
		return index;
	}
	
	/**
	 * Calls replay first, then also clears the bomb and goal marks so a new layout can be placed.
	 */
	public void reset() {
		replay();
		isBomb = false;
		isGoal = false;
	}
	
	/**
	 * Keeps the bomb and goal marks, so the same hidden layout can be played again.
	 */
	public void replay() {
		isPlayable = true;
		status = NODE_UNPLAYED;
		setNodeColor(NODE_UNPLAYED);
	}
	
	public void setRowIndex(int row) {
		rowIndex = row;
	}
	
	public int getRowIndex() {
		return rowIndex;
	}
	
	public void setColIndex(int col) {
		colIndex = col;
	}
	
	public int getColIndex() {
		return colIndex;
	}
}
