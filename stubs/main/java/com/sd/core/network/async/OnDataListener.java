// Stand-in for the sd.core framework's async listener: the screen's side of a request.
package com.sd.core.network.async;

import com.sd.core.network.http.HttpException;

public interface OnDataListener {

	Object doInBackground(int requestCode) throws HttpException;

	void onSuccess(int requestCode, Object result);

	void onFailure(int requestCode, int state, Object result);
}
