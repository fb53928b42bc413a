package com.dalritix.randyorton;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;

// Loads the game's pictures from the assets and draws into the frame buffer
public class AndroidGraphics {
	AssetManager assets;
	Bitmap frameBuffer;
	Canvas canvas;
	/**
	 * Shared by all draws, so colour, text size and style carry over from one call to the next.
	 */
	Paint paint = new Paint();

	public AndroidGraphics(AssetManager assets, Bitmap frameBuffer) {
		this.assets = assets;
		this.frameBuffer = frameBuffer;
		this.canvas = new Canvas(frameBuffer);
	}

	public Bitmap newPixmap(String fileName) {
		try (InputStream in = assets.open(fileName)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream gives null, not an exception, for data it can't decode.
			if (bitmap == null)
				throw new IOException("not a picture");
			return bitmap;
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'", e);
		}
	}

	// color is 0xRRGGBB
	public void clear(int color) {
		// The alpha byte is dropped, so the fill is always opaque.
		canvas.drawRGB(Color.red(color), Color.green(color), Color.blue(color));
	}

	public void drawBitmap(Bitmap bitmap, int x, int y) {
		canvas.drawBitmap(bitmap, x, y, null);
	}

	// Draws with the paint's current style, which stays as the caller set it
	public void drawRect(int left, int top, int right, int bottom, int color) {
		paint.setColor(color);
		canvas.drawRect(left, top, right, bottom, paint);
	}

	// y is the top of the text
	public void drawText(String text, int x, int y, int color, int size) {
		paint.setColor(color);
		paint.setTextSize(size);
		// ascent() is negative and follows the size just set, so y - ascent puts the baseline
		// below y.
		canvas.drawText(text, x, y - paint.ascent(), paint);
	}

	public void setPaintStyle(Paint.Style style) {
		paint.setStyle(style);
	}
}
