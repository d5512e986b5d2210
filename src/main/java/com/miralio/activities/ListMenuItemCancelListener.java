/*
 * ListMenuItemClickListener sets this as the progress dialog's cancel listener; onCancel does
 * nothing, so the launch thread it started carries on.
 */
package com.miralio.activities;

import android.content.DialogInterface;

/**
 * Cancel listener for the launch progress dialog; cancelling only closes the dialog.
 */
final class ListMenuItemCancelListener implements DialogInterface.OnCancelListener
{
   final ListMenuItemClickListener itemClick;

   ListMenuItemCancelListener(final ListMenuItemClickListener itemClick)
   {
      this.itemClick = itemClick;
   }

   @Override
   public final void onCancel(DialogInterface dialog)
   {
   }
}
