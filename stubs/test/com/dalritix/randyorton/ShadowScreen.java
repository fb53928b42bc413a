// Stand-in for the device's screen under Robolectric, whose SurfaceView holder has no surface:
// the surface is valid once the view has a size, and each canvas draws on one bitmap of that size.
package com.dalritix.randyorton;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowScreen extends ShadowSurfaceView {
	Bitmap pixels;
	private final SurfaceHolder holder = new FakeSurfaceHolder() {
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return realView.getWidth() > 0 && realView.getHeight() > 0;
			}
		};

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public synchronized Canvas lockCanvas() {
			// Sized at the first lock only, unlike a real surface.
			if (pixels == null)
				pixels = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(pixels);
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
