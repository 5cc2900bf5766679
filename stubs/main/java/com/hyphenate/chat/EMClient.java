// Stand-in for the Hyphenate chat SDK: in-memory accounts and the signed-in user (static, synchronized; no server).
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

public class EMClient {
	private static final EMClient INSTANCE = new EMClient();
	private static final Map<String, String> accounts = new HashMap<String, String>();
	private static String currentUser;

	private final EMContactManager contactManager = new EMContactManager();
	private final EMGroupManager groupManager = new EMGroupManager();

	private EMClient() {
	}

	public static EMClient getInstance() {
		return INSTANCE;
	}

	public void createAccount(String user, String pwd) throws HyphenateException {
		if (isEmpty(user) || isEmpty(pwd)) {
			throw new HyphenateException(EMError.USER_ILLEGAL_ARGUMENT, "illegal user name or password");
		}
		synchronized (EMClient.class) {
			if (accounts.containsKey(user)) {
				throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user already exist");
			}
			accounts.put(user, pwd);
		}
	}

	/** Synchronous. A name not known yet is taken as a new account with this password. */
	public void login(String user, String pwd) throws HyphenateException {
		if (isEmpty(user) || isEmpty(pwd)) {
			throw new HyphenateException(EMError.USER_ILLEGAL_ARGUMENT, "illegal user name or password");
		}
		synchronized (EMClient.class) {
			String known = accounts.get(user);
			if (known != null && !known.equals(pwd)) {
				throw new HyphenateException(EMError.USER_AUTHENTICATION_FAILED, "wrong password");
			}
			if (known == null) {
				accounts.put(user, pwd);
			}
			currentUser = user;
		}
	}

	/**
	 * Takes no argument, unlike the SDK's logout, which takes a flag for unbinding the push token.
	 */
	public void logout() {
		synchronized (EMClient.class) {
			currentUser = null;
		}
	}

	/**
	 * Only static memory is read, so this is false after a process restart, while the SDK
	 * remembers a login across restarts.
	 */
	public boolean isLoggedInBefore() {
		return getCurrentUser() != null;
	}

	public String getCurrentUser() {
		synchronized (EMClient.class) {
			return currentUser;
		}
	}

	public EMContactManager contactManager() {
		return contactManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	/** The signed-in user, or USER_NOT_FOUND when nobody is signed in. */
	static String requireUser() throws HyphenateException {
		String user = INSTANCE.getCurrentUser();
		if (user == null) {
			throw new HyphenateException(EMError.USER_NOT_FOUND, "not logged in");
		}
		return user;
	}

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
