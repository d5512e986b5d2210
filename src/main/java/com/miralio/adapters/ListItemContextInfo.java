/*
 * Carries the view, adapter position and row id of a long-pressed list item to a context-menu
 * handler through public fields.
 */
package com.miralio.adapters;

import android.view.ContextMenu;
import android.view.View;

public final class ListItemContextInfo implements ContextMenu.ContextMenuInfo {
    public View targetView;
    public int position;
    public long id;
    
    public ListItemContextInfo(View view, int pos, long id) {
        this.targetView = view;
        this.position = pos;
        this.id = id;
    }
}
