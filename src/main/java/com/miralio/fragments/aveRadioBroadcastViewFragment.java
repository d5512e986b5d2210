/*
 * Plays an internet radio stream from the "radioBroadcastLink" in the "jObj" argument through one
 * static MediaPlayer shared by every instance. If that player is already playing, the view only
 * shows the pause icon and skips loading. A link ending in ".pls" is downloaded on a background
 * thread, getUrls pulls the http URLs out of it, and the first one is played after posting back to
 * the UI thread. Any other link is played directly. isPlayable tests a URI by setting it as the
 * data source and then resetting. Playback starts with prepareAsync, and the player and button
 * listeners all receive this fragment.
 */
package com.miralio.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class aveRadioBroadcastViewFragment extends Fragment {

	private MiraLioApplication app;
	private NetworkHelper networkHelper;
	private ImageButton muteButton;
	private View rootView;
	ImageButton playButton;
	private ImageButton volumeUpButton;
	private TextView titleView;
	ProgressDialog progressDialog;
	public LinearLayout coverLayout;
	public static JSONObject radioData = null;
	static boolean playing = false;
	/**
	 * Created once when the class loads. Each onCreateView registers new listeners on it, so the
	 * most recently created fragment receives its callbacks.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Assigned by the background thread just before getUrls reads it.
	 */
	private BufferedReader playlistReader;
	private String[] formats = { "m3u8", "m3u", "mp4", "3gp", "m4a", "aac", "wav", "ts", "mid", "flac", "xmf", "ogg", "mp3", "pls" }; 

	
	AudioManager audioManager = null;
	SeekBar volumeBar = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.radio_broadcast_view, container, false);
		Bundle bundle = getArguments();
		//Initialize network helper. Check if there is internet connection
		networkHelper = new NetworkHelper(getActivity());
		//If internet is open, do actions. Otherwise show warning.
		if (networkHelper.isConnected()) {
			//Initialize dialog
			progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(R.string.please_wait));
			progressDialog.setIndeterminate(true);
			// Not cancelable, so the dialog stays until code dismisses it. This method dismisses
			// it only when playback is already running or when a link fails.
			progressDialog.setCancelable(false);
			progressDialog.show();

			//Initialize MiraLio App
			app = (MiraLioApplication) getActivity().getApplication();

			//Display stats unless the refresh button is enabled
			if (!MiraLioApplication.isLiveMode) {
				((AveActivity) getActivity()).ScreenDisplayStats(getActivity());
			}
			
			//Set volume control stream to music
			getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
			//Get view
			coverLayout = (LinearLayout) rootView.findViewById(R.id.broadcast_cover_layout);
			
			//Set Background
			try {
				radioData = new JSONObject(bundle.getString("jObj"));
				((AveActivity) getActivity()).setLinearBackground(getActivity(), coverLayout, radioData);
				titleView = (TextView) rootView.findViewById(R.id.radio_broadcast_title);
				//Check title to set visibility
				if (radioData.getString("contentText").isEmpty() || radioData.getString("contentText").equals("null")) {
					titleView.setVisibility(View.INVISIBLE);

				} else {
					//Set Title
					((AveActivity) getActivity()).setRadioTitleText(getActivity(), titleView, radioData);
					titleView.setVisibility(View.VISIBLE);
					// Selection is what a TextView with marquee ellipsizing needs in order to
					// scroll.
					titleView.setSelected(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			mediaPlayer.setOnErrorListener(new RadioErrorListener(this));
			mediaPlayer.setOnPreparedListener(new RadioPreparedListener(this));
	
			playButton = (ImageButton) rootView.findViewById(R.id.radio_play);
			volumeBar = (SeekBar) rootView.findViewById(R.id.volume_seek_bar);
			audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			// The bar's range equals the music stream's volume range and it starts at the current
			// volume, so progress maps directly to a volume index.
			volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	
			volumeUpButton = (ImageButton) rootView.findViewById(R.id.volume_up);
			volumeUpButton.setOnClickListener(new RadioMaxVolumeClickListener(this));
			muteButton = (ImageButton) rootView.findViewById(R.id.volume_mute);
			muteButton.setOnClickListener(new RadioMuteClickListener(this));

			// When already playing, the dialog closes and the pause icon shows. The loading block
			// below is skipped under the same condition.
			if (mediaPlayer.isPlaying()) {
				progressDialog.dismiss();
				playButton.setImageResource(R.drawable.stream_pause_128);
			}
	
			volumeBar.setOnSeekBarChangeListener(new RadioVolumeSeekListener(this));
			playButton.setOnClickListener(new RadioPlayClickListener(this));
	
			if (!mediaPlayer.isPlaying()) {
				String radioLink = null;
				try {
					// If radioData is null, the NullPointerException is caught and radioLink stays
					// null. The null link then fails in the next block and ends in its catch-all.
					radioLink = radioData.getString("radioBroadcastLink");
				} catch (JSONException | NullPointerException e) {
					e.printStackTrace();
				}
		
				try {
					Uri uri = Uri.parse(radioLink);
					String [] dataparts = radioLink.split("\\.");
					if(dataparts != null && dataparts[dataparts.length-1].equals("pls")){
						// The playlist is read off the UI thread; its first stream is played on it.
						final String playlistLink = radioLink;
						// The playlist download runs on its own thread because Android refuses
						// network access on the main thread.
						new Thread() {
							@Override
							public void run() {
								List<String> found = null;
								try {
									InputStream playlistInputStream = new URL(playlistLink.trim()).openConnection().getInputStream();
									playlistReader = new BufferedReader(new InputStreamReader(playlistInputStream));
									// Any failure while opening or reading leaves found null,
									// which leads to the stream-link toast.
									found = getUrls();
								} catch (Exception e) {
									e.printStackTrace();
								}
								final List<String> urlList = found;
								// Posting to rootView runs the MediaPlayer and UI calls below on
								// the main thread.
								rootView.post(new Runnable() {
									@Override
									public void run() {
										if(urlList != null && !urlList.isEmpty()){
											//Stop MediaPlayer for now
											try {
												//If song is open stop it
												mediaPlayer.stop();
												mediaPlayer.reset();
												//Check player
												if(isPlayable(Uri.parse(urlList.get(0)))){
													mediaPlayer.setDataSource(urlList.get(0));
													mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
													// prepareAsync returns at once, and the prepared and
													// error listeners set above receive the outcome.
													mediaPlayer.prepareAsync();
												} else{
													progressDialog.dismiss();
													mediaPlayer.stop();
													mediaPlayer.reset();
													playButton.setClickable(false);
													Toast.makeText(
														getActivity().getApplicationContext(), 
														getResources().getString(R.string.device_not_supporting_this_format),
														Toast.LENGTH_LONG
													).show();
												}
											} catch (IllegalArgumentException | IllegalStateException | IOException e) {
											}
										} else {
											progressDialog.dismiss();
											mediaPlayer.stop();
											mediaPlayer.reset();
											playButton.setClickable(false);
											Toast.makeText(
												getActivity().getApplicationContext(), 
												getResources().getString(R.string.please_check_your_stream_link), 
												Toast.LENGTH_LONG
											).show();
										}
									}
								});
							}
						}.start();
					} else{
						//Check player
						if(isPlayable(uri)){
							//If song is open stop it
							mediaPlayer.stop();
							mediaPlayer.reset();
							//Check mediaplayer
							if (mediaPlayer == null) {
								mediaPlayer = new MediaPlayer();
								mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mediaPlayer.setDataSource(getActivity(), uri);
							} else 
								if(mediaPlayer.isPlaying()){
									mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
									mediaPlayer.setDataSource(getActivity(), uri);
								} else {
									mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
									mediaPlayer.setDataSource(getActivity(), uri);
							}
							// Starts asynchronous preparation of the direct link, with the same
							// listeners as the playlist path.
							mediaPlayer.prepareAsync();
						} else{
							progressDialog.dismiss();
							mediaPlayer.stop();
							mediaPlayer.reset();
							playButton.setClickable(false);
							Toast.makeText(
								getActivity().getApplicationContext(), 
								getResources().getString(R.string.please_check_your_stream_link), 
								Toast.LENGTH_LONG
							).show();
						}
					}
				} catch (Exception e){
					progressDialog.dismiss();
					mediaPlayer.stop();
					mediaPlayer.reset();
					playButton.setClickable(false);
					Toast.makeText(
						getActivity().getApplicationContext(), 
						getResources().getString(R.string.please_check_your_stream_link), 
						Toast.LENGTH_LONG
					).show();
				}
			}
		
		} else {
			// Dialog and play button are not created without a connection
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Stopping here ends any broadcast still playing on the shared player when there is no
			// connection.
			mediaPlayer.stop();
			mediaPlayer.reset();
			if (playButton != null) {
				playButton.setClickable(false);
			}
			Toast.makeText(
				getActivity().getApplicationContext(), 
				getResources().getString(R.string.please_check_your_internet_connection), 
				Toast.LENGTH_LONG
			).show();
		}
		return rootView;
	}

	public List<String> getUrls() {
		String line;
		//Initialize string
		String streamUrl;
		List<String> urlList = new LinkedList<String>();
		// Reads until the end of the playlist; a failed read ends it with the URLs read so far
		while (true) {
			try {
				while ((line = playlistReader.readLine()) != null) {
					if (line != null) {
						streamUrl = line.trim();
						//If line have any feed read it. if not read next line.
						if (streamUrl.indexOf("http") >= 0) {
							streamUrl = streamUrl.substring(streamUrl.indexOf("http"));
						} else streamUrl = "";
					} else {
						streamUrl = null;
					}
		
					if (streamUrl != null) {
						if (!streamUrl.equals(""))
							urlList.add(streamUrl);
					}
				}
				return urlList;
			} catch (IOException e) {
				e.printStackTrace();
				return urlList;
			}
		}
	}

	/**
	 * Stops and resets the shared player, then tries the URI as its data source and resets again,
	 * so the player always ends with no source. It returns true exactly when setDataSource did not
	 * throw. Because nothing is prepared, a URI accepted here can still fail during preparation.
	 */
	public boolean isPlayable(Uri uri) {
		boolean isPlayable = false;

		try {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(getActivity(), uri);
			mediaPlayer.reset();
			isPlayable = true;

		} catch (Exception e) {
			isPlayable = false;
		}

		return isPlayable;
	}

}
