/*
 * Builds an audio-track page from a JSON string passed in the "jObj" argument, filling parallel
 * title and URL arrays and a list adapter, then wiring the play, previous, next, seek-bar and list
 * touch events to listener objects that each receive this fragment. Playback uses one static
 * MediaPlayer shared by every instance, so audio and its state can outlive a single view. Starting
 * and pausing, and drawing progress, are static helpers that take the fragment as an argument.
 * onCreateView starts a one-thread scheduler for a periodic tick, and onDestroyView shuts it down,
 * so each view owns exactly one tick loop.
 */
package com.miralio.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.miralio.activities.AveActivity;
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

public class aveMP3ViewFragment extends Fragment{

	/**
	 * Static, so every instance sees the page parsed most recently; it is replaced on each
	 * connected onCreateView and is also handed to the list adapter.
	 */
	public static JSONObject pageJson = null;
	public JsonHelper jsonHelper = new JsonHelper();
	MP_State playState;
	private ListView listView;
	private Mp3ListAdapter adapter;
	public JSONArray tableItems;
	public boolean hasItems = false;
	public String[] titles;
	public String[] fileUrls;
	public ImageButton playButton;
	public ImageButton forwardButton;
	public ImageButton previousButton;
	public SeekBar seekBar;
	/**
	 * Created once when the class loads and shared by all instances; nothing in this file assigns
	 * it, so the null branches below only matter if other code clears it.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	public TextView totalTimeText = null;
	public TextView timerText = null;
	/**
	 * Stays -1 until a track is chosen; togglePlayback refuses to start and shows the failure
	 * toast while it is below zero.
	 */
	public int currentIndex = -1;
	ScrollingTextView nowPlayingText = null;
	private MiraLioApplication application;
	private NetworkHelper networkHelper;
	public Animation scrollAnimation;
	
	public ProgressDialog progressDialog;

	/**
	 * Built when the fragment is constructed and holds a reference to it.
	 */
	Handler progressHandler = new Mp3Handler(aveMP3ViewFragment.this);
	private ScheduledExecutorService scheduledExecutorService;
	
	View rootView;

