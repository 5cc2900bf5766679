/*
 * Lets the user either register a new account by mobile number and SMS code, or bind an existing
 * mobile account, optionally tied to a third-party login whose uid arrives in the Intent. A
 * RadioGroup switches the shared type field between "register" and "bind". That choice decides
 * which fields onClick validates and which request code it starts: 10002 asks for a verification
 * code, 10001 registers and 10003 binds. doInBackground builds the form parameters for each code
 * and onSuccess handles the same codes' replies. When a register or bind reply carries user info,
 * register() also creates a chat account on the IM SDK from the returned user id and the typed
 * password.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.utils.CountDownTimerUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.sd.core.network.http.HttpException;
import com.sd.core.network.http.RequestParams;

import hz.resfine.cnkx.R;
import hz.resfine.cnkx.activity.base.BaseActivity;
import hz.resfine.cnkx.model.response.UserLoginResponse;
import hz.resfine.cnkx.service.HomeAction;
import hz.resfine.cnkx.utils.TotalFunction;

public class UserBindingActivity extends BaseActivity implements OnClickListener {
	private EditText et_phonenumber, et_password, et_determinepassword,
			et_verificationcode, et_user_nick;
	/**
	 * Snapshot of the form text, taken on each click and taken again in doInBackground; register()
	 * reads password from here, so it holds what was typed at the last request.
	 */
	String phonenumber, password, determinepassword, verificationcode;
	private Button btn_register, btn_obtain;
	private ImageView login_back;
	private UserLoginResponse register;
	/**
	 * Only "register" and "bind" are ever assigned; for any other value a click on the register
	 * button sends nothing.
	 */
	private String type = "register";// register 注册绑定 bind 直接绑定
	/**
	 * A non-empty uid marks a third-party login: the nickname field is shown and the requests add
	 * the uid or the weixin type.
	 */
	private String uid;
	private RadioGroup mRadioGroup;
	private LinearLayout mLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		String nickname = intent.getStringExtra("nickname");
		intent.getStringExtra("headimgurl");
		setContentView(R.layout.activity_user_binding);
		init(uid, nickname);
		Date();
	}

	private void init(String uid, String nickname) {
		mLinearLayout = (LinearLayout) findViewById(R.id.hide_line);
		mRadioGroup = (RadioGroup) findViewById(R.id.notice_radio_group);
		et_user_nick = (EditText) findViewById(R.id.et_user_nick);
		// Both a null and an empty uid hide the nickname field; only a non-empty uid shows it,
		// filled with the nickname extra.
		if (uid != null) {
			if (!uid.isEmpty()) {
				et_user_nick.setText(nickname);
				et_user_nick.setVisibility(View.VISIBLE);
			} else {
				et_user_nick.setVisibility(View.GONE);
			}
		} else {
			et_user_nick.setVisibility(View.GONE);
		}
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_password = (EditText) findViewById(R.id.et_password);
		et_determinepassword = (EditText) findViewById(R.id.et_determinepassword);
		et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);
		btn_obtain = (Button) findViewById(R.id.btn_obtain);
		btn_register = (Button) findViewById(R.id.btn_register);
		login_back = (ImageView) findViewById(R.id.login_back);
		btn_obtain.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		login_back.setOnClickListener(this);
		mRadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Register mode needs the confirm-password field; bind mode hides it
						// because the binding request sends only the phone and the password.
						switch (checkedId) {
						case R.id.notice_new_message_rbtn:
							type = "register";
							et_determinepassword.setVisibility(View.VISIBLE);
							break;
						case R.id.notice_plan_rbtn:
							type = "bind";
							et_determinepassword.setVisibility(View.GONE);
							break;
						}
					}
				});
	}

	private void Date() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.btn_obtain:

			// The code request needs only the phone number; an empty number shows a toast and
			// sends nothing.
			phonenumber = et_phonenumber.getText().toString();
			if (phonenumber.isEmpty()) {
				Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			request(10002, true);
			break;
		case R.id.btn_register:
			phonenumber = et_phonenumber.getText().toString();
			password = et_password.getText().toString();
			determinepassword = et_determinepassword.getText().toString();
			verificationcode = et_verificationcode.getText().toString();
			
			// The mismatch check runs before the empty check, so two empty passwords pass it and
			// are then stopped by the empty-field check.
			if (type.equals("register")) {
				if (!password.equals(determinepassword)) {
					Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
					break;
				}
				if (phonenumber.isEmpty() || password.isEmpty()
						|| determinepassword.isEmpty()
						|| verificationcode.isEmpty()) {
					Toast.makeText(this, "请完善好信息", Toast.LENGTH_SHORT).show();
					break;
				} else {
					request(10001, true);
				}
			} else if (type.equals("bind")) {
				// Bind mode requires only the phone and the password; the verification code field
				// is not read for this check.
				if (phonenumber.isEmpty() || password.isEmpty()) {
					Toast.makeText(this, "请完善好信息", Toast.LENGTH_SHORT).show();
					break;
				} else {
					request(10003, true);
				}
			}
			break;
		}
	}
	/**
	 * Re-reads the form fields instead of relying on the click-time snapshot and returns the reply
	 * of HomeAction.userRegister for each code; other codes go to the base class.
	 */
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		Object result = null;
		switch (requestCode) {
		case 10001:
			HomeAction action = new HomeAction(mContext);
			RequestParams params = new RequestParams();
			phonenumber = et_phonenumber.getText().toString();
			password = et_password.getText().toString();
			determinepassword = et_determinepassword.getText().toString();
			verificationcode = et_verificationcode.getText().toString();
			// In any mode other than register, the confirmation is set to the password itself, so
			// the two values sent always match.
			if (!type.equals("register")) {
				determinepassword = password;
			}
			params.put("register_type", "mobile");
			params.put("mobile_phone", phonenumber);
			params.put("password", password);
			params.put("confirm_password", determinepassword);
			params.put("mobile_code", verificationcode);
			// act is first put as register, then put again as bind_register when a non-empty uid
			// is present, together with the uid and the weixin type.
			params.put("act", "register");
			if (uid != null && !uid.isEmpty()) {
				params.put("act", "bind_register");
				params.put("uid", uid);
				params.put("type", "weixin");
			}
			params.put("cnkx_request", "cnkx_request");
			result = action.userRegister(
					"http://www.shop.example/mobile/register.php", params);
			break;
		case 10002:
			HomeAction action1 = new HomeAction(mContext);
			RequestParams params1 = new RequestParams();
			phonenumber = et_phonenumber.getText().toString();
			params1.put("mobile_phone", phonenumber);
			if (uid != null && !uid.isEmpty()) {
				params1.put("type", "weixin");
			}
			params1.put("cnkx_request", "cnkx_request");
			result = action1
					.userRegister(
							"http://www.shop.example/mobile/register.php?act=send_mobile_code",
							params1);
			break;
		case 10003:
			HomeAction action2 = new HomeAction(mContext);
			RequestParams params2 = new RequestParams();
			phonenumber = et_phonenumber.getText().toString();
			password = et_password.getText().toString();
			// The binding endpoint takes the key mobile rather than mobile_phone and is sent
			// without the cnkx_request field.
			params2.put("mobile", phonenumber);
			params2.put("password", password);
			if (uid != null && !uid.isEmpty()) {
				params2.put("uid", uid);
			}
			result = action2.userRegister(
					"http://www.shop.example/mobile/register.php?act=binding",
					params2);
			break;
		default:
			result = super.doInBackground(requestCode);
		}
		return result;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case 10001:
		case 10003:
			// Register and bind replies share this path: a non-null userinfo stores its user id
			// and starts IM account creation before the message is shown.
			register = (UserLoginResponse) result;
			String mMsg = register.getMsg();
			if (register.getUserinfo() != null) {
				UserId = register.getUserinfo().getUser_id();
				register();
			}
			// Fills %s in the server message with the user name; when userinfo is null the call
			// throws, the exception is swallowed and the message is shown unchanged.
			try {
				mMsg = mMsg.replace("%s", register.getUserinfo().getUser_name());
			} catch (Exception e) {
			}
			Toast.makeText(this, mMsg, Toast.LENGTH_SHORT).show();
			// Success is recognised either by the exact success text or by code "1"; only then are
			// the login type, phone and password written with TotalFunction.WriteData and the
			// screen closed.
			if (mMsg.equals("注册成功") || register.getCode().equals("1")) {
				TotalFunction.WriteData(mContext, "USER_TYPE",
						"USER_TYPE_MOBILE");
				String mUserName = et_phonenumber.getText().toString();
				String mUserPwd = et_password.getText().toString();
				TotalFunction.WriteData(mContext, "USER_NAME", mUserName);
				TotalFunction.WriteData(mContext, "USER_PWD", mUserPwd);
				finish();
			}
			break;
		case 10002:
			register = (UserLoginResponse) result;
			Toast.makeText(this, register.getMsg(), Toast.LENGTH_SHORT).show();
			// The countdown on the code button starts for every reply except the exact
			// already-registered text, so other error messages also start it.
			if (!register.getMsg().toString().equals("手机号码已被注册")) {
				CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(
						btn_obtain, 60000, 1000);
				mCountDownTimerUtils.start();
			}
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Every failure, whatever its request code or state, shows the same generic toast after
		// the base handling.
		super.onFailure(requestCode, state, result);
		Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
	}

	/***************************************************************************************************
	 * 环行IM注册
	 */
	private String UserId;
	/**
	 * Creates the chat account from the server user id and the typed password, returning silently
	 * if either is empty; the SDK call runs on a new thread, and its outcome is handled back on
	 * the UI thread.
	 */
	public void register() {
		 final String username = UserId;
		 final String pwd = password;
		if (TextUtils.isEmpty(username)) {
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			return;
		}
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.Is_the_registered));
		pd.show();

		new Thread(new Runnable() {
			public void run() {
				try {
					// call method in SDK
					EMClient.getInstance().createAccount(username, pwd);
					runOnUiThread(new Runnable() {
						public void run() {
							// The dialog is dismissed only while the activity is alive, so a late
							// SDK reply does not touch the window of a destroyed activity.
							if (!UserBindingActivity.this.isDestroyed())
								pd.dismiss();
							// save current user
							DemoHelper.getInstance().setCurrentUserName(username);
							finish();
						}
					});
				} catch (final HyphenateException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (!UserBindingActivity.this.isDestroyed())
								pd.dismiss();
							// Maps SDK error codes to toasts; an account that already exists is
							// treated as no error and shows nothing, and any unlisted code gets
							// the general failure message.
							int errorCode=e.getErrorCode();
			                if(errorCode==EMError.NETWORK_ERROR){
			                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
			                }else if(errorCode==EMError.USER_ALREADY_EXIST){
			                    // account already exists: nothing to report
			                }else if(errorCode==EMError.USER_AUTHENTICATION_FAILED){
			                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
			                }else if(errorCode==EMError.USER_ILLEGAL_ARGUMENT){
			                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name),Toast.LENGTH_SHORT).show();
			                }else {
			                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed), Toast.LENGTH_SHORT).show();
			                }
						}
					});
				}
			}
		}).start();
	}


}
