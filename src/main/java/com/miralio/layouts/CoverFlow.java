/*
 * Creates a child for every adapter item at once and lays them out left to right, starting from a
 * first cover centred in the view. It then moves along the row only by scrolling the view itself,
 * so a cover's child index is always its adapter position. setAdapter raises dataChanged; the next
 * onLayout rebuilds the children, reusing old views by index, clamps the selection into range and
 * jumps the scroll to it. Every touch goes through the GestureDetector: onDown records the cover
 * under the finger, and onScroll, onFling and taps move the scroll and the selection together,
 * with the Scroller animating through computeScroll.
 */
package com.miralio.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import com.miralio.adapters.CoverDataSetObserver;
import com.miralio.adapters.CoverAdapterView;
import com.miralio.adapters.ListItemContextInfo;
import com.miralio.adapters.OnCoverItemLongClickListener;

/**
 * A horizontal row of covers, side by side with the given spacing (negative: they overlap). The
 * selected cover sits in the middle; a drag or a fling scrolls the row and selects the cover that
 * comes to rest in the middle; a tap brings the tapped cover there and reports it.
 */
public class CoverFlow extends CoverAdapterView<SpinnerAdapter> implements GestureDetector.OnGestureListener {

	private SpinnerAdapter adapter;
	private CoverDataSetObserver dataObserver;
	/**
	 * Added after each cover's measured width in onLayout: with covers 100 wide and a spacing of
	 * -20, each cover starts 80 pixels to the right of the one before.
	 */
	private int spacing;
	/**
	 * Children taken out by recycleAllViews, keyed by child index, so onLayout hands item i the
	 * view that last showed item i. It is emptied once a rebuild is done.
	 */
	private final SparseArray<View> recycledViews = new SparseArray<View>();
	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	/**
	 * Index of the cover under the last ACTION_DOWN, or -1 when the touch missed every cover; tap
	 * and long press act only on this index.
	 */
	private int downTouchPosition = -1;
	private OnCoverItemLongClickListener onItemLongClickListener;
	private ListItemContextInfo contextMenuInfo;

	public CoverFlow(Context context) {
		this(context, null);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, this);
		scroller = new Scroller(context);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(SpinnerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		// The old children are removed and then dropped from the recycle set, so views built by
		// the previous adapter are never passed to the new one as convertView.
		recycleAllViews();
		recycledViews.clear();
		this.adapter = adapter;
		oldItemCount = itemCount;
		itemCount = adapter == null ? 0 : adapter.getCount();
		if (adapter != null) {
			dataObserver = new CoverDataSetObserver(this);
			adapter.registerDataSetObserver(dataObserver);
		}
		dataChanged = true;
		// Cleared so the next layout restores selectedPosition rather than syncPosition.
		needSync = false;
		setSelectedPosition(itemCount > 0 ? 0 : -1);
		checkFocus();
		requestLayout();
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		requestLayout();
	}

