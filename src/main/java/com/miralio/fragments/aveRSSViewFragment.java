/*
 * Shows an RSS feed in a RefreshableListView, with pull-to-refresh and load-more driven by the
 * RefreshListener callbacks. Screen settings come from the activity's getJSON rather than from the
 * arguments: they supply the feed link, the background and an optional main image. startFresh
 * requests page 1 and startLoadMore requests the next page with "?paged=N". Both run
 * RssFeedLoadTask and share the loading flag, so only one request runs at a time until
 * hideLoadingIndicator clears it. The adapter is built over the items list, and freshLoad records
 * which kind of request is running.
 */
package com.miralio.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.adapters.RssListAdapter;
import com.miralio.mobi72817677156.R;
import com.miralio.views.RefreshListener;
import com.miralio.views.RefreshableListView;
import com.miralio.views.RssItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class aveRSSViewFragment extends Fragment implements RefreshListener{

	private String rssLink;
	RssListAdapter adapter;
	RefreshableListView listView;
	ArrayList<RssItem> rssItems;
	ArrayList<String> titles;
	ArrayList<String> links;
	int screenId;
	MiraLioApplication app;
	private int page = 1;
	
	@Override
	public void startFresh() {
		// While a request is running, the gesture is ended at once instead of starting a second
		// request.
		if(!loading){
			freshLoad = true;
			loading = true;
			// Resetting page to 1 makes the next load-more ask for page 2.
			page = 1;
			new RssFeedLoadTask(this).execute(new String[]{rssLink});
		}else{
			listView.onRefreshComplete();
		}
		
	}

	@Override
	public void startLoadMore() {
		if(!loading){
			freshLoad = false;
			loading = true;
			// Pre-increment means that, after a fresh load, the first load-more requests
			// "?paged=2", the next "?paged=3", and so on.
			new RssFeedLoadTask(this).execute(new String[]{rssLink+"?paged="+ (++page)});
		}else{
			// A load-more gesture during a running request is closed without changing page.
			listView.onLoadingMoreComplete();
		}
		
	}
	
	boolean freshLoad = true;
	/**
	 * True from the start of a request until hideLoadingIndicator runs. Both startFresh and
	 * startLoadMore check it.
	 */
	boolean loading = false;

	/**
	 * This same list is given to RssListAdapter, so it is what the list view shows.
	 */
	public ArrayList<RssItem> items = new ArrayList<RssItem>();
	public ArrayList<HashMap<String, String>> rowData = new ArrayList<HashMap<String, String>>();

	/**
	 * Static, so every instance shares the last screen JSON.
	 */
	public static JSONObject screenData = null;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_postlist, container, false);
		
		Bundle bundle = getArguments();
		
		app = ((MiraLioApplication)getActivity().getApplication());
		
		screenId = bundle.getInt("screenId");
		
		screenData = ((AveActivity)getActivity()).getJSON(getActivity());

		RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.rss_layout);
		View background = rootView.findViewById(R.id.rss_layout_overlay);

		// Display stats unless the refresh button is enabled
		if(!MiraLioApplication.isLiveMode){
			((AveActivity) getActivity()).ScreenDisplayStats(getActivity());
		}
		
		((AveActivity) getActivity()).setRelativeBackground(getActivity(), layout, screenData);
		
		

		try {
			// If "rssLink" is missing, the JSONException skips the main-image setup and rssLink
			// stays null.
			rssLink = screenData.getString("rssLink").trim();
			ImageView mainImageView = (ImageView) rootView.findViewById(R.id.rss_main_img);
			// A JSON null comes back from getString as the text "null", so that text means there
			// is no main image.
			if (!screenData.getString("mainImageName").equals("null")) {
				RelativeLayout.LayoutParams mainImageViewParams = new RelativeLayout.LayoutParams(mainImageView.getLayoutParams());
				// Only the top margin is device-scaled, using getHeightForDevice(5). The side
				// margins reuse the view's padding.
				mainImageViewParams.setMargins(mainImageView.getPaddingLeft(), ((AveActivity) getActivity()).getHeightForDevice(5), mainImageView.getPaddingRight(), 0);
				mainImageView.setLayoutParams(mainImageViewParams);
				((AveActivity) getActivity()).setMainImage(getActivity(), mainImageView, screenData);
				mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mainImageView.setVisibility(View.VISIBLE);
			} else {
				mainImageView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		titles = new ArrayList<String>();
		links = new ArrayList<String>();

		this.rssItems = new ArrayList<RssItem>();
		
		listView = (RefreshableListView) rootView.findViewById(R.id.postListView);
		adapter = new RssListAdapter(getActivity(), this.items, screenData, getActivity());
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		listView.setOnRefresh(this);
		listView.onRefreshStart();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(listView.getLayoutParams());
		// Gives left, top and right margins of getHeightForDevice(10) each, and no bottom margin.
		layoutParams.setMargins(((AveActivity) getActivity()).getHeightForDevice(10), ((AveActivity) getActivity()).getHeightForDevice(10), ((AveActivity) getActivity()).getHeightForDevice(10), 0);
		listView.setLayoutParams(layoutParams);
		
		listView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int totalHeight = listView.getMeasuredHeight();
		totalHeight += listView.getDividerHeight() * adapter.getCount();
		
		
		listView.setOnItemClickListener(itemClickListener);
		return rootView;
	}
	
	/**
	 * A field initializer runs before onCreateView, so this listener already exists when it is
	 * attached to the list.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new RssItemClickListener(this);
	
	/** Ends a feed load, so later refreshes and load-more run. */
	void hideLoadingIndicator() {
		loading = false;
	}
	

}
