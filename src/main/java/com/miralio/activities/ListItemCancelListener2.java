package com.miralio.activities;

import android.content.DialogInterface;

/**
 * Cancel listener for the launch progress dialog; cancelling only closes the dialog.
 */
final class ListItemCancelListener2 implements DialogInterface.OnCancelListener
{
   final ListItemClickListener2 itemClick;

   ListItemCancelListener2(final ListItemClickListener2 itemclicklistener2)
   {
      itemClick = itemclicklistener2;
   }

   @Override
   public final void onCancel(DialogInterface dialog)
   {
   }
}
