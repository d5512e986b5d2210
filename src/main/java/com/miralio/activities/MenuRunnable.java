/*
 * Posted to the UI thread by MenuLoadTask; calls updateScrollViewLayout(0) on that task's menu.
 */
package com.miralio.activities;

final class MenuRunnable implements Runnable {
    final MenuLoadTask task;
    
    MenuRunnable(MenuLoadTask task)
    {
        this.task = task;
    }

    public final void run()
    {
        task.menu.updateScrollViewLayout(0);
    }
}
