/*
 * Part of the host: Robolectric's own shadows give TabActivity a bare TabHost with no tabs and
 * no content, which the tab menu can't be set up on. These empty shadows let the framework's
 * real TabActivity, TabHost and TabSpec run instead, and a tab's activity is started the way
 * Robolectric starts activities, since its ActivityThread can't embed one (robolectric.properties
 * names them).
 */
package com.miralio.stubs;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

public final class TabHostShadows {

	/**
	 * Unlike Android's LocalActivityManager, a changed intent starts a new activity here but
	 * leaves the old one undestroyed.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class EmbeddedActivities {
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> controller = started.get(id);
			if (controller == null || !controller.getIntent().filterEquals(intent)) {
				try {
					controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create().start().resume();
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException(e);
				}
				started.put(id, controller);
			}
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return null;
		}
	}
}
