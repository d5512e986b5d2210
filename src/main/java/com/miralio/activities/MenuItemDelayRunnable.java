/*
 * Delayed half of a menu item tap: runs the menu's click for the saved position, then cancels the
 * dialog that MenuItemClickTask showed.
 */
package com.miralio.activities;

final class MenuItemDelayRunnable implements Runnable {

	final MenuItemClickTask task;

	MenuItemDelayRunnable(MenuItemClickTask clickTask) {
        this.task = clickTask;
    }

    @Override
    public final void run() {
        task.listener.menu.clickMenuItem(task.position);
        task.listener.menu.progressDialog.cancel();
    }

}
