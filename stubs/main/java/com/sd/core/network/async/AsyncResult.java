// Stand-in for the sd.core framework's failure payload: what went wrong with a request.
package com.sd.core.network.async;

public class AsyncResult {

	private final Object result;

	public AsyncResult(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return result;
	}
}
