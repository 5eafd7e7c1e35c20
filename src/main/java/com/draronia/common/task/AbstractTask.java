/*
 * Runs doExecute on AsyncTask's background thread and stores any exception it throws instead of
 * propagating it, leaving the result null. On the UI thread, the listener's onTaskStart fires
 * before the work. Afterwards the overridable two-argument onPostExecute hook runs, then
 * onTaskComplete with the result and the stored exception.
 */
package com.draronia.common.task;

import android.os.AsyncTask;

/**
 * 抽象的 异步asyn 线程
 *
 * 
 */
public abstract class AbstractTask<T> extends AsyncTask<Void, Void, T> {
	private TaskListener<T> mListener;
	private Exception mException;

	public AbstractTask(final TaskListener<T> listener) {
		mListener = listener;
	}


	protected abstract T doExecute() throws Exception;

	@Override
	protected final T doInBackground(final Void... params) {
		T res = null;
		try {
			res = doExecute();
		} catch (final Exception e) {
			mException = e;
		}

		return res;
	}

	@Override
	protected final void onPreExecute() {
		if (mListener != null) {
			mListener.onTaskStart(mListener);
		}
	}



	@Override
	protected final void onPostExecute(final T result) {
		onPostExecute(result, mException);
		if (mListener != null) {
			mListener.onTaskComplete(mListener, result, mException);
		}
	}

	protected void onPostExecute(T result, Exception exception) {

	}

	/**
	 * After this, the start and complete callbacks are skipped; the two-argument onPostExecute
	 * hook still runs.
	 */
	public void cancelListener() {
		mListener = null;
	}

}
