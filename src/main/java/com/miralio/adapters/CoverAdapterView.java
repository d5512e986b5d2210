/*
 * Selection lives in paired position and row-id fields: setSelectedPosition or a restore sets
 * them, CoverDataSetObserver updates counts and flags as the adapter changes, and
 * checkSelectionChanged decides whether and when the selected listener hears of it. Saved state
 * holds only the selected position.
 */
package com.miralio.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose children come from an adapter, one child per item (child i shows item i).
 * It keeps the item count and the selected item in step with the adapter through
 * CoverDataSetObserver, tells the OnCoverItemSelectedListener when the selection changes and the
 * OnCoverItemClickListener when an item is tapped.
 */
public abstract class CoverAdapterView<T extends Adapter> extends ViewGroup {

	public static final long INVALID_ROW_ID = Long.MIN_VALUE;

	/**
	 * Set by CoverDataSetObserver on every change or invalidation; while it is true, selection
	 * reports are posted instead of made at once.
	 */
	protected boolean dataChanged;
	/** After a data change, the next layout selects syncPosition again. */
	protected boolean needSync;
	protected int syncPosition;
	/**
	 * Item counts before and after the last adapter notification, kept up to date by
	 * CoverDataSetObserver.
	 */
	protected int oldItemCount;
	protected int itemCount;
	/**
	 * Position -1 means nothing is selected and is always set together with INVALID_ROW_ID.
	 */
	protected int nextSelectedPosition = -1;
	protected long nextSelectedRowId = INVALID_ROW_ID;
	protected int selectedPosition = -1;
	protected long selectedRowId = INVALID_ROW_ID;
	/**
	 * The selection last reported, so that checkSelectionChanged can skip repeats.
	 */
	private int oldSelectedPosition = -1;
	private long oldSelectedRowId = INVALID_ROW_ID;
	private OnCoverItemClickListener onItemClickListener;
	private OnCoverItemSelectedListener onItemSelectedListener;
	private SelectionNotifier selectionNotifier;

	public CoverAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public void setOnItemClickListener(OnCoverItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemSelectedListener(OnCoverItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	/** Reports a tap on the item at position; false when no listener is set. */
	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener == null) {
			return false;
		}
		// The click sound plays only when a listener will receive the tap.
		playSoundEffect(SoundEffectConstants.CLICK);
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	protected void setSelectedPosition(int position) {
		nextSelectedPosition = selectedPosition = position;
		// A negative position skips the adapter; any other position needs a non-null adapter.
		nextSelectedRowId = selectedRowId = position < 0 ? INVALID_ROW_ID : getAdapter().getItemId(position);
		checkSelectionChanged();
	}

	protected void rememberSyncState() {
		// With no children there is nothing laid out to keep, so needSync is left as it was.
		if (getChildCount() > 0) {
			needSync = true;
			syncPosition = selectedPosition;
		}
	}

	protected void checkFocus() {
		T adapter = getAdapter();
		// A null adapter or zero items makes the view unfocusable.
		setFocusable(adapter != null && adapter.getCount() > 0);
	}

	/** Tells the listener of a new selection; while a data change waits for layout, later. */
	protected void checkSelectionChanged() {
		// Both position and row id are compared, so a repeated call with the same selection
		// reports nothing.
		if (selectedPosition == oldSelectedPosition && selectedRowId == oldSelectedRowId) {
			return;
		}
		oldSelectedPosition = selectedPosition;
		oldSelectedRowId = selectedRowId;
		if (onItemSelectedListener == null) {
			return;
		}
		if (dataChanged) {
			if (selectionNotifier == null) {
				selectionNotifier = new SelectionNotifier(this, (byte) 0);
			}
			selectionNotifier.post(selectionNotifier);
		} else {
			fireOnSelected();
		}
	}

	protected void fireOnSelected() {
		if (onItemSelectedListener == null) {
			return;
		}
		// selectedPosition is used as a child index, so a selection beyond the laid-out children
		// is reported as nothing selected.
		if (selectedPosition >= 0 && selectedPosition < getChildCount()) {
			onItemSelectedListener.onItemSelected(this, getChildAt(selectedPosition), selectedPosition, selectedRowId);
		} else {
			onItemSelectedListener.onNothingSelected(this);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle state = new Bundle();
		state.putParcelable("superState", super.onSaveInstanceState());
		// Only the selected position is saved, next to the superclass state.
		state.putInt("selectedPosition", selectedPosition);
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state came from onSaveInstanceState above.
		Bundle bundle = (Bundle) state;
		super.onRestoreInstanceState(bundle.getParcelable("superState"));
		// Marks the data as changed and asks for a resync, so the next layout selects the saved
		// position; a saved 3, for example, becomes syncPosition 3.
		dataChanged = true;
		needSync = true;
		syncPosition = bundle.getInt("selectedPosition");
		requestLayout();
	}
}
