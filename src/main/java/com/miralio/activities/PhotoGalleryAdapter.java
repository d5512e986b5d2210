/*
 * Grid adapter for the photo gallery that shows one image per entry of the gallery's imageUrls
 * array, loading each through the gallery's imageLoader with its imageOptions.
 */
package com.miralio.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miralio.mobi72817677156.R;

public final class PhotoGalleryAdapter extends BaseAdapter {
   final avePhotoGalleryView gallery;

   public PhotoGalleryAdapter(avePhotoGalleryView gallery) {
      super();
      this.gallery = gallery;
   }

   @Override
   public final int getCount() {
      return this.gallery.imageUrls.length;
   }

   @Override
   public final Object getItem(int position) {
      // No item object is exposed; callers identify images by position, which getItemId also
      // returns as the id.
      return null;
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      ImageView imageView = new ImageView(this.gallery.context);
      // A recycled view is reused as the ImageView, and only when none is offered is
      // item_grid_image inflated, so every grid cell must be an ImageView.
      if(convertView == null) {
         imageView = (ImageView)this.gallery.getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
      } else {
         imageView = (ImageView)convertView;
      }

      this.gallery.imageLoader.displayImage(this.gallery.imageUrls[position], imageView, this.gallery.imageOptions);
      return imageView;
   }
}
