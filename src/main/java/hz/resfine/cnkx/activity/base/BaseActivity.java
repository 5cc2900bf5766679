/*
 * Base screen that registers each subclass with the shared AsyncTaskManager as its OnDataListener
 * and sets the header title. onCreate must run before request or cancelRequest, because it assigns
 * mContext and the manager. Subclasses call request with a code, override doInBackground for their
 * own codes and defer to the null default for the rest. onFailure turns three known failure states
 * into toasts.
 */
package hz.resfine.cnkx.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sd.core.network.async.AsyncTaskManager;
import com.sd.core.network.async.OnDataListener;
import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;

import hz.resfine.cnkx.R;

/**
 * 基础Activity：异步请求与页头
 */
public abstract class BaseActivity extends FragmentActivity implements OnDataListener {
	protected Context mContext;
	private AsyncTaskManager mAsyncTaskManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Stored once per screen; request and cancelRequest dereference it, so calling them before
		// onCreate fails.
		mAsyncTaskManager = AsyncTaskManager.getInstance(this);
	}

	public void request(int requsetCode) {
		mAsyncTaskManager.request(requsetCode, this);
	}

	public void request(int requsetCode, boolean isCheckNetwork) {
		mAsyncTaskManager.request(requsetCode, isCheckNetwork, this);
	}

	public void cancelRequest() {
		mAsyncTaskManager.cancelRequest();
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		// Default result for any code a subclass does not handle.
		return null;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Any other state shows nothing; overriding screens call super to keep these toasts.
		switch (state) {
		case AsyncTaskManager.REQUEST_ERROR_CODE:
			NToast.shortToast(this, R.string.common_request_error);
			break;
		case AsyncTaskManager.HTTP_NULL_CODE:
			NToast.shortToast(this, R.string.common_network_unavailable);
			break;
		case AsyncTaskManager.HTTP_ERROR_CODE:
			NToast.shortToast(this, R.string.common_network_error);
			break;
		default:
			break;
		}
	}

	/** 重新加载当前页面 */
	protected void reLoad() {
		// recreate destroys the activity and builds it again, so onCreate and any requests it
		// starts run once more.
		recreate();
	}

	public void setHeadVisibility(int visibility) {
		View head = findViewById(R.id.layout_head);
		// Layouts without a header view are tolerated.
		if (head != null) {
			head.setVisibility(visibility);
		}
	}

	public void setTitle(String title) {
		View view = findViewById(R.id.tv_title);
		// When the layout has no TextView with this id, the title goes to the window title
		// instead.
		if (view instanceof TextView) {
			((TextView) view).setText(title);
		} else {
			super.setTitle(title);
		}
	}
}
