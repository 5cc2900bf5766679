/*
 * Login reply holding a code string and the user data returned with it, alongside the base
 * response fields.
 */
package hz.resfine.cnkx.model.response;

import hz.resfine.cnkx.model.UserData;
import hz.resfine.cnkx.model.base.BaseResponse;

public class UserLoginResponse extends BaseResponse {
	private static final long serialVersionUID = -3678266658229226911L;
	/**
	 * Stored as text; its values are not checked here.
	 */
	private String code;
	private UserData userinfo;

	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	public UserData getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserData userinfo) {
		this.userinfo = userinfo;
	}
	
	
}
