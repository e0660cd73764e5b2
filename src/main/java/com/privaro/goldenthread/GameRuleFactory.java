package com.privaro.goldenthread;

import android.content.Context;

public class GameRuleFactory {
	public enum GameType {
		// Add new enums for each type of game to be created
		GoldenBalls,
		GoldenThread,
		Genisio_Level_1,
		Genisio_Level_2,
		Genisio_Level_3
	}
	
	/**
	 * Returns null for the Genisio types, so callers must handle a missing ruleset.
	 */
	static public GameRules createGame(Context aContext, GameType aType, 
		int nodesPerEdge, int availableSpace) {
		GameRules theRules = null;
		
		switch(aType) {
		case GoldenBalls:
			// Instantiate a game of type GoldenBalls
			theRules = new GameRulesForGoldenBalls(aContext, nodesPerEdge,
				availableSpace);
			break;
		case GoldenThread:
			// Instantiate a game of type GoldenThread
			theRules = new GameRulesForGoldenThread(aContext, nodesPerEdge,
				availableSpace);
			break;
		default:
			// No rules exist yet for the other game types
			break;
		}
		
		return theRules;
	}

}
