/*
 * Grid item click handler for the photo gallery that hands the gallery and the tapped position to
 * the gallery's static startImagePagerActivity method.
 */
package com.miralio.activities;

import android.view.View;
import android.widget.AdapterView;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
   final avePhotoGalleryView gallery;

   GalleryItemClickListener(avePhotoGalleryView gallery) {
      this.gallery = gallery;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      avePhotoGalleryView.startImagePagerActivity(this.gallery, position);
   }
}
