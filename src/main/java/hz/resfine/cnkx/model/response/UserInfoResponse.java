/*
 * Wraps one user record, read and written through getTotal and setTotal.
 */
package hz.resfine.cnkx.model.response;

import hz.resfine.cnkx.model.UserData;
import hz.resfine.cnkx.model.base.BaseResponse;

public class UserInfoResponse extends BaseResponse {
	private static final long serialVersionUID = -3678266658229226911L;
	private UserData user;

	/**
	 * Returns null until setTotal is called.
	 */
	public UserData getTotal() {
		return user;
	}

	public void setTotal(UserData user) {
		this.user = user;
	}
	
	
}
