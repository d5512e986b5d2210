/*
 * Plays a list of audio tracks described by a JSON page passed in the launching intent's "jObj"
 * extra. onCreate parses the page, lays out the cover, image and text, fills the parallel titles
 * and fileUrls arrays and the list adapter, then hands this activity to the click, touch and seek
 * listeners. One static MediaPlayer is shared by every instance. The instance fields playingIndex
 * and playerState record which track is chosen and whether it was started or paused. The static
 * playOrPause and updateProgress read that state, and a single-thread scheduler started at the end
 * of onCreate runs MP3ViewHandlerRunnable every 500 ms until onDestroy shuts it down.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.adapters.Mp3ListAdapter;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;
import com.miralio.views.ScrollingTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class aveMP3View extends AveActivity {

    /**
     * Static, so each new instance's onCreate replaces the page for all instances; the parsed page
     * is also passed to the list adapter.
     */
    public static JSONObject pageData = null;
    // Media Player
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    private NetworkHelper networkHelper = new NetworkHelper(this);
    /**
     * Starts as null, which playOrPause treats like Idle or Stopped: the next start shows the
     * now-playing text and runs the cover animation.
     */
    MP_State playerState;
    // Layout Elements
    public ImageButton playButton;
    public ImageButton forwardButton;
    public ImageButton previousButton;
    private ListView listView;
    private Mp3ListAdapter adapter;
    public JSONArray tableItems;
    public ProgressDialog progressDialog;
    public JsonHelper helper = new JsonHelper();
    /**
     * True only when the page has at least one table item; it stays false if parsing fails before
     * the items are read.
     */
    public boolean hasItems = false;
    /**
     * fileUrls and titles are parallel arrays in list order, so index i in either matches row i of
     * the adapter and a playingIndex of i.
     */
    public String[] fileUrls;
    public String[] titles;
    public SeekBar seekBar;
    public TextView totalTimeText = null;
    public TextView timerText = null;
    /**
     * -1 means no track has been chosen yet; playOrPause shows the failure toast while this is
     * negative.
     */
    public int playingIndex = -1;
    public Animation.AnimationListener animationListener;
    public Animation coverAnimation;
    ScrollingTextView playText = null;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
    private MiraLioApplication app;
    Handler handler = new MP3PlaybackHandler(this);
    /**
     * Created at the end of onCreate, unless the catch block returns early; onDestroy checks it
     * for null for that reason.
     */
    private ScheduledExecutorService scheduler;

    // Starts or pauses the selected track and swaps the play button image
    static void playOrPause(aveMP3View view) {
        // The toast branch covers a null player reference and the initial playingIndex of -1,
        // before any track has been picked.
        if (mediaPlayer != null && view.playingIndex >= 0) {
            // A state that is neither Paused nor Started counts as a fresh start (null, Idle or
            // Stopped), so the marquee text is set and the cover animation runs only then, not
            // when resuming from a pause.
            if (view.playerState != MP_State.Paused && view.playerState != MP_State.Started) {
                view.playText = (ScrollingTextView) view.findViewById(R.id.mp3_play_text);
                view.playText.setText(view.getResources().getString(R.string.now_playing)
                        + view.titles[view.playingIndex]);
                view.playText.setSelected(true);
                // A TextView scrolls as a marquee only when its ellipsize is MARQUEE, it is
                // single-line and it is selected or focused, so these calls work together.
                view.playText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                view.playText.setSingleLine(true);
                view.playText.requestFocus();
                view.playText.startAnimation(view.coverAnimation);
            }
            // The toggle is based on the player's own isPlaying, not on playerState, and it then
            // brings playerState and the button icon into line with the new state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                view.playerState = MP_State.Paused;
                view.playButton.setImageResource(R.drawable.play);
            } else {
                mediaPlayer.start();
                view.playerState = MP_State.Started;
                view.playButton.setImageResource(R.drawable.pause);
            }
        } else {
            Toast.makeText(view, view.getResources().getString(R.string.failed), Toast.LENGTH_LONG).show();
        }
    }

    // Syncs the seek bar and the hh:mm:ss labels with the player position
    static void updateProgress(aveMP3View view) {
        // Both labels show placeholders when the shared player reference is null. When the player
        // exists but is not playing, nothing changes, so the last shown times stay.
        if (mediaPlayer == null) {
            view.totalTimeText.setText("--:--:--");
            view.timerText.setText("--:--:--");
        } else if (mediaPlayer.isPlaying()) {
            int duration = mediaPlayer.getDuration();
            int currentPosition = mediaPlayer.getCurrentPosition();
            // The seek bar works in milliseconds: its max is the duration and its progress is the
            // current position, both read straight from the player.
            view.seekBar.setMax(duration);
            view.seekBar.setProgress(currentPosition);
            // Milliseconds are split into h:m:s by division and remainder. For 3,725,000 ms: hours
            // = 1, minutes = 125,000 / 60,000 = 2, seconds = 5,000 / 1,000 = 5, shown as 01:02:05.
            int totalHours = duration / 3600000;
            int totalMinutes = duration % 3600000 / 60000;
            int totalSeconds = duration % 60000 / 1000;
            int currentHours = currentPosition / 3600000;
            int currentMinutes = currentPosition % 3600000 / 60000;
            int currentSeconds = currentPosition % 60000 / 1000;
            view.timerText.setText(String.format("%02d:%02d:%02d", currentHours, currentMinutes, currentSeconds));
            view.totalTimeText.setText(String.format("%02d:%02d:%02d", totalHours, totalMinutes, totalSeconds));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are fetched before super.onCreate, and the editor is kept in a field
        // alongside them.
        prefs = getSharedPreferences("MiraLio_Preferences", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
    	
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        setContentView(R.layout.mp3_list);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // animation
        coverAnimation = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
        animationListener = new MP3ViewAnimationListener(this);
        coverAnimation.setAnimationListener(animationListener);

        app = (MiraLioApplication) getApplication();
        
        // Render mp3 list

        ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
        // When offline, nothing is parsed or bound and only a toast is shown, yet the scheduler
        // below still starts.
        if (networkHelper.isConnected()) {
            int totalListHeight = 0;
            try {
                // The page arrives as a JSON string in the "jObj" extra. Any parse error or
                // missing key skips the rest of this block and is only logged, so titles, fileUrls
                // and menuItems may be partly filled. One that comes before the buttons are found
                // ends onCreate there, with no listeners set.
                pageData = new JSONObject(getIntent().getStringExtra("jObj"));

                // Initialize main relative layout
                RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mp3_layout);

                if (MiraLioApplication.isLiveMode) {
                	setRelativeLayoutRefreshButton(context, mainLayout, getIntent(), this);
                } 
                else {
                    ScreenDisplayStats(this);
                }
                // Set mainLayout color and background image if exists.
                setRelativeBackground(this, mainLayout, pageData);

                // Initialize animation text at top
                if (playingIndex > 0) {
                    playText = (ScrollingTextView) findViewById(R.id.mp3_play_text);
                    playText.setText(getResources().getString(R.string.now_playing) + titles[playingIndex]);
                    playText.setSelected(true);
                }
                seekBar = (SeekBar) findViewById(R.id.seek_bar);
                totalTimeText = (TextView) findViewById(R.id.mp3_total_time_text);
                timerText = (TextView) findViewById(R.id.mp3_timer_text);

                RelativeLayout coverLayout = (RelativeLayout) findViewById(R.id.mp3_cover_layout);

                // Set cover height in relation with cover
                coverLayout.getLayoutParams().height = getHeightForDevice(150);
                coverLayout.requestLayout();

                playButton = (ImageButton) findViewById(R.id.button_play);

                // Playback may already be running on the shared static player when the screen
                // opens, so the icon is matched to it here.
                if (mediaPlayer.isPlaying()) {
                    // If mediaPlayer is already playing change the playButton image to Pause
                    playButton.setImageResource(R.drawable.pause);
                }
                playButton.setOnTouchListener(new ImageButtonTouchFeedbackListener(this,playButton));

                previousButton = (ImageButton) findViewById(R.id.button_previous);
                forwardButton = (ImageButton) findViewById(R.id.button_forward);

                // Initialize main image and margins
                ImageView mainImage = (ImageView) findViewById(R.id.mp3_img);
                // A value equal to the text "null" hides the image. A missing key makes getString
                // throw, which ends the try block.
                if (!pageData.getString("mainImageName").equals("null")) {
                    RelativeLayout.LayoutParams layPar = new RelativeLayout.LayoutParams(getHeightForDevice(150), mainImage.getLayoutParams().height);
                    layPar.setMargins(mainImage.getPaddingLeft(), 0, mainImage.getPaddingRight(), 0);
                    mainImage.setLayoutParams(layPar);
                    // setMainImage and setMainTextView return heights, which are summed into
                    // totalListHeight for the touch-listener check at the end.
                    totalListHeight += setMainImage(this, mainImage, pageData);
                    mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    mainImage.setVisibility(View.VISIBLE);
                } else {
                    mainImage.setVisibility(View.GONE);
                }

                // Initialize main text
                TextView mainText = (TextView) findViewById(R.id.mp3_text);
                if (!pageData.getString("contentText").isEmpty()) {
                    totalListHeight += setMainTextView(this, mainText, pageData);
                    mainText.setVisibility(View.VISIBLE);
                } else {
                    mainText.setVisibility(View.GONE);
                }

                // A missing or non-array "tableItems" throws here, leaving titles and fileUrls
                // unassigned and the list empty.
                tableItems = pageData.getJSONArray("tableItems");

                // Set items to the adapter and fileurls array
                if (tableItems.length() > 0) {
                    hasItems = true;
                }

                titles = new String[tableItems.length()];
                fileUrls = new String[tableItems.length()];

                // Each row needs "title" and "fileURL". The first row missing one throws, so the
                // arrays hold null from that index on and menuItems holds only the rows before it.
                for (int i = 0; i < tableItems.length(); i++) {
                    JSONObject tableItem = tableItems.getJSONObject(i);
                    titles[i] = tableItem.getString("title");
                    fileUrls[i] = tableItem.getString("fileURL");
                    // Creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();
                    String title = tableItem.getString("title");
                    map.put("title", title);
                    map.put("fileURL", fileUrls[i]);
                    menuItems.add(map);
                }
            } catch (Exception ex) {
                Log.d("aveMainListView", String.valueOf(ex.getLocalizedMessage()));
                if (playButton == null) {
                    return;
                }
            }

            // Reached with whatever menuItems holds, even after a logged parse error, as long as
            // the play button was found.
            listView = (ListView) findViewById(R.id.mp3_list);

            // Initialize ListView.
            adapter = new Mp3ListAdapter(this, menuItems, pageData, this);

            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);

            // The list gets a fixed height of getHeightForDevice(300); its width is kept from its
            // current layout params.
            LinearLayout.LayoutParams laypar = new LinearLayout.LayoutParams(listView.getLayoutParams().width, getHeightForDevice(300));
            listView.setLayoutParams(laypar);
            // The list is measured with UNSPECIFIED specs, and that measured height times the row
            // count is used as an estimate. For a measured height of 120, 5 rows and a divider of
            // 2, this adds 120 * 5 + 5 * 2 = 610.
            listView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            totalListHeight += listView.getMeasuredHeight() * adapter.getCount() + (adapter.getCount() * listView.getDividerHeight());

            // Adding item click listener
            listView.setOnItemClickListener(new MP3ItemClickListener(this));
            playButton.setOnClickListener(new MP3PlayClickListener(this));
            previousButton.setOnClickListener(new MP3SkipClickListener(this));
            forwardButton.setOnClickListener(new MP3NextClickListener(this));
            seekBar.setOnTouchListener(new MP3SeekBarTouchListener(this));
            // The drag touch listener is attached only when the estimated content height is less
            // than the device height. When tabs are active, the tab bar height is added to the
            // content before comparing.
            if (MiraLioApplication.getTabActive()) {
                if (totalListHeight + MiraLioApplication.getTabHeight() < getDeviceHeight()) {
                    listView.setOnTouchListener(new MP3ViewDragListener(this));
                }
            } else {
                if (totalListHeight < getDeviceHeight()) {
                    listView.setOnTouchListener(new MP3ViewDragTouchListener(this));
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
        }
        // One worker thread runs the runnable after a 500 ms initial delay, then 500 ms after the
        // end of each run. scheduleWithFixedDelay also stops repeating if a run throws.
        scheduler = Executors.newScheduledThreadPool(1);
        MP3ViewHandlerRunnable handlerRunnable = new MP3ViewHandlerRunnable(this);
        scheduler.scheduleWithFixedDelay(handlerRunnable, 500,
                500, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDestroy() {
        // shutdown cancels the pending periodic run, so the runnable stops acting on this activity
        // once it is destroyed.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    /**
     * playOrPause sets only Started and Paused; it treats Idle and Stopped, like a null state, as
     * a fresh start.
     */
    enum MP_State {
        Idle, Started, Paused, Stopped
    }
}
