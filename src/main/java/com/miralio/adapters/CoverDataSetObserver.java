/*
 * Turns adapter notifications into CoverAdapterView state: invalidation empties the selection and,
 * for stable-id adapters, saves the view state; the next change updates the counts and either
 * restores that state or remembers the current selection, then refocuses and relayouts.
 */
package com.miralio.adapters;

import android.database.DataSetObserver;
import android.os.Parcelable;

/**
 * Keeps a CoverAdapterView's item counts and selection in step with its adapter's change
 * notifications.
 */
public final class CoverDataSetObserver extends DataSetObserver
{
    private Parcelable savedState;
    final CoverAdapterView owner;

    public CoverDataSetObserver(CoverAdapterView view)
    {
    	super();
        savedState = null;
        owner = view;
    }

    public final void onChanged()
    {
        owner.dataChanged = true;
        owner.oldItemCount = owner.itemCount;
        // The counts are shifted before the test below, which reads both.
        owner.itemCount = owner.getAdapter().getCount();
        // Saved state is restored only when ids are stable, a state was saved, and the data went
        // from empty to non-empty. Otherwise the current selection is remembered for resync.
        if(!owner.getAdapter().hasStableIds() || savedState == null || owner.oldItemCount != 0 || owner.itemCount <= 0)
        {
            owner.rememberSyncState();
        } else
        {
            // Restore the state saved when the data was invalidated.
            owner.onRestoreInstanceState(savedState);
            // Cleared so the state is restored at most once. For example, invalidated at 5 items
            // with item 2 selected, then changed to 4 items: oldItemCount is 0 and itemCount 4, so
            // syncPosition becomes 2.
            savedState = null;
        }
        owner.checkFocus();
        owner.requestLayout();
    }

    public final void onInvalidated()
    {
        owner.dataChanged = true;
        // Only adapters with stable ids get a saved state, which onChanged restores once items
        // return.
        if(owner.getAdapter().hasStableIds())
            savedState = owner.onSaveInstanceState();
        owner.oldItemCount = owner.itemCount;
        owner.itemCount = 0;
        owner.nextSelectedPosition = -1;
        // This is Long.MIN_VALUE, the same value as AdapterView.INVALID_ROW_ID. It pairs with
        // position -1.
        owner.nextSelectedRowId = CoverAdapterView.INVALID_ROW_ID;
        owner.selectedPosition = -1;
        owner.selectedRowId = CoverAdapterView.INVALID_ROW_ID;
        owner.needSync = false;
        // Reports the cleared selection; since dataChanged is already true, the report is posted
        // instead of made at once.
        owner.checkSelectionChanged();
        owner.checkFocus();
        owner.requestLayout();
    }
}
