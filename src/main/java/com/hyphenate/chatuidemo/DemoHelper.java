/*
 * Lazily created singleton that reports whether the chat client has logged in before and holds the
 * current user name that callers set.
 */
package com.hyphenate.chatuidemo;

import com.hyphenate.chat.EMClient;

/**
 * 聊天帮助类：登录状态与当前用户
 */
public class DemoHelper {
	private static DemoHelper instance;
	private String username;

	private DemoHelper() {
	}

	/**
	 * Synchronized so that the null check and the creation happen as one step, and concurrent
	 * first calls all get the same instance.
	 */
	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/** 是否已登录聊天服务 */
	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	public void setCurrentUserName(String username) {
		this.username = username;
	}
}
