package com.jalnotra.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A view whose background is a bitmap loaded from a URL. Fetched bitmaps are kept by URL while
 * memory allows, so a URL loaded before is not fetched again.
 */
public class CachedImageView extends View {

	public interface OnLoadListener {
		void onLoad(Bitmap bitmap);
	}

	private static final Map<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	/** Both set: the bitmap is scaled to this size. */
	public int scaledWidth = -1;
	public int scaledHeight = -1;
	public boolean roundCorner;
	public OnLoadListener loadListener;
	SoftReference<Bitmap> bitmapRef;
	private final BitmapLoadHandler handler = new BitmapLoadHandler(this);

	public CachedImageView(Context context) {
		super(context);
	}

	public CachedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fetches and decodes the URL's bitmap on a background thread, unless it is still cached, and
	 * hands it to the handler on this view's thread.
	 */
	public void load(final String url) {
		new Thread() {
			@Override
			public void run() {
				SoftReference<Bitmap> cached = cache.get(url);
				Bitmap bitmap = cached == null ? null : cached.get();
				if (bitmap == null) {
					try (InputStream in = new URL(url).openStream()) {
						bitmap = BitmapFactory.decodeStream(in);
						cache.put(url, new SoftReference<Bitmap>(bitmap));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				handler.obtainMessage(0, bitmap).sendToTarget();
			}
		}.start();
	}

	static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Cuts the corners to transparent with the given radius.
	 */
	static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
