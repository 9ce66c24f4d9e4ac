package quavovex.android.num25;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image in the background and sets it on the view; on failure the view stays as it
 * was.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	private final ImageView mImageView;

	public DownloadImageTask(ImageView imageView) {
		mImageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			// Only the first URL is used.
			InputStream in = new URL(urls[0]).openStream();
			// Also null when the data is not an image, which onPostExecute skips like a failed
			// download.
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		if (bmp != null) {
			mImageView.setImageBitmap(bmp);
		}
	}
}
