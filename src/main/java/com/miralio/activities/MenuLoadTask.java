/*
 * Shows the menu's progress dialog before starting, hands a MenuRunnable to the UI thread from the
 * background step, since only that thread may touch views, and dismisses the dialog afterwards.
 */
package com.miralio.activities;

import android.os.AsyncTask;

final class MenuLoadTask extends AsyncTask<Void, Void, Void> {
    final SlidingMenu menu;
    
    MenuLoadTask(SlidingMenu menu)
    {
        this.menu = menu;
    }

    protected final Void doInBackground(Void params[])
    {
        menu.runOnUiThread(new MenuRunnable(this));
        return null;
    }

    protected final void onPostExecute(Void result)
    {
        menu.progressDialog.dismiss();
    }

    protected final void onPreExecute()
    {
        menu.progressDialog.show();
    }
}
