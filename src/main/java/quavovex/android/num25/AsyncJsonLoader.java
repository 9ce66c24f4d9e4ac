/*
 * Fetches one URL with an HTTP GET on the AsyncTask worker thread, reports percent read while
 * downloading, and parses the UTF-8 body as a JSONObject. Each lifecycle step is forwarded to the
 * AsyncCallback on the UI thread: preExecute, progress updates, then postExecute with the object
 * or null, or cancel instead.
 */
package quavovex.android.num25;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Loads a JSON object from a URL in the background and hands it to the callback; null when the
 * request or the parse fails.
 */
public class AsyncJsonLoader extends AsyncTask<String, Integer, JSONObject> {

	public interface AsyncCallback {
		void preExecute();
		void postExecute(JSONObject result);
		void progressUpdate(int progress);
		void cancel();
	}

	private final AsyncCallback mAsyncCallback;

	public AsyncJsonLoader(AsyncCallback asyncCallback) {
		mAsyncCallback = asyncCallback;
	}

	@Override
	protected void onPreExecute() {
		mAsyncCallback.preExecute();
	}

	@Override
	protected JSONObject doInBackground(String... urls) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(urls[0]).openConnection();
			con.setRequestMethod("GET");
			int length = con.getContentLength();
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
				// 取得済みの割合（サイズ不明の場合は通知しない）
				if (length > 0) {
					// Percent read so far, e.g. 2048 of 4096 bytes gives 50.
					publishProgress(body.size() * 100 / length);
				}
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			// Any failure, such as a bad URL, an HTTP error status or unparsable JSON, reaches
			// postExecute as null.
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		mAsyncCallback.progressUpdate(progress[0]);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		mAsyncCallback.postExecute(result);
	}

	@Override
	protected void onCancelled() {
		// After cancel(), AsyncTask calls this instead of onPostExecute, so the loaded object is
		// not delivered.
		mAsyncCallback.cancel();
	}
}
