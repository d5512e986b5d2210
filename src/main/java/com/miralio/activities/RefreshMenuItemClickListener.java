/*
 * Menu item handler that refreshes the navigation grid by building a fresh MenuListAdapter from
 * the activity's current navigation items, grid dimensions, screen ids and types, login flag and
 * styling fields.
 */
package com.miralio.activities;

import android.view.MenuItem;

import com.miralio.adapters.MenuListAdapter;

final class RefreshMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
   final aveNavigationActivity activity;

   RefreshMenuItemClickListener(aveNavigationActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      this.activity.gridView.setAdapter(new MenuListAdapter(this.activity, this.activity.gridView, this.activity.navigationItems, this.activity.rowCount, this.activity.columnCount, this.activity.screenIds, this.activity.screenTypes, this.activity.loginActive, this.activity.columnParam, this.activity.unselectedColor, this.activity.pageIndicator, this.activity.backgroundDrawable));
      this.activity.gridView.notifyDataSetChanged();
      // Returning true marks the menu click as handled.
      return true;
   }
}