	public void setOnItemLongClickListener(OnCoverItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	/** Takes the covers out; the next layout hands them back to the adapter to reuse. */
	public void recycleAllViews() {
		for (int i = 0; i < getChildCount(); i++) {
			recycledViews.put(i, getChildAt(i));
		}
		// Removing the views in layout does not request a new layout, which matters because
		// onLayout calls this too.
		removeAllViewsInLayout();
	}

	public void dispatchUnpress() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setPressed(false);
		}
		setPressed(false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter == null) {
			return;
		}
		boolean rebuilt = dataChanged || getChildCount() != itemCount;
		if (rebuilt) {
			// A rebuild happens after setAdapter or whenever the child count no longer matches
			// itemCount. A pending sync position takes priority over the current selection, and it
			// is used only once.
			int position = needSync ? syncPosition : selectedPosition;
			needSync = false;
			recycleAllViews();
			for (int i = 0; i < itemCount; i++) {
				View child = adapter.getView(i, recycledViews.get(i), this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				addViewInLayout(child, -1, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
			}
			recycledViews.clear();
			// The kept position is clamped to 0..itemCount-1: with 5 items, 7 becomes 4 and -1
			// becomes 0. An empty adapter selects -1.
			setSelectedPosition(itemCount == 0 ? -1 : Math.max(0, Math.min(position, itemCount - 1)));
			dataChanged = false;
		}
		int width = r - l;
		int height = b - t;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, params.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, params.height));
			// Only the first cover is centred, and every later one follows from it: in a view 400
			// wide with a first cover 100 wide, x starts at 150.
			if (i == 0) {
				x = (width - child.getMeasuredWidth()) / 2;
			}
			int top = (height - child.getMeasuredHeight()) / 2;
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + spacing;
		}
		// After a rebuild or a size change, any running animation is stopped and the scroll jumps
		// without animation to centre the selection.
		if ((rebuilt || changed) && selectedPosition >= 0) {
			scroller.forceFinished(true);
			scrollTo(scrollXFor(selectedPosition), 0);
		}
	}

	/** The scroll that puts the cover at position in the middle. */
	private int scrollXFor(int position) {
		// Centre of the cover minus half the view width. In a view 400 wide, a cover spanning 150
		// to 250 gives 0, which is the scroll the first cover always has. The position must be a
		// valid child index.
		View child = getChildAt(position);
		return child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
	}

	/**
	 * Linear search for the cover whose centring scroll is closest to scrollX. A tie keeps the
	 * lower index, and with no children the result is 0, so callers check the count first.
	 */
	private int positionNearest(int scrollX) {
		int nearest = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (Math.abs(scrollXFor(i) - scrollX) < Math.abs(scrollXFor(nearest) - scrollX)) {
				nearest = i;
			}
		}
		return nearest;
	}

	/** Selects the cover at position and scrolls it to the middle. */
	private void scrollToPosition(int position) {
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		setSelectedPosition(position);
		scroller.startScroll(getScrollX(), 0, scrollXFor(position) - getScrollX(), 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A drag that ends without a fling settles on the cover nearest the middle.
			if (scroller.isFinished()) {
				// selectedPosition here is the cover onScroll last chose as nearest. After a fling
				// the scroller is still running toward its own target, so this step is skipped.
				scrollToPosition(selectedPosition);
			}
			dispatchUnpress();
		}
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		scroller.forceFinished(true);
		downTouchPosition = -1;
		// The touch point is shifted by the scroll into the content coordinates the children are
		// laid out in.
		int x = (int) e.getX() + getScrollX();
		int y = (int) e.getY() + getScrollY();
		// Later covers lie on top of earlier ones where they overlap.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				downTouchPosition = i;
				child.setPressed(true);
				break;
			}
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (downTouchPosition < 0) {
			return false;
		}
		scrollToPosition(downTouchPosition);
		performItemClick(getChildAt(downTouchPosition), downTouchPosition, adapter.getItemId(downTouchPosition));
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (getChildCount() == 0) {
			return false;
		}
		// The scroll is clamped so neither end cover can pass the middle. distanceX is positive
		// when the finger moves left, which scrolls toward later covers.
		int scrollX = Math.max(scrollXFor(0), Math.min(scrollXFor(getChildCount() - 1), getScrollX() + (int) distanceX));
		scrollTo(scrollX, 0);
		setSelectedPosition(positionNearest(scrollX));
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (getChildCount() == 0) {
			return false;
		}
		// The fling uses the same range as a drag; the velocity is negated because a leftward
		// fling, which has negative velocity, must increase the scroll.
		scroller.fling(getScrollX(), 0, -(int) velocityX, 0, scrollXFor(0), scrollXFor(getChildCount() - 1), 0, 0);
		// The landing point is moved onto the nearest cover's centring scroll, so the animation
		// ends with that cover in the middle; it is selected before the animation arrives.
		int position = positionNearest(scroller.getFinalX());
		scroller.setFinalX(scrollXFor(position));
		setSelectedPosition(position);
		invalidate();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (downTouchPosition < 0) {
			return;
		}
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		View child = getChildAt(downTouchPosition);
		long id = adapter.getItemId(downTouchPosition);
		// A listener that returns true consumes the press; otherwise, or when there is no
		// listener, the context menu opens with this cover's info.
		if (onItemLongClickListener == null || !onItemLongClickListener.onItemLongClick(this, child, downTouchPosition, id)) {
			contextMenuInfo = new ListItemContextInfo(child, downTouchPosition, id);
			showContextMenuForChild(this);
		}
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return contextMenuInfo;
	}
}
