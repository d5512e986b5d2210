/*
 * Stand-in for the PagedDragDropGridAdapter of the paged drag-and-drop grid library
 * (ca.laplanete.mobile.pageddragdropgrid), which no registry serves. Written from the app's callers.
 * Only the members the stand-in grid needs to show pages; it does no drag and drop, so the
 * library's reordering callbacks are left out.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.view.View;

/**
 * Supplies the pages and cells of a {@link PagedDragDropGrid}.
 * <p>
 * The grid shows one page at a time. Each time it shows a page (on {@code setAdapter},
 * {@code notifyDataSetChanged}, a swipe or {@code restoreCurrentPage}) it calls
 * {@link #view(int, int)} for every cell of that page only, so the page passed there is the
 * page on screen.
 */
public interface PagedDragDropGridAdapter {

	/**
	 * @return the number of pages; 0 shows an empty grid
	 */
	int pageCount();

	/**
	 * @param page a page, counted from 0
	 * @return the number of cells on that page; at most {@code rowCount() * columnCount()} are shown
	 */
	int itemCountInPage(int page);

	/**
	 * Builds (or returns) the view of one cell. Click listeners set on it receive taps.
	 *
	 * @param page the page, counted from 0
	 * @param index the cell within the page, counted from 0, row by row
	 * @return the cell view; null leaves the cell empty
	 */
	View view(int page, int index);

	/**
	 * @return the number of rows of a page (values below 1 count as 1)
	 */
	int rowCount();

	/**
	 * @return the number of columns of a page (values below 1 count as 1)
	 */
	int columnCount();
}
