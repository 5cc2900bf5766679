// Stand-in for the sd.core framework's form fields of a request.
package com.sd.core.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void add(String key, String value) {
		put(key, value);
	}

	public Map<String, String> getParams() {
		return params;
	}
}
