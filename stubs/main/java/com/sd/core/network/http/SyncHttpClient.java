// Stand-in for the sd.core framework's blocking HTTP client: form posts through one shared
// SystemDefaultHttpClient, which keeps the session cookies and follows the Java proxy settings.
package com.sd.core.network.http;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyncHttpClient {

	private static final HttpClient CLIENT = new SystemDefaultHttpClient();

	public HttpClient getHttpClient() {
		return CLIENT;
	}

	public String post(Context context, String url, RequestParams params) throws HttpException {
		HttpPost post = new HttpPost(url);
		try {
			if (params != null) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> e : params.getParams().entrySet()) {
					pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
				}
				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			}
			HttpResponse response = CLIENT.execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			int status = response.getStatusLine().getStatusCode();
			if (status != 200) {
				throw new HttpException("HTTP " + status + " " + url);
			}
			return body;
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
			post.abort();
			throw new HttpException(e);
		}
	}
}
