package com.evvifen.student.bbs.detail.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.webkit.WebResourceResponse;

import com.evvifen.student.bbs.detail.ImageCacheLoader;
import com.evvifen.student.foundation.ThreadPoolHolder;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Images of comment HTML. Web images are fetched on the shared executor into the web image cache
 * (so a tap can open the cached file) and the text is laid out again when one arrives; local
 * content images (picked for a comment) are read at once. Each image is scaled down to fit
 * maxWidth x maxHeight; until it arrives a textSize square stands in.
 */
public class CommentImageGetter implements Html.ImageGetter {
	final HtmlTextView view;
	private final int maxWidth;
	private final int maxHeight;
	private final int textSize;
	private final HashMap<String, WeakReference<CachedImage>> cache;

	public CommentImageGetter(HtmlTextView view, int maxWidth, int maxHeight, int textSize,
			HashMap<String, WeakReference<CachedImage>> cache) {
		this.view = view;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.textSize = textSize;
		this.cache = cache;
	}

	@Override
	public Drawable getDrawable(String source) {
		WeakReference<CachedImage> ref = cache.get(source);
		CachedImage image = ref == null ? null : ref.get();
		if (image == null) {
			image = new CachedImage(textSize);
			cache.put(source, new WeakReference<>(image));
			String scheme = Uri.parse(source).getScheme();
			if ("content".equals(scheme) || "file".equals(scheme)) {
				show(image, loadLocal(source));
			} else {
				ThreadPoolHolder.EXECUTOR.execute(new ImageLoadTask(this, source, image));
			}
		}
		return image;
	}

	private Bitmap loadLocal(String source) {
		Context context = view.getContext();
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(Uri.parse(source));
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the executor; null when the image cannot be had.
	 */
	Bitmap loadRemote(String source) {
		WebResourceResponse response = ImageCacheLoader.getInstance().buildImageResponse(source, maxWidth);
		if (response == null) {
			return null;
		}
		InputStream in = response.getData();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void show(CachedImage image, Bitmap bitmap) {
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			return;
		}
		float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(),
				maxHeight / (float) bitmap.getHeight()));
		image.setImage(new BitmapDrawable(view.getResources(), bitmap),
				Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)));
	}

	/**
	 * Loads on the executor, then runs again on the main thread to show the image.
	 */
	static class ImageLoadTask implements Runnable {
		final CommentImageGetter getter;
		final String source;
		final CachedImage image;
		private Bitmap bitmap;

		ImageLoadTask(CommentImageGetter getter, String source, CachedImage image) {
			this.getter = getter;
			this.source = source;
			this.image = image;
		}

		@Override
		public void run() {
			if (bitmap == null) {
				bitmap = getter.loadRemote(source);
				if (bitmap != null) {
					getter.view.post(this);
				}
			} else {
				getter.show(image, bitmap);
				// lays the text out again with the new image size
				getter.view.setText(getter.view.getText());
			}
		}
	}

	/**
	 * The drawable put into the text; it draws the image once it is set.
	 */
	public static class CachedImage extends Drawable {
		private Drawable image;

		CachedImage(int size) {
			setBounds(0, 0, size, size);
		}

		void setImage(Drawable drawable, int width, int height) {
			drawable.setBounds(0, 0, width, height);
			image = drawable;
			setBounds(0, 0, width, height);
		}

		@Override
		public void draw(Canvas canvas) {
			if (image != null) {
				image.draw(canvas);
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
