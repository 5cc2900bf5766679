// Stand-in for the Hyphenate chat SDK: joined groups, recorded in memory (static, synchronized).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

public class EMGroupManager {
	private static final List<String> joined = new ArrayList<String>();

	EMGroupManager() {
	}

	public void joinGroup(String groupId) throws HyphenateException {
		EMClient.requireUser();
		if (EMClient.isEmpty(groupId)) {
			throw new HyphenateException(EMError.USER_ILLEGAL_ARGUMENT, "illegal group id");
		}
		synchronized (joined) {
			if (!joined.contains(groupId)) {
				joined.add(groupId);
			}
		}
	}

	/** The ids of the groups joined, oldest first. */
	public List<String> getJoinedGroups() {
		synchronized (joined) {
			return new ArrayList<String>(joined);
		}
	}
}
