package com.miralio.activities;

import android.content.DialogInterface;

/**
 * Dialog button listener that sends any button press to the menu's back handling.
 */
final class ListMenuBackPressListener implements DialogInterface.OnClickListener
{
   final ListMenu listMenu;

   ListMenuBackPressListener(final ListMenu listmenu1)
   {
      listMenu = listmenu1;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      listMenu.onBackPressed();
   }
}
