/*
 * Drives the app under Robolectric with touch and key events and checks the results in the
 * graphics frame buffer's pixels, in the game's fields and in Constants.currentState. Each test
 * gets a freshly set-up activity from launch, and stop pauses it afterwards. Frames are drawn by a
 * render thread, so helpers such as modeMenu, pictureChoice and puzzle wait on game.tracker and on
 * sampled pixels before acting, and await polls each condition for up to 10 seconds. Touch points
 * are given in 320x480 frame coordinates and scaled to the display. Ads are counted by their log
 * lines after the main looper is idled.
 */
package com.dalritix.randyorton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Colours carry full alpha because getPixel returns ARGB values.
	 */
	static final int BG = 0xFF1B5E20, BUTTON = 0xFF1565C0, FOCUS = 0xFFFFEB3B, RED = 0xFFFF0000;
	// The background colour of screen1.png to screen9.png, which fills each picture's lower right
	static final int[] PICTURE = { 0xFF2E7D32, 0xFF1565C0, 0xFF6A1B9A, 0xFFEF6C00, 0xFF00838F, 0xFFAD1457,
			0xFF4E342E, 0xFF558B2F, 0xFF37474F };

	ActivityController<MainActivity> controller;
	MainActivity activity;
	JigsawCanvas game;
	long launched;

	@Before
	public void launch() {
		// Wall-clock time before setup, so the first test can check that the splash lasted at
		// least 3 seconds.
		launched = System.currentTimeMillis();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		game = activity.jigsawView;
	}

	@After
	public void stop() {
		controller.pause();
	}

	@Test
	public void startShowsTheSplashThenTheModeMenu() {
		awaitPixel(160, 240, 0xFF1A237E);
		modeMenu();
		assertTrue(System.currentTimeMillis() - launched >= 3000);
		awaitPixel(160, 50, 0xFFFFC107);
		awaitPixel(5, 470, BG);
		for (int y : new int[] { 155, 245, 335 })
			awaitPixel(65, y, BUTTON);
	}

	@Test
	public void aModeButtonOpensThePictureChoiceWithItsGrid() {
		modeMenu();
		// A tap at 20,200 must leave the state unchanged and set none of the three button focus
		// flags.
		tap(20, 200);
		assertEquals(Constants.STATE_SELECT_MODE, Constants.currentState);
		assertArrayEquals(new boolean[3], game.menuFocus);

		// Pressing the third button lights it in FOCUS before release, and the release selects a
		// 5x5 grid.
		touch(MotionEvent.ACTION_DOWN, 160, 360);
		awaitPixel(65, 335, FOCUS);
		touch(MotionEvent.ACTION_UP, 160, 360);
		assertEquals(Constants.STATE_IMAGE_SELECTION, Constants.currentState);
		assertEquals(5, game.row);
		assertEquals(5, game.column);
	}

	@Test
	public void aThumbnailStartsItsShuffledPuzzle() {
		pictureChoice(270);
		// Thumbnails are 106x160 in a 3x3 layout, cell k at column k%3 and row k/3; for k = 4 the
		// point 302,300 lies in its lower right and 213,240 on its red left border.
		for (int k = 0; k < 9; k++) {
			assertEquals(106, game.imageSelectionThumbnails[k].getWidth());
			assertEquals(160, game.imageSelectionThumbnails[k].getHeight());
			awaitPixel(k % 3 * 106 + 90, k / 3 * 160 + 140, PICTURE[k]);
			awaitPixel(k % 3 * 106 + 1, k / 3 * 160 + 80, RED);
		}
		int ads = adsShown();
		// 150,200 falls in column 1, row 1, that is cell 4, so the puzzle uses PICTURE[4]; 16
		// pieces sorted must read -1 to 14, one gap and pieces 0 to 14.
		tap(150, 200);
		assertEquals(Constants.STATE_GAME, Constants.currentState);
		assertEquals(0, game.steps);
		assertEquals(PICTURE[4], game.puzzledArray[15].getPixel(70, 110));
		int[] pieces = new int[16];
		for (int k = 0; k < 16; k++)
			pieces[k] = game.grid[k / 4][k % 4].imageNo;
		Arrays.sort(pieces);
		for (int k = 0; k < 16; k++)
			assertEquals(k - 1, pieces[k]);
		assertEquals(ads + 1, adsShown());
	}

	/**
	 * Each slide swaps the gap with a neighbour and moves it one cell, so a reachable order has
	 * even parity once the gap's distance from the bottom right is added. The gap counts as value
	 * n-1, and that distance is 2*size-2-row-col; for 3x3 with the gap at cell 0 it adds 4.
	 */
	@Test
	public void everyShuffleCanBeSlidBackIntoOrder() {
		Bitmap picture = game.graphics.newPixmap("screen1.png");
		for (byte size = 3; size <= 5; size++)
			for (int k = 0; k < 40; k++) {
				game.startGame(size, size, picture);
				int n = size * size, swaps = 0;
				int[] order = new int[n];
				for (int c = 0; c < n; c++) {
					order[c] = game.grid[c / size][c % size].imageNo;
					if (order[c] == -1) {
						order[c] = n - 1;
						swaps += 2 * size - 2 - c / size - c % size;
					}
				}
				for (int c = 0; c < n; c++)
					for (; order[c] != c; swaps++) {
						int t = order[c];
						order[c] = order[t];
						order[t] = t;
					}
				assertEquals("an odd shuffle", 0, swaps % 2);
			}
	}

	@Test
	public void aTapSlidesOnlyAPieceBesideTheGap() {
		puzzle();
		// next is the cell below the gap when the gap is in the top two rows, otherwise the one
		// above, so it always exists.
		int gap = gap(), next = gap < 6 ? gap + 3 : gap - 3, piece = game.grid[next / 3][next % 3].imageNo;
		tapCell(next);
		assertEquals(1, game.steps);
		assertEquals(piece, game.grid[gap / 3][gap % 3].imageNo);
		assertEquals(next, gap());
		awaitPixel(next % 3 * 106 + 53, next / 3 * 160 + 80, Color.WHITE);
		awaitPixel(106, next / 3 * 160 + 80, RED);
		awaitRedText(0, 0, 80, 30);

		// far is the first cell at least two steps from the gap; tapping it still counts a step
		// but moves no piece.
		int far = 0;
		while (Math.abs(far / 3 - next / 3) + Math.abs(far % 3 - next % 3) < 2)
			far++;
		piece = game.grid[far / 3][far % 3].imageNo;
		tapCell(far);
		assertEquals(2, game.steps);
		assertEquals(piece, game.grid[far / 3][far % 3].imageNo);
		assertEquals(next, gap());

		// The frame's last two columns of pixels, past 3 x 106, belong to the right column
		game.grid[next / 3][next % 3].imageNo = game.grid[0][2].imageNo;
		// With the gap moved to cell 2, x 319 lies past 3 x 106 and must still hit cell 5, whose
		// piece slides up.
		game.grid[0][2].imageNo = -1;
		piece = game.grid[1][2].imageNo;
		tap(319, 240);
		assertEquals(piece, game.grid[0][2].imageNo);
		assertEquals(5, gap());
	}

	@Test
	public void theLastMoveShowsTheCongratulationsThenBackGoesToTheMenu() {
		puzzle();
		for (int k = 0; k < 9; k++)
			game.grid[k / 3][k % 3].imageNo = k == 7 ? -1 : k == 8 ? 7 : k;
		tapCell(7);
		assertEquals(Constants.STATE_GAME, Constants.currentState);
		tapCell(8);
		assertEquals(Constants.STATE_COMPLETE, Constants.currentState);
		awaitPixel(160, 170, 0xFFFFF9C4);
		awaitPixel(300, 470, PICTURE[0]);
		awaitRedText(160, 240, 185, 265);

		int ads = adsShown();
		back();
		assertEquals(Constants.STATE_SELECT_MODE, Constants.currentState);
		assertEquals(ads + 1, adsShown());
	}

	@Test
	public void backPausesThePuzzleAndItsMenuResumesOrGoesHome() {
		puzzle();
		// Back pauses the puzzle and shows one ad; later, two presses of back pause and resume,
		// and the third pause-menu button goes home.
		int gap = gap(), ads = adsShown();
		back();
		assertEquals(Constants.STATE_PAUSE, Constants.currentState);
		assertEquals(ads + 1, adsShown());
		pauseMenu();
		tap(160, 180);
		assertEquals(Constants.STATE_GAME, Constants.currentState);
		assertEquals(gap, gap());
		back();
		back();
		assertEquals(Constants.STATE_GAME, Constants.currentState);
		back();
		pauseMenu();
		tap(160, 360);
		assertEquals(Constants.STATE_SELECT_MODE, Constants.currentState);
	}

	@Test
	public void previewShowsTheWholePictureUntilBack() {
		puzzle();
		back();
		pauseMenu();
		// The middle pause-menu button previews; each cell's centre must match screen1.png at the
		// same point.
		tap(160, 270);
		assertEquals(Constants.STATE_PREVIEW, Constants.currentState);
		Bitmap picture = game.graphics.newPixmap("screen1.png");
		for (int k = 0; k < 9; k++) {
			int x = k % 3 * 106 + 53, y = k / 3 * 160 + 80;
			awaitPixel(x, y, picture.getPixel(x, y));
		}
		back();
		assertEquals(Constants.STATE_PAUSE, Constants.currentState);
	}

	@Test
	public void backLeavesThePictureChoiceThenQuitsFromTheMenu() {
		pictureChoice(180);
		back();
		assertEquals(Constants.STATE_SELECT_MODE, Constants.currentState);
		// Turns System.exit into a SecurityException naming its status; the empty checkPermission
		// allows all else, including resetting the manager in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			back();
			fail("Back on the mode menu did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void pauseStopsTheRenderThreadAndResumeRestoresThePuzzle() throws Exception {
		puzzle();
		int gap = gap();
		// Pausing must end the render thread and reset the state to the splash; resuming restores
		// the same puzzle and redraws its white gap.
		controller.pause();
		assertFalse(renderThread().isAlive());
		assertEquals(Constants.STATE_SPLASH, Constants.currentState);
		controller.resume();
		assertTrue(renderThread().isAlive());
		assertEquals(Constants.STATE_GAME, Constants.currentState);
		assertEquals(gap, gap());
		awaitPixel(gap % 3 * 106 + 53, gap / 3 * 160 + 80, Color.WHITE);
	}

	@Test
	public void aRequestedInterstitialIsShownWhenItArrives() {
		modeMenu();
		// Only a press is sent: the load reply is posted to the main looper, so nothing is logged
		// until adsShown idles it, and then exactly one ad shows.
		touch(MotionEvent.ACTION_DOWN, 160, 180);
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		assertEquals(1, adsShown());
	}

	@Test
	public void eachFrameIsStretchedOntoTheScreen() {
		modeMenu();
		// The shadow's bitmap has the display's size, so frame points are divided by the scale.
		ShadowScreen screen = Shadow.extract(game);
		await("the menu on the screen", () -> screen.pixels != null
				&& screen.pixels.getPixel((int) (65 / scaleX()), (int) (155 / scaleY())) == BUTTON
				&& screen.pixels.getPixel((int) (160 / scaleX()), (int) (50 / scaleY())) == 0xFFFFC107);
	}

	@Test
	public void aMissingPictureIsNamedInTheError() {
		try {
			game.graphics.newPixmap("screen10.png");
			fail("no error for a missing picture");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("screen10.png"));
		}
	}

	void modeMenu() {
		// The tracker can change before the frame is drawn, so a button pixel is awaited too.
		await("the mode menu", () -> game.tracker == Constants.STATE_SELECT_MODE);
		awaitPixel(65, 335, BUTTON);
	}

	void pauseMenu() {
		// The pause menu has the background where the mode menu draws its title.
		awaitPixel(160, 50, BG);
		awaitPixel(65, 335, BUTTON);
	}

	void pictureChoice(int buttonY) {
		modeMenu();
		tap(160, buttonY);
		await("the picture choice", () -> game.tracker == Constants.STATE_IMAGE_SELECTION);
	}

	// Starts an easy puzzle from screen1.png
	void puzzle() {
		pictureChoice(180);
		tap(50, 50);
		await("the puzzle", () -> game.tracker == Constants.STATE_GAME);
	}

	int gap() {
		for (int k = 0; k < 9; k++)
			if (game.grid[k / 3][k % 3].imageNo == -1)
				return k;
		throw new AssertionError("no gap");
	}

	void tapCell(int k) {
		tap(k % 3 * 106 + 53, k / 3 * 160 + 80);
	}

	/**
	 * Frame pixels per display pixel; on a 480-wide display it is 0.667, and touch maps frame x
	 * 160 to 240.
	 */
	float scaleX() {
		return 320f / activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	float scaleY() {
		return 480f / activity.getWindowManager().getDefaultDisplay().getHeight();
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x / scaleX(), y / scaleY(), 0));
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	int adsShown() {
		// Runs the posted callbacks, such as the stub's ad replies, before counting the log lines.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	Thread renderThread() throws Exception {
		// renderThread is private, so it is read by reflection.
		Field field = JigsawCanvas.class.getDeclaredField("renderThread");
		field.setAccessible(true);
		return (Thread) field.get(game);
	}

	void awaitPixel(int x, int y, int color) {
		await(String.format("#%08X at %d,%d", color, x, y), () -> game.graphics.frameBuffer.getPixel(x, y) == color);
	}

	// Waits for red text, told from the red cell lines by its many pixels inside the box
	void awaitRedText(int left, int top, int right, int bottom) {
		await("red text", () -> {
			int red = 0;
			// Counting starts three pixels inside the box's top left; a pixel counts when red is
			// above 180 and green below 80, and text needs more than 20 of them.
			for (int x = left + 3; x < right; x++)
				for (int y = top + 3; y < bottom; y++)
					red += Color.red(game.graphics.frameBuffer.getPixel(x, y)) > 180
							&& Color.green(game.graphics.frameBuffer.getPixel(x, y)) < 80 ? 1 : 0;
			return red > 20;
		});
	}

	void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// fail throws, which ends the loop; otherwise the condition is polled every 10 ms.
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			SystemClock.sleep(10);
		}
	}
}
