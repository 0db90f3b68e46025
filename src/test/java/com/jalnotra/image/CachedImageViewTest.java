package com.jalnotra.image;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CachedImageViewTest {

	private Bitmap loaded;

	private CachedImageView load(String url, int width, int height, boolean roundCorner) throws Exception {
		loaded = null;
		CachedImageView view = new CachedImageView(RuntimeEnvironment.getApplication());
		view.scaledWidth = width;
		view.scaledHeight = height;
		view.roundCorner = roundCorner;
		view.loadListener = bitmap -> loaded = bitmap;
		view.load(url);
		for (int i = 0; i < 200 && loaded == null; i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertSame(loaded, ((BitmapDrawable) view.getBackground()).getBitmap());
		return view;
	}

	@Test
	public void loadsScalesRoundsAndTellsTheListenerThenServesTheUrlFromCache() throws Exception {
		File png = File.createTempFile("image", ".png");
		Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(png)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String url = png.toURI().toString();

		load(url, 30, 30, true);
		assertEquals(30, loaded.getWidth());
		assertEquals(30, loaded.getHeight());
		assertEquals(0, Color.alpha(loaded.getPixel(0, 0)));
		assertEquals(Color.RED, loaded.getPixel(15, 15));

		png.delete();
		load(url, 30, -1, false);
		assertEquals(40, loaded.getWidth());
		assertEquals(Color.RED, loaded.getPixel(0, 0));
	}
}
