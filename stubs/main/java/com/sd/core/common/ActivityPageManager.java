// Stand-in for the sd.core framework's page manager: the open activities, and release of a
// finished page's views.
package com.sd.core.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public class ActivityPageManager {

	private static final ActivityPageManager INSTANCE = new ActivityPageManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityPageManager getInstance() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Drops the listeners and drawable callbacks of a view tree so it can be collected. */
	public static void unbindReferences(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindReferences(group.getChildAt(i));
			}
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		} else {
			view.setOnClickListener(null);
		}
	}
}
