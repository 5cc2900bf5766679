/*
 * Base fragment with the same request plumbing as BaseActivity plus a lazily created loading
 * dialog. onAttach sets the context and the task manager, so request and showDialog work only
 * after the fragment is attached. Subclasses supply their layout through onCreateFragmentView,
 * which onCreateView simply forwards to. doInBackground defaults to null for codes a subclass does
 * not handle.
 */
package hz.resfine.cnkx.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sd.core.network.async.AsyncTaskManager;
import com.sd.core.network.async.OnDataListener;
import com.sd.core.network.http.HttpException;

/**
 * 基础Fragment：异步请求与加载框
 */
public abstract class BaseFragment extends Fragment implements OnDataListener {
	protected Context mContext;
	private AsyncTaskManager mAsyncTaskManager;
	private ProgressDialog mDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attaching activity serves as the context for both the dialog and the task manager.
		mContext = activity;
		mAsyncTaskManager = AsyncTaskManager.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateFragmentView(inflater, container, savedInstanceState);
	}

	/**
	 * Every subclass builds its view here; onCreateView adds nothing around it.
	 */
	public abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public void request(int requsetCode) {
		mAsyncTaskManager.request(requsetCode, this);
	}

	public void request(int requsetCode, boolean isCheckNetwork) {
		mAsyncTaskManager.request(requsetCode, isCheckNetwork, this);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		return null;
	}

	public void showDialog() {
		// Creates one dialog and reuses it, so repeated calls show the same dialog instead of
		// stacking new ones.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage("加载中...");
		}
		mDialog.show();
	}

	public void closeDialog() {
		// Does nothing when no dialog was made or it is already hidden, so it can be called on
		// every path.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
