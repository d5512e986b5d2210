/*
 * ListView with pull-to-refresh: a header sits above the first row, hidden by a negative top
 * padding, and a downward drag at the top of the list reveals it. onTouchEvent turns the drag
 * distance into header padding. When the padding crosses the threshold it flips the arrow and tip
 * text. On release it either hides the header again or enters the refreshing state and calls the
 * RefreshListener. The caller ends a refresh with onRefreshComplete, which hides the header and
 * stamps the last-updated time. A clickable footer with its own progress bar supports loading more
 * and is reset by onLoadingMoreComplete.
 */
package com.miralio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralio.mobi72817677156.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshableListView extends ListView implements AbsListView.OnScrollListener {
	private LinearLayout headerView;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView tipsText;
	private TextView lastUpdatedText;
	RefreshListener refreshListener;
	private int pullState;
	private float pullOffset;
	private boolean refreshing;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private float startY;
	/**
	 * Header height in pixels kept above the list, and also the top padding a drag must reach to
	 * arm a refresh.
	 */
	private final int pullThreshold = 60;
	/**
	 * Top padding used while a refresh is running, which keeps the header in view.
	 */
	private final int refreshPadding = 10;
	private final int restPadding = 0;
	/**
	 * pullState value once the drag has passed the threshold; 0 means it has not.
	 */
	private final int releasedState = 1;
	private RelativeLayout footerView;
	boolean loadingMore;
	ProgressBar footerProgressBar;
	private View.OnClickListener footerClickListener = new FooterClickListener(
			this);

	public RefreshableListView(Context context) {
		super(context);

		initView(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	private void initView(Context context) {

		headerView = (LinearLayout) inflate(context,
				R.layout.refresh_header_view, null);
		arrowImage = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		tipsText.setText(R.string.loading);
		lastUpdatedText = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedDateTextView);
		lastUpdatedText.setText("");
		// A top padding of -60 pushes the header out of view above the first row.
		headerView.setPadding(headerView.getPaddingLeft(),
				-1 * pullThreshold, 0, headerView.getPaddingBottom());
		// The header is added as a non-selectable item at list position 0; onTouchEvent checks
		// that position to know the list is at its top.
		addHeaderView(headerView, null, false);

		footerView = (RelativeLayout) inflate(context,
				R.layout.refresh_footer_view, null);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.footer_progressBar);
		footerView.setOnClickListener(footerClickListener);
		addFooterView(footerView, null, false);
		loadingMore = false;

		pullState = 0;
		setOnScrollListener(this);

		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		// Fill-after keeps the arrow at its rotated angle once the animation ends.
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		// A 1 ms duration makes the flip back look instant.
		flipDownAnimation.setDuration(1);
		flipDownAnimation.setFillAfter(true);
	}

	public void onLoadingMoreComplete() {
		footerProgressBar.setVisibility(View.GONE);
		loadingMore = false;
	}

	public void onRefreshComplete() {
		progressBar.setVisibility(View.GONE);
		arrowImage.setVisibility(View.VISIBLE);

		arrowImage.startAnimation(flipDownAnimation);

		headerView.setPadding(headerView.getPaddingLeft(),
				-1 * pullThreshold, 0, headerView.getPaddingBottom());

		// Month abbreviation, day, year and 24-hour time, formatted in the default locale.
		java.text.SimpleDateFormat format = new SimpleDateFormat(
				"MMM dd, yyyy HH:mm:ss");
		String lastUpdated = format.format(new Date());
		lastUpdatedText.setText(getResources().getString(R.string.last_updated)
				+ " : " + lastUpdated);

		refreshing = false;
	}

	/**
	 * Enters the refreshing state from code, like a drag released past the threshold, and notifies
	 * the listener. Unlike the touch path, it leaves the tip text and the arrow animation as they
	 * are.
	 */
	public void onRefreshStart() {
		headerView.setPadding(headerView.getPaddingLeft(), refreshPadding, 0,
				headerView.getPaddingBottom());

		progressBar.setVisibility(View.VISIBLE);
		arrowImage.setVisibility(View.GONE);

		refreshing = true;

		if (refreshListener != null) {
			refreshListener.startFresh();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Drag distance for each later move is measured from this point.
				startY = event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				// While a refresh runs, or the list is not at its top, drags leave the header alone.
				if (!refreshing && getFirstVisiblePosition() == 0) {
					// Example: a 100-pixel drag sets top padding to 100 - 60 = 40, so the header
					// is partly shown; a 120-pixel drag gives 60 and arms the refresh.
					pullOffset = event.getY() - startY;

					headerView.setPadding(headerView.getPaddingLeft(),
							(int) pullOffset - pullThreshold, 0,
							headerView.getPaddingBottom());

					// pullState makes each threshold crossing flip the arrow and swap the tip only
					// once, instead of restarting the animation on every move event.
					if (headerView.getPaddingTop() >= pullThreshold
							&& pullState == 0) {
						pullState = releasedState;
						arrowImage.clearAnimation();
						arrowImage.startAnimation(flipUpAnimation);
						tipsText.setText(R.string.release_to_refresh);
					} else if (headerView.getPaddingTop() < pullThreshold
							&& pullState == releasedState) {
						pullState = 0;
						arrowImage.clearAnimation();
						arrowImage.startAnimation(flipDownAnimation);
						tipsText.setText(R.string.pull_to_refresh);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if (!refreshing) {
					// Release below the threshold hides the header again. At or above it, the
					// header parks at 10 pixels and the refresh starts; refreshing then blocks
					// further drags until onRefreshComplete.
					if (headerView.getPaddingTop() < pullThreshold) {
						headerView.setPadding(headerView.getPaddingLeft(),
								-1 * pullThreshold, 0,
								headerView.getPaddingBottom());
					} else {
						headerView.setPadding(headerView.getPaddingLeft(),
								refreshPadding, 0,
								headerView.getPaddingBottom());
						tipsText.setText(R.string.loading);

						progressBar.setVisibility(View.VISIBLE);
						arrowImage.clearAnimation();
						arrowImage.setVisibility(View.GONE);

						refreshing = true;

						if (refreshListener != null)
							refreshListener.startFresh();
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			default:
				break;
		}

		// Every event still goes to ListView, so normal scrolling keeps working alongside the
		// header handling.
		return super.onTouchEvent(event);
	}

	public void setOnRefresh(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
}
