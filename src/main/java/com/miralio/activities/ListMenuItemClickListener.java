/*
 * Handles a tap on a ListMenu row. It looks up the row's screen id in listMenu.screenIds by list
 * position, shows the shared progress dialog only for rows that open a screen, and always hands
 * the position to a ListItemLaunchThread, which does the launch work off the UI thread.
 */
package com.miralio.activities;

import android.view.View;
import android.widget.AdapterView;

final class ListMenuItemClickListener implements AdapterView.OnItemClickListener
{
   final ListMenu listMenu;

   ListMenuItemClickListener(final ListMenu listMenu)
   {
      this.listMenu = listMenu;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      parent.getChildAt(position);
      // Rows with screen id -1 open no screen, so they get no progress dialog and are disabled
      // instead.
      if(listMenu.screenIds[position] != -1) {
         listMenu.progressDialog.show();
         listMenu.progressDialog.setCanceledOnTouchOutside(true);
         listMenu.progressDialog.setOnCancelListener(new ListMenuItemCancelListener(this));
      }
      else {
         view.setEnabled(false);
      }

      // Starts for every row; for -1 rows the thread returns at once.
      new ListItemLaunchThread(this, position).start();
   }
}
