/*
 * Byte codes for each screen state of the game, plus the one static field holding the current
 * state, which the canvas reads and writes from several threads.
 */
package com.dalritix.randyorton;

public class Constants {

	public static final byte STATE_SPLASH = 1;
	public static final byte STATE_HELP = 3;
	public static final byte STATE_ABOUT = 4;
	public static final byte STATE_IMAGE_SELECTION = 5;
	public static final byte STATE_PAUSE = 6;
	public static final byte STATE_PREVIEW = 7;
	public static final byte STATE_GAME = 8;
	public static final byte STATE_COMPLETE = 9;
	public static final byte STATE_SELECT_MODE = 10;
	public static final byte STATE_DRAG = 11;
	
	public static  byte currentState;
}