	// Starts or pauses playback of the selected track and updates the play button.
	static void togglePlayback(aveMP3ViewFragment fragment) {
		if (mediaPlayer != null && fragment.currentIndex >= 0) {
			// playState begins as null, so the first play (and any play after Idle or Stopped)
			// sets and animates the now-playing title; resuming from Paused leaves the existing
			// text as it is.
			if (fragment.playState != MP_State.Paused && fragment.playState != MP_State.Started) {
				fragment.nowPlayingText = (ScrollingTextView) fragment.rootView.findViewById(R.id.mp3_play_text);
				fragment.nowPlayingText.setText(fragment.getResources().getString(R.string.now_playing) + fragment.titles[fragment.currentIndex]);
				fragment.nowPlayingText.setSelected(true);
				fragment.nowPlayingText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				fragment.nowPlayingText.setSingleLine(true);
				fragment.nowPlayingText.requestFocus();
				fragment.nowPlayingText.startAnimation(fragment.scrollAnimation);
			}
			// The choice follows the player's own isPlaying() rather than playState, so the button
			// icon and state always match what the player reports.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				fragment.playState = MP_State.Paused;
				fragment.playButton.setImageResource(R.drawable.play);
			} else {
				mediaPlayer.start();
				fragment.playState = MP_State.Started;
				fragment.playButton.setImageResource(R.drawable.pause);
			}
		} else {
			Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.failed), Toast.LENGTH_LONG).show();
		}
	}

	// Updates the seek bar and the elapsed / total time labels (hh:mm:ss).
	static void updateProgress(aveMP3ViewFragment fragment) {
		// When a player exists but is not playing, this method changes nothing, so a paused track
		// keeps its last bar position and labels.
		if (mediaPlayer == null) {
			fragment.totalTimeText.setText("--:--:--");
			fragment.timerText.setText("--:--:--");
		} else if (mediaPlayer.isPlaying()) {
			int duration = mediaPlayer.getDuration();
			int currentPosition = mediaPlayer.getCurrentPosition();
			// The maximum is the duration in milliseconds, so progress can be set directly from
			// the position in milliseconds.
			fragment.seekBar.setMax(duration);
			fragment.seekBar.setProgress(currentPosition);
			// Example: a duration of 3,725,000 ms gives 1 hour, 125,000 ms left over, or 2
			// minutes, and 5,000 ms past the minute, or 5 seconds, which is shown as "01:02:05".
			int totalHours = duration / 3600000;
			int totalMinutes = duration % 3600000 / 60000;
			int totalSeconds = duration % 60000 / 1000;
			int currentHours = currentPosition / 3600000;
			int currentMinutes = currentPosition % 3600000 / 60000;
			int currentSeconds = currentPosition % 60000 / 1000;
			fragment.timerText.setText(String.format("%02d:%02d:%02d", Integer.valueOf(currentHours), Integer.valueOf(currentMinutes),
					Integer.valueOf(currentSeconds)));
			fragment.totalTimeText.setText(String.format("%02d:%02d:%02d", Integer.valueOf(totalHours), Integer.valueOf(totalMinutes),
					Integer.valueOf(totalSeconds)));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp3_list, container, false);

		networkHelper = new NetworkHelper(this.getActivity());
		
		Bundle args = getArguments();
		
		// The dialog is only configured here, so the isShowing check below finds it hidden.
		progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog
				.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		scrollAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.right_to_left);
		// The listener is assigned to the field before it is attached, so other code can reach it
		// through animationListener.
		animationListener = new AnimationRestartListener(aveMP3ViewFragment.this);
		scrollAnimation.setAnimationListener(animationListener);
		
		application = (MiraLioApplication) getActivity().getApplication();

		ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
		
		int totalListHeight = 0;
		
		// Without a connection only a toast is shown, but the tick scheduler below still starts
		// and the bare inflated view is returned.
		if (networkHelper.isConnected()) {
            try {
                    // If there are no arguments or no "jObj" key, the exception is caught below
                    // and playButton is still null, so the method returns early.
                    pageJson = new JSONObject(args.getString("jObj"));
                    RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.mp3_layout);

                    if (MiraLioApplication.isLiveMode) {
                        ((AveActivity)getActivity()).setRelativeLayoutRefreshButton(getActivity(), relativeLayout,getActivity().getIntent(),getActivity());
                    }else{
                        ((AveActivity)getActivity()).ScreenDisplayStats(getActivity());
                    }

                    ((AveActivity)getActivity()).setRelativeBackground(getActivity(), relativeLayout, pageJson);
                    
                    // On a new instance currentIndex is -1, so this block is skipped.
                    if (currentIndex>0) {
                    	nowPlayingText = (ScrollingTextView) rootView.findViewById(R.id.mp3_play_text);
                    	nowPlayingText.setText((getResources().getString(R.string.now_playing)+titles[currentIndex]));
                        nowPlayingText.setSelected(true);
                    }
                    
                    seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
                    totalTimeText = (TextView) rootView.findViewById(R.id.mp3_total_time_text);
                    timerText = (TextView) rootView.findViewById(R.id.mp3_timer_text);
                    
                    RelativeLayout coverLayView = (RelativeLayout) rootView.findViewById(R.id.mp3_cover_layout);
                    coverLayView.getLayoutParams().height=((AveActivity)getActivity()).getHeightForDevice(150);
                    coverLayView.requestLayout();
                    
                    playButton = (ImageButton) rootView.findViewById(R.id.button_play);
                    // When the view is rebuilt while the shared player is still playing, the
                    // button starts out showing pause.
                    if (mediaPlayer.isPlaying()) {
                    	playButton.setImageResource(R.drawable.pause);
                    }
                    playButton.setOnTouchListener(new PressEffectTouchListener(aveMP3ViewFragment.this, playButton));
                    
                    previousButton = (ImageButton) rootView.findViewById(R.id.button_previous);
                    forwardButton = (ImageButton) rootView.findViewById(R.id.button_forward);
                    
                    
                    ImageView mainImageView = (ImageView) rootView.findViewById(R.id.mp3_img);
                    RelativeLayout.LayoutParams lp;
                    // The JSON text "null" is compared as a string, not a Java null. A missing key
                    // makes getString throw into the catch below.
                    if (!pageJson.getString("mainImageName").equals("null")) {
                    	lp = new RelativeLayout.LayoutParams(((AveActivity)getActivity()).getHeightForDevice(150), mainImageView.getLayoutParams().height);
                    	lp.setMargins(mainImageView.getPaddingLeft(), 0, mainImageView.getPaddingRight(), 0);
                    	mainImageView.setLayoutParams(lp);
                    	// totalListHeight adds up the heights returned for the image, the text,
                    	// the list and the tab bar; the total later decides whether a list touch
                    	// listener is attached.
                    	totalListHeight += ((AveActivity)getActivity()).setMainImage(getActivity(), mainImageView, pageJson);
                    	mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    	mainImageView.setVisibility(View.VISIBLE);
                    }else{
                    	mainImageView.setVisibility(View.GONE);                    	
                    }
                    TextView mainText = (TextView) rootView.findViewById(R.id.mp3_text);
                    if (!pageJson.getString("contentText").isEmpty()) {
                    	totalListHeight += ((AveActivity)getActivity()).setMainTextView(getActivity(), mainText, pageJson);
                    	mainText.setVisibility(View.VISIBLE);
                    }else{
                    	mainText.setVisibility(View.GONE);
                    }

                    tableItems = pageJson.getJSONArray("tableItems");

                    // hasItems is true only when there is at least one track entry.
                    if (tableItems.length() > 0) {
                            hasItems = true;
                    }

                    titles = new String[tableItems.length()];
                    fileUrls = new String[tableItems.length()];
 										
                    // A missing "title" or "fileURL" throws here, and the catch below logs it.
                    // Items read before the failure stay in songsList, and the later array slots
                    // stay null.
                    for (int i = 0; i < tableItems.length(); i++) {
                            JSONObject item = tableItems.getJSONObject(i);
                            titles[i] = item.getString("title");
                            fileUrls[i] = item.getString("fileURL");
                            
                            // The same value as titles[i], read a second time for the adapter row.
                            String title = item.getString("title");
                            
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("title", title);
                            map.put("fileURL", fileUrls[i]);
                            
                            songsList.add(map);
                    }	

            } catch (Exception e) {
                    Log.d("aveMainListView", String.valueOf(e.getLocalizedMessage()));
                    // playButton is set partway through the try block, so a failure before that
                    // returns with no list and no listeners, and the tick scheduler is never
                    // started. A later failure falls through and builds the list from whatever was
                    // read.
                    if (playButton == null) {
                            return rootView;
                    }
            }

            listView = (ListView) rootView.findViewById(R.id.mp3_list);
           
            adapter = new Mp3ListAdapter(
                            getActivity(),
                            songsList,
                            pageJson,
                            getActivity());
            
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
            		listView.getLayoutParams().width,
            		((AveActivity)getActivity()).getHeightForDevice(250));
            listView.setLayoutParams(param);
            // An unspecified measure gives the list's natural height at this moment, and that
            // height is then used for each row.
            listView.measure(
            		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
            		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		    // Example: a measured height of 40 px, 5 rows and a 2 px divider add 40×5 + 5×2 = 210
		    // to the total.
		    totalListHeight += (listView.getMeasuredHeight()*adapter.getCount())+(adapter.getCount()*listView.getDividerHeight());
		    
            
            listView.setOnItemClickListener(new Mp3ItemClickListener(aveMP3ViewFragment.this));
           
            playButton.setOnClickListener(new Mp3PlayClickListener(aveMP3ViewFragment.this));
            previousButton.setOnClickListener(new Mp3PreviousClickListener(aveMP3ViewFragment.this));
            forwardButton.setOnClickListener(new Mp3NextClickListener(aveMP3ViewFragment.this));
            seekBar.setOnTouchListener(new SeekBarTouchListener(aveMP3ViewFragment.this));
            
            // When the tab bar is active its height is counted too; either way a move listener is
            // attached only if the whole content is shorter than the device height.
            if (MiraLioApplication.getTabActive()) {
        		totalListHeight += MiraLioApplication.getTabHeight();
        		if (totalListHeight < ((AveActivity)getActivity()).getDeviceHeight()) {
                    listView.setOnTouchListener(new Mp3ListTabMoveTouchListener(aveMP3ViewFragment.this));
                    }
    		}else{
            if (totalListHeight < ((AveActivity)getActivity()).getDeviceHeight()) {
                    listView.setOnTouchListener(new Mp3ListMoveTouchListener(aveMP3ViewFragment.this));
                }
    		}
            
            

        } else {
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();

        }

		// A new scheduler is made on every onCreateView; onDestroyView shuts down the one
		// belonging to that view.
		scheduledExecutorService = Executors.newScheduledThreadPool(1);
		// A single pool thread hands Mp3ProgressTickRunnable this fragment. It first runs 500 ms after
		// the view is built, then 500 ms after each run finishes, so the delay never overlaps a
		// run.
		scheduledExecutorService.scheduleWithFixedDelay(new Mp3ProgressTickRunnable(aveMP3ViewFragment.this), 500, 500, TimeUnit.MILLISECONDS);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (scheduledExecutorService != null) {
			// shutdown() lets a tick that is already running finish, but under the executor's
			// default policy no further periodic runs are scheduled.
			scheduledExecutorService.shutdown();
		}
		super.onDestroyView();
	}

	/**
	 * Set in onCreateView and attached to scrollAnimation there.
	 */
	public Animation.AnimationListener animationListener;
	
	/**
	 * Only Started and Paused are assigned in this file, and playState starts as null, not Idle.
	 */
	enum MP_State {
		Idle, Started, Paused, Stopped
	}
}
