// Stand-in for the Hyphenate chat SDK: the exception its calls throw, carrying an EMError code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;

	public HyphenateException(int errorCode, String desc) {
		super(desc);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
