/*
 * Logs a user in either with a phone number and password or through WeChat authorization, whose
 * reply comes back to this activity through handleIntent and onResp. Each path runs as a numbered
 * request: doInBackground posts to the shop's login endpoints or logs into the chat service, and
 * onSuccess decides the next step. A shop answer with code 1 saves the session cookie and chains
 * into the chat login with the user id. A WeChat answer with code 2 opens the binding screen with
 * the WeChat profile. The fields phonenumber, password, wxCode and userId carry values from one
 * step to the next.
 */
package hz.resfine.cnkx.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.UserBindingActivity;
import com.hyphenate.chatuidemo.ui.UserregisterActivity;
import com.hyphenate.exceptions.HyphenateException;
import com.sd.core.network.http.HttpException;
import com.sd.core.network.http.RequestParams;
import com.sd.core.network.http.SyncHttpClient;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import hz.resfine.cnkx.R;
import hz.resfine.cnkx.activity.base.BaseActivity;
import hz.resfine.cnkx.model.UserData;
import hz.resfine.cnkx.model.response.UserLoginResponse;
import hz.resfine.cnkx.service.HomeAction;
import hz.resfine.cnkx.utils.TotalFunction;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 登录：手机号+密码，或微信授权（微信的回应也回到本界面）
 */
public class WXEntryActivity extends BaseActivity implements OnClickListener,
		IWXAPIEventHandler {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Request codes go to request and come back in doInBackground and onSuccess. The two chat
	 * codes do the same work but differ in how a failure is handled.
	 */
	private static final int LOGIN = 10001, WX_LOGIN = 10002, CHAT_LOGIN = 10003, WX_CHAT_LOGIN = 10004;
	private EditText et_phonenumber, et_password;
	private IWXAPI api;
	/**
	 * Set before each request call and read by doInBackground and onSuccess, so values survive
	 * across the chained steps.
	 */
	private String phonenumber, password, wxCode, userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_entry);
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.btn_wx_login).setOnClickListener(this);
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);
		// If the launching intent carries an authorization reply, this delivers it to onResp.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current when a reply arrives while this activity is already open.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.btn_login:
			phonenumber = et_phonenumber.getText().toString().trim();
			// Unlike the phone number, the password is not trimmed, so spaces stay part of it.
			password = et_password.getText().toString();
			if (phonenumber.isEmpty() || password.isEmpty()) {
				Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
			} else {
				request(LOGIN, true);
			}
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, UserregisterActivity.class));
			break;
		case R.id.btn_wx_login:
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "cnkx_wx_login";
			// The result does not come back here; it arrives later in onResp.
			api.sendReq(req);
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any other response type, or an authorization that failed or was cancelled, ends with the
		// failure toast.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// This one-time code is the value sent to the shop's WeChat login endpoint.
			wxCode = ((SendAuth.Resp) resp).code;
			request(WX_LOGIN, true);
		} else {
			Toast.makeText(this, "微信授权失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		RequestParams params = new RequestParams();
		switch (requestCode) {
		case LOGIN:
			params.put("username", phonenumber);
			params.put("password", password);
			return new HomeAction(mContext).userLogin(
					"http://www.shop.example/mobile/user.php?act=i_login", params, false);
		case WX_LOGIN:
			params.put("code", wxCode);
			return new HomeAction(mContext).userWXLogin(
					"http://www.shop.example/mobile/user.php?act=wx_login", params);
		case CHAT_LOGIN:
		case WX_CHAT_LOGIN:
			// Both chat cases use userId and password as onSuccess left them. A HyphenateException
			// becomes FALSE, so onSuccess handles the failure instead of it being thrown.
			try {
				// 聊天账号的密码与注册时创建的相同：用户自己的密码
				EMClient.getInstance().login(userId, password);
				return Boolean.TRUE;
			} catch (HyphenateException e) {
				return Boolean.FALSE;
			}
		default:
			return super.doInBackground(requestCode);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case LOGIN:
		case WX_LOGIN:
			UserLoginResponse answer = (UserLoginResponse) result;
			// A null answer leaves code null, which falls through to the failure message.
			String code = answer == null ? null : answer.getCode();
			UserData user = answer == null ? null : answer.getUserinfo();
			if ("1".equals(code)) {
				// The cookie is saved before chaining, whether or not the chat login then
				// succeeds.
				keepSession();
				// userId is null when the answer has no userinfo, and it is passed on to the chat
				// login that way.
				userId = user == null ? null : user.getUser_id();
				if (requestCode == WX_LOGIN) {
					// 微信登录不输入密码：用注册或绑定时记下的密码
					password = TotalFunction.ReadData(mContext, "USER_PWD");
				}
				// The chat code chosen here decides below whether a chat failure still closes the
				// screen.
				request(requestCode == WX_LOGIN ? WX_CHAT_LOGIN : CHAT_LOGIN);
			} else if (requestCode == WX_LOGIN && "2".equals(code) && user != null) {
				// 商城还不认识这个微信用户：注册或绑定账号
				Intent intent = new Intent(this, UserBindingActivity.class);
				intent.putExtra("uid", user.getUid());
				intent.putExtra("nickname", user.getNickname());
				intent.putExtra("headimgurl", user.getHeadimgurl());
				startActivity(intent);
				// Closes the login screen so the binding screen takes over.
				finish();
			} else {
				String msg = answer == null ? null : answer.getMsg();
				Toast.makeText(this, TextUtils.isEmpty(msg) ? "登录失败" : msg,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case CHAT_LOGIN:
		case WX_CHAT_LOGIN:
			if (Boolean.TRUE.equals(result)) {
				// The current chat user name is recorded only after a successful chat login.
				DemoHelper.getInstance().setCurrentUserName(userId);
				finish();
			} else if (requestCode == WX_CHAT_LOGIN) {
				// 商城已接受微信登录，聊天登录失败不算登录失败
				finish();
			} else {
				// A phone login whose chat step fails keeps the screen open even though the shop
				// cookie was saved.
				Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/** 保存商城的会话（NetUtils 读取 ECS_ID） */
	private void keepSession() {
		// A new SyncHttpClient is cast to reach its cookie store. ECS_ID is found only if that
		// store holds the cookies of the login request.
		DefaultHttpClient client = (DefaultHttpClient) new SyncHttpClient().getHttpClient();
		for (Cookie cookie : client.getCookieStore().getCookies()) {
			// If several cookies match, the last one written wins. If none match, nothing is
			// written and any old value stays.
			if ("ECS_ID".equals(cookie.getName())) {
				TotalFunction.WriteData(mContext, "ECS_ID", cookie.getValue());
			}
		}
	}
}
