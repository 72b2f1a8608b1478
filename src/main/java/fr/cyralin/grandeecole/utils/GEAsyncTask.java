/*
 * Wraps AsyncTask with an empty background step and empty completion callback; startTask runs it
 * on the shared thread pool from Honeycomb on, otherwise through execute().
 */
package fr.cyralin.grandeecole.utils;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public class GEAsyncTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public <T> void startTask() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}
		else {
			execute();
		}
	}

	@Override
	protected void onPostExecute(Void result) { }

}
