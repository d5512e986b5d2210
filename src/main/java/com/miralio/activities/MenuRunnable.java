package com.miralio.activities;

final class MenuRunnable implements Runnable {
    final MenuLoadTask task;
    
    MenuRunnable(MenuLoadTask menuloadtask)
    {
        this.task = menuloadtask;
    }

    /**
     * Posted to the UI thread by MenuLoadTask's background step.
     */
    public final void run()
    {
        task.menu.updateScrollViewLayout(0);
    }
}
