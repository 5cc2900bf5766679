/*
 * Adds the common response fields msg and error to BaseModel. Every response class in this
 * document that extends this class inherits both fields.
 */
package hz.resfine.cnkx.model.base;

import hz.resfine.cnkx.model.base.BaseModel;

/**
 * 接口返回的公共字段
 */
public class BaseResponse extends BaseModel {
	private static final long serialVersionUID = 5302009512475251218L;
	private String msg;
	/**
	 * Being an int, error reads 0 until setError is called.
	 */
	private int error;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}
}
