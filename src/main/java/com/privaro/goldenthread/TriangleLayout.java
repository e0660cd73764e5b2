/*
 * Places game nodes on a triangular grid inside a custom view group. The constructor derives
 * column and row spacing from the frame width and stores a position on each node, row by row. Each
 * row is one node shorter and shifted half a column. onLayout measures each node at a fixed square
 * size, attaches it on the first pass, and lays it out at its stored position.
 */
package com.privaro.goldenthread;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

import java.util.Vector;

public class TriangleLayout extends ViewGroup {
	private Vector<GameNode> mLayoutNodes;
	/**
	 * Height also uses the width constant, so every node is square.
	 */
	private final int mNodeWidth = GameNode.NODE_LAYOUT_WIDTH, mNodeHeight = GameNode.NODE_LAYOUT_WIDTH;
	private float mColumnSpacing;
	private float mRowSpacing;
	private GameRules mGameRules;
	
	public TriangleLayout(Context _context, Vector<GameNode> _nodes, int _sides, int _frameWidth, GameRules _rules) {
		super(_context);
		mLayoutNodes = _nodes;
		mGameRules = _rules;
		
		setBackgroundColor(Color.TRANSPARENT);
		
		// Integer arithmetic truncates before the float assignment: frame 100, 3 sides and node
		// width 20 give (100 - 60) / 6 = 6, not 6.67.
		float _spacingBetweenNodes = (_frameWidth - (_sides * mNodeWidth)) / (_sides * 2);
		mColumnSpacing = mNodeWidth + (2*_spacingBetweenNodes);
		// Equals the height of an equilateral triangle with side mColumnSpacing, so nodes in
		// adjacent rows are also one column spacing apart.
		mRowSpacing = (float)Math.sqrt(mColumnSpacing*mColumnSpacing - (mColumnSpacing/2)*(mColumnSpacing/2));
		
		// The leftover width beside the widest, first row is split evenly, which centres that row.
		float _xSpacing = _frameWidth - (mNodeWidth + ((_sides - 1) * mColumnSpacing)); 
		float _xOffset = _xSpacing / 2;
		float yPos = 0f;
		int nodeIndex = 0;
		
		// each row holds one node less and is shifted by half a column
		for(int i = 0; i < _sides; ++i) {
			yPos = i * mRowSpacing;
			yPos += _spacingBetweenNodes; // increased by spacing between nodes so they are nicely where they belong
			float xPos = _xOffset + (i * (mColumnSpacing / 2));

			// Row i holds _sides - i nodes, so _nodes needs at least _sides * (_sides + 1) / 2
			// entries or elementAt throws.
			for(int j = 0; i + j < _sides; ++j) {
				GameNode _node = _nodes.elementAt(nodeIndex);
				_node.setPosition(xPos, yPos);
				xPos += mColumnSpacing;
				nodeIndex++;
			}
		}
	}
	
	public float getProximityWidth() {
		return mColumnSpacing;
	}
	
	public float getProximityHeight() {
		return mRowSpacing;
	}
	
	@Override
	public void onDraw(Canvas _canvas) {
		// Children are drawn after onDraw, so this grid always sits beneath the nodes.
		mGameRules.drawGrid(_canvas);
		super.onDraw(_canvas);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
	    final int width = MeasureSpec.getSize(widthMeasureSpec);
	    final int height = MeasureSpec.getSize(heightMeasureSpec);
	    setMeasuredDimension(width, height);
	}


	@Override
	protected void onLayout(boolean _changed, int _left, int _top, int _right, int _bottom) {
		for(int i = 0; i < mLayoutNodes.size(); ++i) {
			GameNode node = mLayoutNodes.get(i);
			
			LayoutParams params = new LayoutParams(mNodeWidth, mNodeHeight);

			int w = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
			int h = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			node.measure(w, h);
			
			int l = Math.round(node.getXPos()); 
			int t = Math.round(node.getYPos());
			int width = node.getMeasuredWidth();
			int height = node.getMeasuredHeight();

			// Only the first layout pass adds the nodes; later passes just place them again.
			if(node.getParent() == null) {
				addViewInLayout(node, i, params);
			}
			node.layout(l, t, l + width, t + height);
		}
	}


}
