/*
 * Fetches the bitmap at params[0] on a worker thread, caches it under that URL string, and sets it
 * on the ImageView in onPostExecute, which runs on the UI thread.
 */
package cn.com.dravanor.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import cn.com.dravanor.utils.NetImageCacheManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image, keeps it in NetImageCacheManager and shows it in the given ImageView.
 */
public class ImageDownloadAsyncTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;

	public ImageDownloadAsyncTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// Only decoded bitmaps are cached; decodeStream returns null for data it cannot
				// decode, and a null result leaves the view as it was.
				if (bitmap != null) {
					NetImageCacheManager.getInstance().putBitmapToLocal(url, bitmap);
				}
				return bitmap;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("ImageDownloadAsyncTask", "download failed: " + url, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
