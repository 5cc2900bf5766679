// Stand-in for the sd.core framework's request runner: doInBackground runs on a worker thread,
// onSuccess or onFailure on the main thread.
package com.sd.core.network.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.sd.core.network.http.HttpException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncTaskManager {

	/** doInBackground threw something other than an HttpException */
	public static final int REQUEST_ERROR_CODE = -999;
	/** no network when the request asked for the check */
	public static final int HTTP_NULL_CODE = -400;
	/** doInBackground threw an HttpException */
	public static final int HTTP_ERROR_CODE = -200;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Context mContext;
	private final List<Future<?>> running = new CopyOnWriteArrayList<Future<?>>();

	private AsyncTaskManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static AsyncTaskManager getInstance(Context context) {
		return new AsyncTaskManager(context);
	}

	public void request(int requestCode, OnDataListener listener) {
		request(requestCode, false, listener);
	}

	public void request(final int requestCode, boolean isCheckNetwork, final OnDataListener listener) {
		if (isCheckNetwork && !isNetworkAvailable()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onFailure(requestCode, HTTP_NULL_CODE, new AsyncResult("network unavailable"));
				}
			});
			return;
		}
		final Future<?>[] self = new Future<?>[1];
		synchronized (self) {
			self[0] = EXECUTOR.submit(new Runnable() {
				@Override
				public void run() {
					Runnable callback;
					try {
						final Object result = listener.doInBackground(requestCode);
						callback = new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(requestCode, result);
							}
						};
					} catch (final Exception e) {
						e.printStackTrace();
						final int state = e instanceof HttpException ? HTTP_ERROR_CODE : REQUEST_ERROR_CODE;
						callback = new Runnable() {
							@Override
							public void run() {
								listener.onFailure(requestCode, state, new AsyncResult(String.valueOf(e.getMessage())));
							}
						};
					}
					synchronized (self) {
						if (!running.remove(self[0])) {
							return; // cancelled
						}
					}
					mHandler.post(callback);
				}
			});
			running.add(self[0]);
		}
	}

	public void cancelRequest() {
		for (Future<?> future : running) {
			future.cancel(true);
		}
		running.clear();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
