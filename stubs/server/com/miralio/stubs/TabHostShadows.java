package com.miralio.stubs;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Part of the host: Robolectric's own shadows give TabActivity a bare TabHost with no tabs and
 * no content, which the tab menu can't be set up on. These empty shadows let the framework's
 * real TabActivity and TabHost run instead (robolectric.properties names them).
 */
public final class TabHostShadows {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}
}
