/*
 * Runs a sliding-tile puzzle on a SurfaceView. A render thread started by resume() repeats
 * updateGame and drawGame into an off-screen frame buffer, then stretches that buffer onto the
 * surface. The screen shown is a state machine kept in the static Constants.currentState: touch
 * and Back-key handlers change it, and the switch in drawGame picks what to paint. Choosing a mode
 * sets row and column, and choosing a thumbnail calls startGame, which cuts the image into pieces
 * and shuffles them into grid, where imageNo -1 marks the empty cell. Each tap in the game slides
 * a piece, then checks for the solved order; interstitial ads are requested on several transitions
 * and shown once one arrives.
 */
package com.dalritix.randyorton;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.funent.funjigsaw.util.ScalingUtilities;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.util.Vector;

public class JigsawCanvas extends SurfaceView implements Runnable, AdListener {
	
	/**
	 * Logical screen size used only to map game touches to cells; the menu drawing centres on the
	 * literal 160 and 240 of the same size.
	 */
	static final int WIDTH = 320;
	static final int HEIGHT = 480;
	private MainActivity mainActivity;
	/**
	 * Size of one piece in pixels, set by startGame from the chosen image and used both to cut the
	 * pieces and to place them on screen.
	 */
	int cropWidth,cropHeight;
	/**
	 * Grid size chosen on the mode screen (3, 4 or 5 each way); it must be set before a thumbnail
	 * is tapped, since that tap passes it to startGame.
	 */
	byte row,column;
	/**
	 * Move counter, reset when a game starts and raised on every released touch in the game,
	 * whether or not a piece moves.
	 */
	int steps=0;
	 /**
	  * Last state drawn; pause() resets the shared state to splash, and resume() puts this value
	  * back.
	  */
	 byte tracker=Constants.STATE_SPLASH;
	 Bitmap splash=null;
	 Bitmap title=null;
	 Bitmap congratulationScreen=null;
	 Bitmap bg=null;
	 /**
	  * Set on touch down in the completion screen, so only a full press and release there returns
	  * to the mode menu.
	  */
	 boolean exitFocus=false;
	/**
	 * Pieces in solved order, row by row; the nine thumbnails are filled by loadBitmap.
	 */
	Bitmap puzzledArray[],imageSelectionThumbnails[]=new Bitmap[9];
	Bitmap[] pauseButton,pauseButtonFocus;
	Bitmap[] gameModeButton,gameModeButtonFocus;
	/**
	 * Top-left corner of each of the three menu buttons, recomputed by drawGame every frame, so
	 * touch hit-tests use where the buttons were last drawn.
	 */
	int[][] menuButtonXY;
	boolean[] menuFocus;
	/**
	 * Marks the piece numbers getUniqRandomNo has already handed out; startGame allocates a fresh
	 * all-false array for each game.
	 */
	boolean [] chkNo;
	/**
	 * Volatile because pause() writes it on the UI thread while the render loop reads it on its
	 * own thread.
	 */
	volatile boolean running = false;
	String MY_INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_UNIT_ID";
	Vector<Grid> gVect=new Vector<Grid>();
	private Bitmap frameBuffer;
	AndroidGraphics graphics;
	private Thread renderThread;
	private long startTime;
	private float scaleX;
	private float scaleY;
	private SurfaceHolder holder;
	AdRequest adRequest;
	

