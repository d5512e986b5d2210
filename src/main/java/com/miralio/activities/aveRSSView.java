/*
 * Lists an RSS feed in a pull-to-refresh list that loads further pages. onCreate reads the screen
 * JSON for the action bar title and colour, the feed link and an optional main image, then binds
 * an RssListAdapter over feedItems to the RefreshableListView and starts a refresh. The list calls
 * back startFresh and startLoadMore, and each starts an RssFeedTask only if no load is running.
 * The loading flag guards that, and hideLoadingIndicator clears it when a load ends. refreshing
 * records whether the running load restarts at page 1 or fetches the next page, and item taps go
 * to an RssItemClickListener.
 */
package com.miralio.activities;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miralio.MiraLioApplication;
import com.miralio.adapters.RssListAdapter;
import com.miralio.mobi72817677156.R;
import com.miralio.views.RefreshListener;
import com.miralio.views.RefreshableListView;
import com.miralio.views.RssItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class aveRSSView extends AveActivity implements RefreshListener{
    private String rssLink;

    ArrayList<RssItem> feedItems;

    RssListAdapter adapter;
    int screenId;
    MiraLioApplication app;
    RefreshableListView listView;
    /**
     * Starts true; startFresh sets it to true and startLoadMore sets it to false before each load.
     */
    boolean refreshing = true;
    /**
     * Blocks overlapping loads. startFresh and startLoadMore set it, and only hideLoadingIndicator
     * clears it, so a load that never calls it blocks all later ones.
     */
    boolean loading = false;

    ArrayList<String> titles,links;




    public ArrayList<RssItem> entries = new ArrayList<RssItem>();
    public ArrayList<HashMap<String, String>> entryMaps = new ArrayList<HashMap<String, String>>();


    /**
     * Number of the last page requested. startFresh resets it to 1 and startLoadMore
     * pre-increments it, so the first load-more asks for page 2.
     */
    private int page=1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postlist);

        app=(MiraLioApplication) this.getApplication();
        screenId=getIntent().getExtras().getInt("screenId");
        screenJson = getJSON(aveRSSView.this);

        RelativeLayout rssLayout=(RelativeLayout)findViewById(R.id.rss_layout);
        RelativeLayout rssLayoutOverlay=(RelativeLayout)findViewById(R.id.rss_layout_overlay);


        // In live mode the overlay gets a refresh button built from this intent; otherwise screen
        // display stats are recorded.
        if (MiraLioApplication.isLiveMode) {
            setRelativeLayoutRefreshButton(context, rssLayoutOverlay, getIntent(), this);
        } else {
            ScreenDisplayStats(this);
        }
        setRelativeBackground(this, rssLayout, screenJson);



        try {

            if (getActionBar() != null) {
                getActionBar().setDisplayShowHomeEnabled(false);
                // getString throws JSONException for a missing key, which jumps to the catch.
                // rssLink and the main image are then left unset, so the first failing key decides
                // how much of this block runs.
                getActionBar().setTitle(getLocalizedTitle(this, screenJson.getString("title")));

                Drawable colorDrawable = new ColorDrawable(MiraLioApplication.getActionBarColor());
                getActionBar().setBackgroundDrawable(colorDrawable);
                centerActionBarTitle(this);
            }

            // The trimmed value is used as is by startFresh and has the paging query appended
            // directly by startLoadMore.
            rssLink=screenJson.getString("rssLink").trim();
            ImageView backgroundImage=(ImageView)findViewById(R.id.rss_main_img);
            // The value is compared with the literal text "null". Only a real name shows the
            // image, with a top margin of getHeightForDevice(5) and stretched by FIT_XY; otherwise
            // GONE removes it from the layout.
            if (!screenJson.getString("mainImageName").equals("null")){
                RelativeLayout.LayoutParams mainlayoutParams = new RelativeLayout.LayoutParams(backgroundImage.getLayoutParams());
                mainlayoutParams.setMargins(backgroundImage.getPaddingLeft(), getHeightForDevice(5), backgroundImage.getPaddingRight(), 0);
                backgroundImage.setLayoutParams(mainlayoutParams);
                setMainImage(this, backgroundImage, screenJson);
                backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
                backgroundImage.setVisibility(ImageView.VISIBLE);

            }
            else{
                backgroundImage.setVisibility(ImageView.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        titles = new ArrayList<String>();
        links = new ArrayList<String>();

        feedItems=new ArrayList<RssItem>();

        listView=(RefreshableListView)findViewById(R.id.postListView);
        // The adapter is built over feedItems, which is still empty at this point.
        adapter = new RssListAdapter(this,feedItems,screenJson,this);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        // This activity is registered for the startFresh and startLoadMore callbacks before
        // onRefreshStart is called, so any callback it triggers reaches this activity.
        listView.setOnRefresh(this);
        listView.onRefreshStart();

        LinearLayout.LayoutParams mainlayoutParams = new LinearLayout.LayoutParams(listView.getLayoutParams());
        // Left, top and right margins are getHeightForDevice(10); the bottom margin is zero.
        mainlayoutParams.setMargins(getHeightForDevice(10), getHeightForDevice(10), getHeightForDevice(10), 0);
        listView.setLayoutParams(mainlayoutParams);

        listView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        int totalHeight = listView.getMeasuredHeight();
        int limit=5;
        if (adapter.getCount() < limit){
            limit = adapter.getCount();
        }
        int dividerHeight = listView.getDividerHeight();

        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }




    private AdapterView.OnItemClickListener itemClickListener = new RssItemClickListener(this);

    @Override
    public void startFresh() {
        // If a load is already running, no second task starts and the pull is closed at once with
        // onRefreshComplete; page is left unchanged.
        if (!loading) {
            refreshing = true;
            loading = true;
            page = 1;
            // Page 1 fetches the bare rssLink with no paging parameter.
            new RssFeedTask(this).execute(rssLink);
        }else{
            listView.onRefreshComplete();
        }
    }

    @Override
    public void startLoadMore() {
        if (!loading) {
            refreshing = false;
            loading = true;
            // Pre-increment: with page at 1 this requests rssLink + "?paged=2" and leaves page at
            // 2. page is advanced before the task runs.
            new RssFeedTask(this).execute(rssLink + "?paged=" + ++page);
        }else{
            // A load-more while busy is closed at once with onLoadingMoreComplete, and page is not
            // advanced.
            listView.onLoadingMoreComplete();
        }

    }

    /** Ends a feed load, so later refreshes and load-more run. */
    void hideLoadingIndicator() {
        loading = false;
    }

    /** Which field of the current item the parser's next text goes to. */
    public enum RSSXMLTag {
        TITLE, LINK, DATE, CONTENT, GUID, IGNORETAG
    }
}
