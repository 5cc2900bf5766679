// Stand-in for the Hyphenate chat SDK: contact requests, recorded in memory (static, synchronized).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

public class EMContactManager {
	private static final List<String> sent = new ArrayList<String>();

	EMContactManager() {
	}

	public void addContact(String username, String reason) throws HyphenateException {
		String me = EMClient.requireUser();
		if (EMClient.isEmpty(username) || username.equals(me)) {
			throw new HyphenateException(EMError.USER_ILLEGAL_ARGUMENT, "illegal contact name");
		}
		synchronized (sent) {
			sent.add(username);
		}
	}

	/** The user names a contact request was sent to, oldest first. */
	public List<String> getSentRequests() {
		synchronized (sent) {
			return new ArrayList<String>(sent);
		}
	}
}
