/*
 * Gives request classes a shared base. Each instance keeps a Context and its own SyncHttpClient,
 * hands out empty RequestParams, and turns JSON text into beans or lists through fastjson.
 */
package hz.resfine.cnkx.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.sd.core.network.http.RequestParams;
import com.sd.core.network.http.SyncHttpClient;

import java.util.List;

/**
 * 接口基类：HTTP客户端、请求参数与JSON解析
 */
public class BaseAction {
    protected Context mContext;
    protected SyncHttpClient httpManager;

    public BaseAction(Context mContext) {
        this.mContext = mContext;
        // Each BaseAction gets a new client object, so two instances never share this field.
        this.httpManager = new SyncHttpClient();
    }

    public RequestParams getRequestParams() {
        return new RequestParams();
    }

    /** 发送前的参数：未给出时为空参数 */
    public RequestParams getFinalParams(RequestParams params) {
        // A null argument becomes a new empty RequestParams, so callers can pass null when there
        // is nothing to send.
        return params != null ? params : getRequestParams();
    }

    public <T> List<T> jsonToList(String json, Class<T> cls) {
        // parseArray expects a JSON array and maps each element to cls; malformed JSON makes
        // fastjson throw.
        return JSON.parseArray(json, cls);
    }

    public <T> T jsonToBean(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }
}
