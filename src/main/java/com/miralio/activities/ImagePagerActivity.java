/*
 * Builds the pager screen. It reads the URL array and sets display options shared by every page: a
 * fallback image for empty or failed URLs, and RGB_565 bitmaps. It then attaches
 * ImagePagerAdapter, which reads these fields back from this activity.
 */
package com.miralio.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.miralio.mobi72817677156.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The gallery's images full size, one a page, opened at the tapped one. The gallery puts all
 * the URLs and the position in the two extras below.
 */
public class ImagePagerActivity extends Activity {

	/**
	 * The keys are plain strings; the sender and this screen only need to agree on them.
	 */
	public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
	public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";

	ViewPager pager;
	String[] imageUrls;
	DisplayImageOptions imageOptions;
	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		imageUrls = getIntent().getStringArrayExtra(IMAGES);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(this));
		// Uses position 0 when the extra is missing, and the ViewPager clamps positions outside
		// the page range.
		pager.setCurrentItem(getIntent().getIntExtra(IMAGE_POSITION, 0));
	}
}
