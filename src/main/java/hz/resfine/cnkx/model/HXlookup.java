package hz.resfine.cnkx.model;

import hz.resfine.cnkx.model.base.BaseResponse;

/**
 * 环信用户查询结果
 */
public class HXlookup extends BaseResponse {
	private static final long serialVersionUID = 2278452976963704008L;
	private String user_id;
	private String nickname;
	private String headimg;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
}
