/*
 * Opens the image pager for a tapped gallery cell by passing the gallery fragment and the tapped
 * adapter position to avePhotoGalleryViewFragment.startImagePagerActivity.
 */
package com.miralio.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * 
 * Custom {@link android.widget.AdapterView.OnItemClickListener}
 * implementation that is used for avePhotoGalleryViewFragment.
 * 
 */
final class PhotoGalleryItemClickListener implements OnItemClickListener {

	final private avePhotoGalleryViewFragment galleryFragment;

	PhotoGalleryItemClickListener(
			avePhotoGalleryViewFragment galleryFragment) {
		super();

		this.galleryFragment = galleryFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		// The adapter position is passed as is, with no offset, so the third cell gives 2.
		avePhotoGalleryViewFragment.startImagePagerActivity(galleryFragment, position);
	}
}
