/*
 * Builds the full-screen activity that hosts the puzzle canvas. It sizes an off-screen frame
 * buffer for the orientation and computes the display-to-buffer scale factors. The canvas is then
 * either created or reused from a retained instance, and its render thread is started and stopped
 * with the activity's resume and pause.
 */
package com.dalritix.randyorton;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class MainActivity extends Activity {
	JigsawCanvas jigsawView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // When it is not null, this holds the canvas retained across a configuration change and is
        // reused instead of building a new one.
        Object data = super.getLastNonConfigurationInstance();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The logical size is 320x480 in portrait and 480x320 in landscape, whatever the display's
		// real size.
		int frameBufferWidth = isLandscape ? 480 : 320;
		int frameBufferHeight = isLandscape ? 320 : 480;
		Bitmap frameBuffer = Bitmap.createBitmap(frameBufferWidth,
				frameBufferHeight, Config.ARGB_8888);
		// Ratio of buffer pixels to display pixels: a 720-pixel-wide portrait display gives
		// 320/720, so a touch at x=360 maps to 160.
		float scaleX = (float) frameBufferWidth
				/ getWindowManager().getDefaultDisplay().getWidth();
		float scaleY = (float) frameBufferHeight
				/ getWindowManager().getDefaultDisplay().getHeight();
		
		SharedPreferences sp = getSharedPreferences("My game", Context.MODE_PRIVATE);
		if(data == null){
			try {
	            jigsawView = new JigsawCanvas(this, frameBuffer, scaleX, scaleY, getAssets(), sp);
	            RelativeLayout globalLayout = new RelativeLayout(this);
	    		setContentView(globalLayout);
	    		// The canvas fills the whole layout, so its surface covers the screen the buffer
	    		// is stretched onto.
	    		RelativeLayout.LayoutParams glParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	    		glParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    		globalLayout.addView(jigsawView,glParams);		
	        } catch (Exception ex) {
	           ex.printStackTrace();
	        }
		}else{
			jigsawView = (JigsawCanvas) data;
			setContentView(jigsawView);
		}
	
	}

	@Override
	public void onResume() {
		super.onResume();
	
		try {
			// Starts the render thread; onPause stops it, so the two calls must stay paired.
			jigsawView.resume();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
		
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			jigsawView.pause();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	

}