	public JigsawCanvas(MainActivity mainActivity, Bitmap frameBuffer, float scaleX, float scaleY, AssetManager assets,
			SharedPreferences sp) {
		super(mainActivity);

		this.frameBuffer = frameBuffer;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		holder = getHolder();
		this.mainActivity = mainActivity;
		graphics = new AndroidGraphics(assets, frameBuffer);
		// Only the splash is loaded here, because it is drawn first; the menus that use the other
		// images come after the three-second splash.
		splash=graphics.newPixmap("splash.png");
		JigsawCanvas.interstitial=new InterstitialAd(mainActivity, MY_INTERSTITIAL_UNIT_ID);
		adRequest=new AdRequest();
		loadBitmap();
		// Focus is needed so the view receives the Back key through onKeyDown.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}
	/**
	 * Last touch position, recorded only in the drag state.
	 */
	int touchX=0,touchY=0;
	
	// Loads the menu, pause and thumbnail images on a background thread
	void loadBitmap(){
		Thread loaderThread=new Thread(){
			@Override
			public void run() {
				congratulationScreen=graphics.newPixmap("popup_congratulations.png");
				pauseButton=new Bitmap[3];
				pauseButton[0]=graphics.newPixmap("btn_resume.png");
				pauseButton[1]=graphics.newPixmap("btn_preview.png");
				pauseButton[2]=graphics.newPixmap("btn_home.png");
				pauseButtonFocus=new Bitmap[3];
				pauseButtonFocus[0]=graphics.newPixmap("btn_resume_focus.png");
				pauseButtonFocus[1]=graphics.newPixmap("btn_preview_focus.png");
				pauseButtonFocus[2]=graphics.newPixmap("btn_home_focus.png");
				menuFocus=new boolean[3];
				
				menuButtonXY=new int[3][2];
				gameModeButton=new Bitmap[3];
				gameModeButton[0]=graphics.newPixmap("btn_easy.png");
				gameModeButton[1]=graphics.newPixmap("btn_medium.png");
				gameModeButton[2]=graphics.newPixmap("btn_hard.png");
				gameModeButtonFocus=new Bitmap[3];
				gameModeButtonFocus[0]=graphics.newPixmap("btn_easy_focus.png");
				gameModeButtonFocus[1]=graphics.newPixmap("btn_medium_focus.png");
				gameModeButtonFocus[2]=graphics.newPixmap("btn_hard_focus.png");
				
				for(int i=0;i<imageSelectionThumbnails.length;i++){
					// Each full screen image is fitted into 106x160, a third of the screen each
					// way (3 x 106 = 318), then recycled so only the thumbnail stays in memory.
					Bitmap tempImage=graphics.newPixmap("screen"+(i+1)+".png");
					imageSelectionThumbnails[i]=ScalingUtilities.createScaledBitmap(tempImage, 106, 160, ScalingUtilities.ScalingLogic.FIT);
					tempImage.recycle();
				}
			}
		};
		loaderThread.start();
	}
	/**
	 * Cell (i, j) holds the index of the piece shown there, or -1 for the empty cell.
	 */
	Grid grid[][];                      
	void setState(byte state){
		Constants.currentState=state;
	}
	void startGame(byte row,byte column,Bitmap img){
		// Identify the height and width of the cropped Image
		cropWidth = img.getWidth() / column;
		cropHeight = img.getHeight() / row;
		
		// The arrays must exist before splitImage and arrangeGrid fill them; for example, a
		// 320x480 image on a 3x3 grid gives 106x160 pieces.
		grid=new Grid[row][column];
		
		puzzledArray=new Bitmap[row*column];
		chkNo=new boolean[row*column];
		splitImage(img,row,column);
		arrangeGrid(row,column);
	}
	byte getState(){
		return Constants.currentState;
	}
	/**
	 * Piece i is cut at column i%column and row i/row: on a 4x4 grid with 80x120 pieces, piece 6
	 * starts at (160, 120).
	 */
	private void splitImage(Bitmap img,byte row,byte column) {
		for(int i=0;i<puzzledArray.length;i++){
			puzzledArray[i]=Bitmap.createBitmap(img, (i%column*cropWidth),  
					((i/row)*cropHeight),  
					cropWidth, cropHeight); 
		}

	}
	// Shuffles the pieces into the grid, in an order that sliding can solve; the last piece
	// becomes the empty cell (-1)
	public void arrangeGrid(byte row,byte column) {

		int noIndex=0;
		// Counts pieces placed after a higher one, plus the empty cell's distance from the last
		// cell; sliding can never solve an order whose count is odd.
		int parity=0;
		for(int i=0;i<row;i++){
			for(int j=0;j<column;j++){
				noIndex=getUniqRandomNo(0,puzzledArray.length);
				for(int k=noIndex+1;k<chkNo.length;k++){
					if(chkNo[k]){
						parity++;
					}
				}
				if(noIndex==puzzledArray.length-1){
					noIndex=-1;
					parity+=(row-1-i)+(column-1-j);
				}
				grid[i][j]=new Grid(i, j,noIndex);
			}
		}
		// Swapping two pieces of a row without the empty cell makes an odd count even.
		if(parity%2!=0){
			// The pair is swapped in row 0 unless the empty cell is one of its first two cells, in
			// which case row 1 is used; every mode has at least three rows.
			int i=(grid[0][0].imageNo==-1||grid[0][1].imageNo==-1)?1:0;
			int tempNo=grid[i][0].imageNo;
			grid[i][0].imageNo=grid[i][1].imageNo;
			grid[i][1].imageNo=tempNo;
		}
	}
	
	/**
	 * Draws random numbers until it finds one not yet marked, then marks it. It returns only while
	 * an unused number remains, and arrangeGrid asks for exactly row*column numbers.
	 */
	int getUniqRandomNo(int min,int max){
		int no=0;
		boolean breakLoop=false;
		while(!breakLoop){

			no=Util.getRandom(min,max);
			if(!chkNo[no]){
				chkNo[no]=true;
				breakLoop=true;
			}
		}

		return no;
	}

	@Override
	public void run() {
		Rect dstRect = new Rect();
		long startTime = System.nanoTime();
		while(running) {

			// Skips the frame until the surface exists, spinning until it does or until running
			// turns false.
			if(!holder.getSurface().isValid())
				continue;
			
			// Seconds since the previous frame, passed to updateGame.
			float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
			startTime = System.nanoTime();
			updateGame(deltaTime);
			try {
				Thread.sleep((long)deltaTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Everything is drawn into frameBuffer first; stretching it to the surface's clip
			// bounds lets the fixed logical size fill any display.
			drawGame(graphics);
			Canvas canvas = holder.lockCanvas();
			canvas.getClipBounds(dstRect);
			canvas.drawBitmap(frameBuffer, null, dstRect, null);
			// Every lockCanvas must be paired with this call, both to show the frame and to
			// release the surface.
			holder.unlockCanvasAndPost(canvas);
		}

	}

	private void updateGame(float deltaTime) {

		switch (getState()) {
		case Constants.STATE_SPLASH:
			// startTime is stamped by resume(), so the splash lasts three seconds after each
			// resume; the menu background and title are then loaded on this render thread.
			if((System.currentTimeMillis()-startTime)>=3000){
				splash.recycle();
				bg=graphics.newPixmap("bg.png");
				title=graphics.newPixmap("title.png");
				setState(Constants.STATE_SELECT_MODE);
			}
			break;
		default:

		}
	}
	
	private void drawGame(AndroidGraphics g) {
		  
		 g.clear(0x000000);
		// Recorded so resume() can return to the screen that was showing.
		tracker=getState();
		switch (getState()) {
		 
		case Constants.STATE_SPLASH:
			g.drawBitmap(splash,0,0);
			break;
		case Constants.STATE_IMAGE_SELECTION:
			int imageNo=0;
			// Thumbnail n goes at column n%3 and row n/3, placed at multiples of its own size, so
			// a 106x160 thumbnail 4 lands at (106, 160).
			for(int i=0;i<3;i++){
				for(int j=0;j<3;j++){
					int y=i*imageSelectionThumbnails[imageNo].getHeight();
					int x=j*imageSelectionThumbnails[imageNo].getWidth();
					g.drawBitmap(imageSelectionThumbnails[imageNo], x, y);
					g.setPaintStyle(Paint.Style.STROKE);
					// The thicker stroke is used only for the thumbnail borders, then set back to
					// 2.
					g.paint.setStrokeWidth(5);
					g.drawRect(x, y,x+imageSelectionThumbnails[imageNo].getWidth() , y+imageSelectionThumbnails[imageNo].getHeight(), 0xffff0000);
					g.paint.setStrokeWidth(2);
					imageNo++;
				}
			}
			break;
		case Constants.STATE_PAUSE:
			 g.drawBitmap(bg, 0, 0);
			 // With buttons h pixels tall, button i sits at startY + i*(h+30) + h/2; for h=50,
			 // startY is 140 and the buttons are at 165, 245 and 325.
			 int startY=240-(pauseButton[0].getHeight()<<1);
			for(int i=0;i<pauseButton.length;i++){
				menuButtonXY[i][0]=160-(pauseButton[i].getWidth()>>1);
				menuButtonXY[i][1]=(startY)+((gameModeButton[i].getHeight()+30)*i)+(pauseButton[i].getHeight()>>1);
				if(menuFocus[i]){
					g.drawBitmap(pauseButtonFocus[i], menuButtonXY[i][0], menuButtonXY[i][1]);
				}else{
					g.drawBitmap(pauseButton[i], menuButtonXY[i][0], menuButtonXY[i][1]);
				}
				
			}
			 break;
		case Constants.STATE_PREVIEW:
			// The preview shows the pieces in solved order, as the finished picture.
			imageNo=0;
			for(int i=0;i<row;i++){
				for(int j=0;j<column;j++){
					g.drawBitmap(puzzledArray[imageNo], puzzledArray[imageNo].getWidth()*j, puzzledArray[imageNo].getHeight()*i);
					imageNo++;
				}
			}	
			break;
		case Constants.STATE_GAME:
			 // White background; each cell sits at (j*cropWidth, i*cropHeight), and the empty cell
			 // gets only its outline.
			 g.clear(0xFFFFFF);
			for(int i=0;i<row;i++){
				for(int j=0;j<column;j++){
					int y = i*cropHeight;
					int x = j*cropWidth;
					
		                if(grid[i][j].imageNo!=-1)
		                {  
		                     g.drawBitmap(puzzledArray[grid[i][j].imageNo], x,y);   
		                }   
		                g.drawRect(x,y,x+cropWidth,y+cropHeight, 0xffff0000);
				}
			}
			g.drawText("Moves "+steps, 0, 0,  0xffff0000,20);
			break;
		case Constants.STATE_COMPLETE:
			imageNo=0;
			for(int i=0;i<row;i++){
				for(int j=0;j<column;j++){
					g.drawBitmap(puzzledArray[imageNo], puzzledArray[imageNo].getWidth()*j, puzzledArray[imageNo].getHeight()*i);
					imageNo++;
				}
			}
			// Centred on the middle of the 320x480 layout, over the finished picture.
			g.drawBitmap(congratulationScreen, 160-(congratulationScreen.getWidth()>>1), 240-(congratulationScreen.getHeight()>>1));
			 g.drawText(""+steps, 160, 240, 0xffff0000,20);
			break;
		case Constants.STATE_SELECT_MODE:
			 g.drawBitmap(bg, 0, 0);
			g.drawBitmap(title, 160-(title.getWidth()>>1), 0);
			startY=240-(gameModeButton[0].getHeight()<<1);
			for(int i=0;i<gameModeButton.length;i++){
				menuButtonXY[i][0]=160-(gameModeButton[i].getWidth()>>1);
				menuButtonXY[i][1]=(startY)+((gameModeButton[i].getHeight()+30)*i)+(gameModeButton[i].getHeight()>>1);
				if(menuFocus[i]){
					g.drawBitmap(gameModeButtonFocus[i], menuButtonXY[i][0], menuButtonXY[i][1]);
				}else{
					g.drawBitmap(gameModeButton[i], menuButtonXY[i][0], menuButtonXY[i][1]);
				}
				
			}
			break;
		}

	}
	// Moves the piece at (i, j) into an adjacent empty cell, if there is one
	void slidePiece(int i,int j){
		// Checks above, below, left and right in that order, with the bounds test first so &&
		// never indexes outside the grid. Only one cell holds -1, so at most one branch matches,
		// and the swap moves -1 into (i, j).
		if((((i-1)>-1)) && grid[i-1][j].imageNo==-1){
			int tempNo=grid[i-1][j].imageNo;
			grid[i-1][j].imageNo=grid[i][j].imageNo;
			grid[i][j].imageNo=tempNo;
		}else if((((i+1)<row)) && grid[i+1][j].imageNo==-1){
			int tempNo=grid[i+1][j].imageNo;
			grid[i+1][j].imageNo=grid[i][j].imageNo;
			grid[i][j].imageNo=tempNo;
		}else if((((j-1)>-1)) && grid[i][j-1].imageNo==-1){
			int tempNo=grid[i][j-1].imageNo;
			grid[i][j-1].imageNo=grid[i][j].imageNo;
			grid[i][j].imageNo=tempNo;
		}else if((((j+1)<column)) && grid[i][j+1].imageNo==-1){
			int tempNo=grid[i][j+1].imageNo;
			grid[i][j+1].imageNo=grid[i][j].imageNo;
			grid[i][j].imageNo=tempNo;
		}
	}
	/**
	 * Cell k, counted row by row, must hold piece k. The last cell is skipped because it holds -1
	 * when solved: a solved 3x3 grid reads 0 to 7, then -1.
	 */
	void checkPuzzleSolved(){
		int no=0;
		boolean solved=true;
		for(int i=0;i<row;i++){
			for(int j=0;j<column;j++){
				 if(!(grid[i][j].imageNo==no)){
					if(no!=((row*column)-1)){
					  solved=false;
					}
				}
				no++;
			}
		}
		if(solved){
			setState(Constants.STATE_COMPLETE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {

	// Back walks one step back through the screens; every key returns true, so the view consumes
	// it.
	switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			
			switch (getState()) {

			case Constants.STATE_IMAGE_SELECTION:
				setState(Constants.STATE_SELECT_MODE);
				break;
			case Constants.STATE_PAUSE:
				setState(Constants.STATE_GAME);
				break;
			case Constants.STATE_PREVIEW:
				setState(Constants.STATE_PAUSE);
				break;
			case Constants.STATE_GAME:
				setState(Constants.STATE_PAUSE);
				tracker=Constants.STATE_PAUSE;
				
				// Starts loading an interstitial; onReceiveAd shows it once it arrives.
				interstitial.loadAd(adRequest);
				interstitial.setAdListener(this);
				break;
			case Constants.STATE_COMPLETE:
				interstitial.loadAd(adRequest);
				interstitial.setAdListener(this);
				setState(Constants.STATE_SELECT_MODE);
				
				break;
			case Constants.STATE_SELECT_MODE:
				// Back on the mode screen ends the whole process.
				System.exit(0);
				break;
			}
			break;
		}

		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Converts display pixels to frame-buffer coordinates with the factors from MainActivity;
		// at a scaleX of 0.5, a touch at x=300 becomes 150.
		float eventX = event.getX() * scaleX;
		float eventY = event.getY() * scaleY;
		switch (getState()) {

		case Constants.STATE_IMAGE_SELECTION:

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				break;
			case MotionEvent.ACTION_UP:
				// Reverses the 106x160 thumbnail layout, e.g. a tap at (150, 200) gives y=1, x=1,
				// so image 4, which loads screen5.png; a tap past the third column (x>=318)
				// stays in it.
				int  y=(((int)eventY)/160);
				int  x=Math.min(((int)eventX)/106, 2);
				int imageNo=y*3+x;
				Bitmap img=graphics.newPixmap("screen"+(imageNo+1)+".png");
				startGame(row, column, img);
				img.recycle();
				// The new game starts with zero moves, after startGame has cut and shuffled the
				// pieces.
				steps=0;
				setState(Constants.STATE_GAME);
				interstitial.loadAd(adRequest);
				interstitial.setAdListener(this);
				break;
			}
			break;
		case Constants.STATE_PAUSE:

			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				// Press highlights the first button whose rectangle holds the point. The hit test
				// uses the mode buttons' sizes, while drawGame placed the pause buttons.
				for(int j=0;j<gameModeButton.length;j++){
					if(eventX>menuButtonXY[j][0] && eventX<(menuButtonXY[j][0]+gameModeButton[j].getWidth()) &&
						eventY>menuButtonXY[j][1] && eventY<(menuButtonXY[j][1]+gameModeButton[j].getHeight())){
						menuFocus[j]=true;
						break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				for(int j=0;j<gameModeButton.length;j++){

					if(eventX>menuButtonXY[j][0] && eventX<(menuButtonXY[j][0]+gameModeButton[j].getWidth()) &&
						eventY>menuButtonXY[j][1] && eventY<(menuButtonXY[j][1]+gameModeButton[j].getHeight())){
						
						// A release acts only on a button that was highlighted by the press, so
						// sliding onto a button and lifting does nothing.
						if(menuFocus[j]){
							switch(j){
							case 0:
								setState(Constants.STATE_GAME);
								break;
							case 1:
								setState(Constants.STATE_PREVIEW);
								break;
							case 2:
								setState(Constants.STATE_SELECT_MODE);
								break;
							}
							menuFocus[j]=false;
						}
						
								break;
					}
				}

				break;
			}
			break;
		case Constants.STATE_PREVIEW:
			break;
		case Constants.STATE_GAME:

			switch (event.getAction()) {
			
			case MotionEvent.ACTION_UP:
				steps++;
				// Maps touches with the fixed 320x480 size, while drawing uses cropWidth and
				// cropHeight from the source image; the two agree only when the image is 320x480.
				// With 3 columns of 106 pixels, the last two pixels belong to the last column.
				int touchedCol = Math.min((int)(eventX)/(WIDTH/column), column-1);
	       		int touchedRow = (int)(eventY)/(HEIGHT/row);
	            slidePiece(touchedRow, touchedCol);
	            // Checked after every slide; a solved grid switches to the completion screen.
	            checkPuzzleSolved();
				break;
			}
			break;
		case Constants.STATE_COMPLETE:

			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				exitFocus=true;
				break;
			case MotionEvent.ACTION_UP:
				if(exitFocus){
					setState(Constants.STATE_SELECT_MODE);
					exitFocus=false;
				}
				break;
			}
			break;
		case Constants.STATE_SELECT_MODE:

			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				// Highlights the pressed mode button and begins loading an ad.
				for(int i=0;i<gameModeButton.length;i++){
					if(eventX>menuButtonXY[i][0] && eventX<(menuButtonXY[i][0]+gameModeButton[i].getWidth()) &&
						eventY>menuButtonXY[i][1] && eventY<(menuButtonXY[i][1]+gameModeButton[i].getHeight())){
						interstitial.loadAd(adRequest);
						interstitial.setAdListener(this);
						menuFocus[i]=true;
								break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				for(int i=0;i<gameModeButton.length;i++){
					if(eventX>menuButtonXY[i][0] && eventX<(menuButtonXY[i][0]+gameModeButton[i].getWidth()) &&
						eventY>menuButtonXY[i][1] && eventY<(menuButtonXY[i][1]+gameModeButton[i].getHeight())){
						
						switch(i){
						case 0:
							menuFocus[i]=true;
							// Easy, medium and hard give 3x3, 4x4 and 5x5 grids; image selection
							// then uses this size.
							column=3;row=3;
							setState(Constants.STATE_IMAGE_SELECTION);
							menuFocus[i]=false;
							break;
						case 1:
							menuFocus[i]=true;
							column=4;row=4;
							setState(Constants.STATE_IMAGE_SELECTION);
							menuFocus[i]=false;
							break;
						case 2:
							menuFocus[i]=true;
							column=5;row=5;
							setState(Constants.STATE_IMAGE_SELECTION);
							menuFocus[i]=false;
							break;
						}
						
						
					}
				}
				// Exits only if exitFocus is still set when the finger lifts on this screen.
				if(exitFocus){
					exitFocus=false;
					System.exit(0);
				}
				break;
			}
			break;
		case Constants.STATE_DRAG:

			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				 touchX = (int)(eventX);
        	     touchY = (int)(eventY);
				break;
			case MotionEvent.ACTION_UP:
				 touchX = (int)(eventX);
	        	 touchY = (int)(eventY);
				break;
			case MotionEvent.ACTION_MOVE:
				 touchX = (int)(eventX);
	        	 touchY = (int)(eventY);
				break;
			}
			
			break;
		}

		// Returning true keeps the move and release events of the gesture coming to this view
		// after ACTION_DOWN.
		return true;
	}
	
	 
	/**
	 * Static, so the ad listener test in onReceiveAd compares against the one current instance.
	 */
	public static InterstitialAd interstitial;
	
	public void resume() {
		// running must be true before the thread starts, or the loop in run() would exit at once.
		running = true;
		startTime = System.currentTimeMillis();
		renderThread = new Thread(this);
		
		// Puts back the state recorded by drawGame, which pause() replaced with splash.
		Constants.currentState=tracker;
		renderThread.start();


	}

	public void pause() {
		// Clearing the flag lets the loop end; join waits for it and is retried after an
		// interrupt, so the state resets only once the thread has stopped.
		running = false;
		while(true) {
			try {
				renderThread.join();
				setState(Constants.STATE_SPLASH);
				break;
			} catch (InterruptedException e) {
				// retry
			}
		}
	}
	
	
	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Shows the ad only when it is this view's interstitial that has loaded.
		if(ad == interstitial) {
			interstitial.show();
	
		}
		
	}
}
