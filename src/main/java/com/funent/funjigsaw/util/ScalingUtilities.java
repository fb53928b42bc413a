package com.funent.funjigsaw.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ScalingUtilities {

	public enum ScalingLogic {
		// The whole source fits inside the destination, its aspect ratio kept
		FIT
	}

	// Returns a new dstWidth x dstHeight bitmap holding src scaled to fit and centred
	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic logic) {
		// The smaller ratio wins: 100 x 200 into 106 x 160 gives 0.8, an 80 x 160 picture at left
		// 13, top 0.
		float scale = Math.min((float) dstWidth / src.getWidth(), (float) dstHeight / src.getHeight());
		int width = Math.round(src.getWidth() * scale);
		int height = Math.round(src.getHeight() * scale);
		// An odd leftover pixel goes to the right or bottom.
		int left = (dstWidth - width) >> 1;
		int top = (dstHeight - height) >> 1;
		Bitmap scaled = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
		new Canvas(scaled).drawBitmap(src, null, new Rect(left, top, left + width, top + height),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}
}
