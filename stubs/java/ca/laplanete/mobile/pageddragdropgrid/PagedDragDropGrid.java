/*
 * Stand-in for the PagedDragDropGrid view of the paged drag-and-drop grid library
 * (ca.laplanete.mobile.pageddragdropgrid), which no registry serves. Written from the app's callers
 * (aveNavigationActivity, RefreshMenuItemClickListener, PageChangeListener, layout paged_grid).
 * It shows pages of cells and turns pages on a horizontal swipe; it does no drag and drop.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A grid that shows one page of its adapter at a time, laid out as
 * {@code rowCount()} rows by {@code columnCount()} columns of equal cells that fill the view
 * (less its padding). Cells are filled row by row.
 * <p>
 * A horizontal swipe to the left shows the next page, to the right the previous one. A swipe
 * counts when it is dragged over a quarter of the width, or flung in the direction dragged.
 * After a page change the {@link OnPageChangedListener} is told. A tap without a swipe goes to
 * the cell under it, so the cells' own click listeners work.
 */
public class PagedDragDropGrid extends ViewGroup {

	private PagedDragDropGridAdapter adapter;
	private OnPageChangedListener pageChangedListener;
	private int currentPage = 0;
	private int cellWidth = 0;
	private int cellHeight = 0;

	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;
	private boolean swiping = false;

	/** Creates a grid from a layout. */
	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/** Creates a grid from a layout with a default style. */
	public PagedDragDropGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	/**
	 * Sets the adapter and shows its page. The current page is kept if the new adapter has it,
	 * else the last page is shown.
	 */
	public void setAdapter(PagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		refresh();
	}

	/** Sets the listener told of page changes; null removes it. */
	public void setOnPageChangedListener(OnPageChangedListener listener) {
		this.pageChangedListener = listener;
	}

	/**
	 * Asks the adapter again for the current page and lays it out anew. If the page no longer
	 * exists the last page is shown (and the listener told).
	 */
	public void notifyDataSetChanged() {
		refresh();
	}

	/** @return the page shown, counted from 0 */
	public int currentPage() {
		return currentPage;
	}

	/**
	 * Shows the given page (for instance one saved in onSaveInstanceState). The page is clamped
	 * to the adapter's pages; before an adapter is set it is kept for the adapter to come. The
	 * listener is told if the page changed.
	 */
	public void restoreCurrentPage(int page) {
		if (adapter == null) {
			currentPage = Math.max(0, page);
			return;
		}
		showPage(page);
	}

	// ---- pages ----

	private int pageCount() {
		return adapter == null ? 0 : Math.max(0, adapter.pageCount());
	}

	private int clampPage(int page) {
		int count = pageCount();
		if (count == 0) {
			return 0;
		}
		return Math.max(0, Math.min(page, count - 1));
	}

	private void refresh() {
		int old = currentPage;
		if (adapter != null) {
			currentPage = clampPage(currentPage);
		}
		populate();
		if (adapter != null && old != currentPage) {
			firePageChanged();
		}
	}

	private void showPage(int page) {
		int target = clampPage(page);
		if (target == currentPage) {
			return;
		}
		currentPage = target;
		populate();
		firePageChanged();
	}

	private void firePageChanged() {
		if (pageChangedListener != null) {
			pageChangedListener.onPageChanged(this, currentPage);
		}
	}

	private int rows() {
		return adapter == null ? 1 : Math.max(1, adapter.rowCount());
	}

	private int columns() {
		return adapter == null ? 1 : Math.max(1, adapter.columnCount());
	}

	/** Replaces the children by the cells of the current page. */
	private void populate() {
		removeAllViews();
		if (adapter != null && pageCount() > 0) {
			int count = Math.min(Math.max(0, adapter.itemCountInPage(currentPage)), rows() * columns());
			for (int i = 0; i < count; i++) {
				View cell = adapter.view(currentPage, i);
				if (cell == null) {
					cell = new View(getContext());
				}
				ViewParent parent = cell.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(cell);
				}
				addView(cell);
			}
		}
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	// ---- layout ----

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int rows = rows();
		int cols = columns();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int padX = getPaddingLeft() + getPaddingRight();
		int padY = getPaddingTop() + getPaddingBottom();

		int cellW = widthMode == MeasureSpec.UNSPECIFIED ? -1 : Math.max(0, (width - padX) / cols);
		int cellH = heightMode == MeasureSpec.UNSPECIFIED ? -1 : Math.max(0, (height - padY) / rows);
		if (cellW < 0 || cellH < 0) {
			// No size given: cells take the size of the largest cell view.
			int maxW = 0;
			int maxH = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(cellSpec(cellW), cellSpec(cellH));
				maxW = Math.max(maxW, child.getMeasuredWidth());
				maxH = Math.max(maxH, child.getMeasuredHeight());
			}
			if (cellW < 0) {
				cellW = maxW;
			}
			if (cellH < 0) {
				cellH = maxH;
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY));
		}
		cellWidth = cellW;
		cellHeight = cellH;
		setMeasuredDimension(widthMode == MeasureSpec.UNSPECIFIED ? cellW * cols + padX : width,
				heightMode == MeasureSpec.UNSPECIFIED ? cellH * rows + padY : height);
	}

	private static int cellSpec(int size) {
		return size < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cols = columns();
		for (int i = 0; i < getChildCount(); i++) {
			int left = getPaddingLeft() + (i % cols) * cellWidth;
			int top = getPaddingTop() + (i / cols) * cellHeight;
			getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
		}
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		return true;
	}

	// ---- swiping ----

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			track(ev);
			if (!swiping && isHorizontalDrag(ev)) {
				beginSwipe();
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				endGesture();
			}
			return swiping;
		default:
			return swiping;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			track(ev);
			if (!swiping && isHorizontalDrag(ev)) {
				beginSwipe();
			}
			if (swiping) {
				followFinger(ev.getX() - downX);
			}
			return true;
		case MotionEvent.ACTION_UP:
			track(ev);
			if (swiping) {
				finishSwipe(ev.getX() - downX);
			}
			endGesture();
			return true;
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			endGesture();
			return true;
		default:
			return true;
		}
	}

	private void startGesture(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		} else {
			velocityTracker.clear();
		}
		velocityTracker.addMovement(ev);
	}

	private void track(MotionEvent ev) {
		if (velocityTracker != null) {
			velocityTracker.addMovement(ev);
		}
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		return dx > touchSlop && dx > dy;
	}

	private void beginSwipe() {
		swiping = true;
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/** Moves the page with the finger; half as far where there is no page to go to. */
	private void followFinger(float dx) {
		boolean noPage = (dx > 0 && currentPage == 0) || (dx < 0 && currentPage >= pageCount() - 1);
		scrollTo((int) (noPage ? -dx / 2 : -dx), 0);
	}

	private void finishSwipe(float dx) {
		scrollTo(0, 0);
		int threshold = Math.max((getWidth() - getPaddingLeft() - getPaddingRight()) / 4, 2 * touchSlop);
		float vx = 0;
		if (velocityTracker != null) {
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			vx = velocityTracker.getXVelocity();
		}
		int step = 0;
		if (Math.abs(dx) > threshold) {
			step = dx < 0 ? 1 : -1;
		} else if (Math.abs(vx) > minFlingVelocity && (vx < 0) == (dx < 0) && dx != 0) {
			step = vx < 0 ? 1 : -1;
		}
		if (step != 0) {
			showPage(currentPage + step);
		}
	}

	private void endGesture() {
		swiping = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
