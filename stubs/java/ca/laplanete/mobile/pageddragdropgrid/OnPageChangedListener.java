/*
 * Stand-in for the OnPageChangedListener of the paged drag-and-drop grid library
 * (ca.laplanete.mobile.pageddragdropgrid), which no registry serves. Written from the app's callers.
 */
package ca.laplanete.mobile.pageddragdropgrid;

/**
 * Told when a {@link PagedDragDropGrid} shows another page.
 */
public interface OnPageChangedListener {

	/**
	 * Called after the grid has laid out its new page.
	 *
	 * @param sender the grid whose page changed
	 * @param newPageNumber the page now shown, counted from 0
	 */
	void onPageChanged(PagedDragDropGrid sender, int newPageNumber);
}
