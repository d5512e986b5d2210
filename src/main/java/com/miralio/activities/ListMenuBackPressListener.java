/*
 * Built by ListMenu for its empty-content dialog, which cannot be cancelled, so this listener is
 * that dialog's only way out; which button was pressed does not matter.
 */
package com.miralio.activities;

import android.content.DialogInterface;

/**
 * Dialog button listener that sends any button press to the menu's back handling.
 */
final class ListMenuBackPressListener implements DialogInterface.OnClickListener
{
   final ListMenu listMenu;

   ListMenuBackPressListener(final ListMenu listMenu)
   {
      this.listMenu = listMenu;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      listMenu.onBackPressed();
   }
}
