/*
 * Feeds the ViewPager. Each page is a freshly inflated ImageView that is added to the container,
 * filled by the shared image loader, and removed when the pager drops it. The view itself is the
 * page's key object, which is why isViewFromObject compares by identity.
 */
package com.miralio.activities;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miralio.mobi72817677156.R;

/** One full-size image a page, loaded when the page is built. */
final class ImagePagerAdapter extends PagerAdapter {
	final ImagePagerActivity pager;

	ImagePagerAdapter(ImagePagerActivity pager) {
		super();
		this.pager = pager;
	}

	@Override
	public final int getCount() {
		return this.pager.imageUrls.length;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = (ImageView) this.pager.getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
		// displayImage returns at once, and the image appears once it has loaded.
		this.pager.imageLoader.displayImage(this.pager.imageUrls[position], imageView, this.pager.imageOptions);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
