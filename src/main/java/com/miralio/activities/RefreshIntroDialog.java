/*
 * Dialog styled by RefreshIntroDialog and shown over the navigation screen, closed by the first
 * touch anywhere.
 */
package com.miralio.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.miralio.mobi72817677156.R;

final class RefreshIntroDialog extends Dialog {
   final aveNavigationActivity activity;
   final RelativeLayout layout;

   RefreshIntroDialog(aveNavigationActivity activity, Context context, RelativeLayout layout) {
      super(context, R.style.RefreshIntroDialog);
      this.activity = activity;
      this.layout = layout;
   }

   /**
    * Any touch dismisses the dialog, rebuilds the refresh button in the stored layout and stores
    * the refresh intro status as true; returning true consumes the event.
    */
   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      this.dismiss();
      this.activity.setRelativeLayoutRefreshButton(this.activity.context, this.layout, this.activity.getIntent(), this.activity);
      this.activity.application.setRefreshIntroStatus(this.activity.context, true);
      return true;
   }
}
