/*
 * Page change callback for the paged drag-and-drop grid that accepts each page change and does
 * nothing with the new page number.
 */
package com.miralio.activities;

import ca.laplanete.mobile.pageddragdropgrid.OnPageChangedListener;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

final class PageChangeListener implements OnPageChangedListener {
   final aveNavigationActivity activity;

   PageChangeListener(aveNavigationActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPageChanged(PagedDragDropGrid dragDropGridView, int page) {
   }
}
