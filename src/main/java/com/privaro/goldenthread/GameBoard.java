package com.privaro.goldenthread;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.privaro.goldenthread.GameRuleFactory.GameType;

/**
 * Hosts the board and is the touch listener for both the board layout and every GameNode. GameNode
 * casts its context to this class, so nodes must be created with this activity as context.
 */
public class GameBoard extends Activity implements View.OnClickListener,
	View.OnTouchListener {

	private LinearLayout mBoardManager = null;
	private Button mReplayButton = null;
	private Button mNewGameButton = null;
	private Spinner mSizeSelector = null;
	private RadioGroup mTypeSelector = null;

	private GameRules mGameRules = null;
	private int mDefaultPerEdge = 8;
	private int mMinimumPerEdge = 5;
	private int mCurrentPerEdge = mDefaultPerEdge;
	private int mBoardWidth = 0;
	
	private final String mBoardSizeKey = "boardSize";
	private final String mGameTypeKey = "gameType";
	
	private GameType mGameType = GameType.GoldenBalls;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Retrieve the display width for sizing the board
		Display d = ((WindowManager)getSystemService(WINDOW_SERVICE)).
			getDefaultDisplay();
		mBoardWidth = d.getWidth();

		// Find the main layout manager for the board nodes
		mBoardManager = findViewById(R.id.BoardManager);

        // Add the board size selector
        mSizeSelector = findViewById(R.id.setSize);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.
        	createFromResource(this, R.array.board_sizes, 
        		android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(
        	android.R.layout.simple_spinner_dropdown_item);
        mSizeSelector.setAdapter(adapter);
        mSizeSelector.setOnItemSelectedListener(
        	new AdapterView.OnItemSelectedListener() {

	        	public void onNothingSelected(AdapterView<?> aView) {
	        		mCurrentPerEdge = mDefaultPerEdge;
	        	}
	
	        	public void onItemSelected(AdapterView<?> aView, View aChild, 
		        	int position, long id) {
	        		// Spinner entries are assumed to be ascending sizes starting at
	        		// mMinimumPerEdge, e.g. position 3 gives 5 + 3 = 8, the default.
	        		int size = mMinimumPerEdge + position;
	        		// Skipping an unchanged size keeps the selection event fired after
	        		// setSelection in onCreate from rebuilding a board of the same size.
	        		if(size != mCurrentPerEdge) {
						mCurrentPerEdge = size;
	
						// Recreate the board and start a new game
						mBoardManager.removeViewAt(0);
		        		// mCurrentPerEdge must already hold the new size, and the rules must be
		        		// rebuilt before setUpBoard, which takes its layout from mGameRules.
		        		mGameRules = getRules();
		        		// The size is stored, not the spinner position; onCreate converts it back.
		        		recordBoardSettings(mBoardSizeKey, size);
		        		setUpBoard();
		        		setUpGame();
		        		setInitialStatusMessage();
	        		}
	        	}});
        
        // Add the game type selector
        mTypeSelector = findViewById(R.id.gameType);
        mTypeSelector.setOnCheckedChangeListener(
        	new RadioGroup.OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group,
						int checkedId) {
					// An unrecognised id maps to the current type, so it causes no rebuild.
					GameType type = getGameTypeFromButton(checkedId);
	        		if(type != mGameType) {
						mGameType = type;
	
						// Recreate the game board and start a new game
						mBoardManager.removeViewAt(0);
		        		mGameRules = getRules();
		        		// The radio button resource id is stored rather than the enum; onCreate
		        		// maps it back through getGameTypeFromButton.
		        		recordBoardSettings(mGameTypeKey, checkedId);
		        		setUpBoard();
		        		setUpGame();
		        		setInitialStatusMessage();
	        		}
				}});

        // Find the various buttons on the user interface
		mReplayButton = findViewById(R.id.replay);
		mReplayButton.setOnClickListener(this);
		mNewGameButton = findViewById(R.id.newGame);
		mNewGameButton.setOnClickListener(this);

		// Set up the board size according to previous preference
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        int size = settings.getInt(mBoardSizeKey, mDefaultPerEdge);
        // Inverse of the mapping in onItemSelected: a stored 8 selects position 3.
        mSizeSelector.setSelection(size - mMinimumPerEdge);
        
        // Set up the game type according to previous preference
        int typeId = settings.getInt(mGameTypeKey, R.id.type1);
        mGameType = getGameTypeFromButton(typeId);
        mTypeSelector.check(typeId);

        // Create the game rules
        mGameRules = getRules();

        // Set up a new game with the settings just loaded
		setUpBoard();
		setUpGame();
		setInitialStatusMessage();
    }
	
	/**
	 * Ids other than the two radio buttons return mGameType unchanged.
	 */
	private GameType getGameTypeFromButton(int buttonId) {
		GameType pressedType = mGameType;
		
		switch(buttonId) {
		case R.id.type1:
			pressedType = GameType.GoldenBalls;
			break;
		case R.id.type2:
			pressedType = GameType.GoldenThread;
			break;
		}
		return pressedType;
	}
	
	private void recordBoardSettings(String key, int setting) {
		// To retain the current board setup on the next activity run
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
    	editor.putInt(key, setting);
    	editor.commit();
	}

	/**
	 * Returns null for game types the factory has no rules for.
	 */
	private GameRules getRules() {
		return GameRuleFactory.createGame(this, mGameType, mCurrentPerEdge,
			mBoardWidth);
	}
	
	private void setInitialStatusMessage() {
		// Set up the opening status message
		String statusMsg = mGameRules.getOpeningStatusMessage(this);

		// Change the message for the user
		TextView message = findViewById(R.id.Message);
		message.setText(statusMsg);
	}

	/**
	 * The board is always kept as child 0 of mBoardManager; the other code removes it by that
	 * index.
	 */
	private void setUpBoard() {
		// Make sure that any previous board stuff has been removed
		View child = mBoardManager.getChildAt(0);
		if(child != null) {
			mBoardManager.removeViewAt(0);
		}
		TriangleLayout theBoard = mGameRules.getLayout();

		// With no layout nothing is added and the board area stays empty.
		if(theBoard != null) {
			theBoard.setOnTouchListener(this);
			// The height allows one row more than the edge count, e.g. 8 per edge at a proximity
			// height of 30.5 gives round(9 * 30.5) = 275.
			int size = Math.round((mCurrentPerEdge + 1) * 
				theBoard.getProximityHeight());
			ViewGroup.LayoutParams params =
				new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, size);
			mBoardManager.addView(theBoard, params);
		}
	}
	
	private void setUpGame() {
		mGameRules.setUpGame();
	}
    
	/**
	 * Replay keeps the current setup; a new game resets the nodes and runs setUpGame again. Both
	 * restore the opening message.
	 */
	public void onClick(View aView) {
		boolean setMessage = false;
		
		if(mReplayButton.equals(aView)) {
			replayNodes();
			setMessage = true;
		}
		else {
			if(mNewGameButton.equals(aView)) {
				resetNodes();
				setUpGame();
				setMessage = true;
			}
		}
		
		if(setMessage) {
			setInitialStatusMessage();
		}
	}
	
	private void replayNodes() {
		mGameRules.replayNodes();
	}

	private void resetNodes() {
		mGameRules.resetNodes();
	}

	public boolean onTouch(View view, MotionEvent motion) {
		// Only a finger lift counts as a move. The method returns true for every event so that the
		// lift is still delivered after the down.
		if(motion.getAction() == MotionEvent.ACTION_UP) {
    		// Find the node the player touched
    		TriangleLayout theBoard = mGameRules.getLayout();
   			GameNode node;
        	if((theBoard != null) && theBoard.equals(view)) {
        		node = mGameRules.getNearestNode(motion);
        	}
        	else {
        		// A touch on any view other than the board is taken to be a GameNode.
        		node = (GameNode)view;
        	}
        	
        	if(node != null) {
        		if(node.isPlayable()) {
					mGameRules.commitMove(node);
        		}
	    		// The status is refreshed even when the touched node could not be played.
	    		reportCurrentStatus();
        	}
		}

		return true;
	}
	
	private void reportCurrentStatus() {
		// Set up the status message
		String statusMsg = mGameRules.getCurrentStatusMessage(this);
		if(statusMsg != null) {
			// Change the message for the user
			TextView message = findViewById(R.id.Message);
			message.setText(statusMsg);
		}
		
   		// Win is checked before game over, so showWin runs before showBoard when both hold.
   		if(mGameRules.gameIsWon()) {
   			// Player won the game
   			mGameRules.showWin();
		}
		if(mGameRules.gameIsOver()) {
			// Show the rest of the board to the user
			mGameRules.showBoard();
		}
	}
}
