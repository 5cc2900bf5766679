/*
 * Holds the user fields returned by a login answer. These are the shop account's user_id and
 * user_name and, for a WeChat user the shop does not know yet, the uid, nickname and headimgurl.
 */
package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseModel;

/**
 * 用户信息；未绑定的微信用户带 uid、nickname、headimgurl
 */
public class UserData extends BaseModel {
	private static final long serialVersionUID = 3699051655495378591L;
	/**
	 * WXEntryActivity uses this value as the chat login name after the shop accepts a login.
	 */
	private String user_id;
	private String user_name;
	/**
	 * uid, nickname and headimgurl are the three extras WXEntryActivity passes to
	 * UserBindingActivity.
	 */
	private String uid;
	private String nickname;
	private String headimgurl;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
