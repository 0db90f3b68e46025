/*
 * Applies the owning view's display settings to each bitmap posted as a message: scales it when
 * both target sizes are set, then rounds corners with radius 8, stores it in a soft reference,
 * sets it as the background and notifies the load listener.
 */
package com.jalnotra.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class BitmapLoadHandler extends Handler {

	private CachedImageView view;

	BitmapLoadHandler(CachedImageView cachedImageView) {
		this.view = cachedImageView;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			Bitmap bitmap = (Bitmap) message.obj;
			// Scale only when both target dimensions have been set
			if (bitmap != null && view.scaledHeight != -1 && view.scaledWidth != -1) {
				bitmap = CachedImageView.scaleBitmap(bitmap, view.scaledWidth, view.scaledHeight);
			}
			if (bitmap != null && view.roundCorner) {
				bitmap = CachedImageView.toRoundCorner(bitmap, 8);
			}
			// The soft reference lets the bitmap be reclaimed under memory pressure, so readers of
			// bitmapRef must handle null.
			view.bitmapRef = new SoftReference<Bitmap>(bitmap);
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			if (view.loadListener != null) {
				view.loadListener.onLoad(view.bitmapRef.get());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure leaves the view with no cached bitmap rather than a partly processed
			// one.
			view.bitmapRef = null;
		}
	}
}
