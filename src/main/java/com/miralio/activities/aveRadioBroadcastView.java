/*
 * Plays an internet radio stream through one static MediaPlayer shared by every instance of this
 * screen, so its state outlives any single activity. onCreate works only when connected. It shows
 * a spinner, styles the screen from the screen JSON, attaches error, prepared and volume
 * listeners, and then reads radioBroadcastLink if nothing is already playing. A link ending in
 * ".pls" is downloaded on a worker thread, getUrls and getPlaylistUrlFromLine reduce its lines to
 * URLs, and the first URL is prepared on the UI thread. Any other link is probed with isPlayable
 * and prepared directly. Volume keys are consumed and step the seek bar by one.
 */
package com.miralio.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class aveRadioBroadcastView extends AveActivity {
    /**
     * Static and created when the class loads. Every instance reuses it, so the stop and reset
     * calls here end whatever stream an earlier screen started.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();

    ImageButton playButton;
    private ImageButton volumeUpButton;
    private ImageButton muteButton;
    private TextView titleView;
    private MiraLioApplication app;

    /**
     * Assigned by the playlist thread just before it calls getUrls, which reads from it; getUrls
     * needs it set first.
     */
    private BufferedReader playlistReader;
    private String[] supportedExtensions={"m3u8","m3u","mp4","3gp","m4a","aac","wav","ts","mid","flac","xmf","ogg","mp3","pls"};
    AudioManager audioManager = null;
    SeekBar volumeSeekBar = null;
    public LinearLayout coverLayout;

    static boolean streamStarted=false;
    /**
     * Reads playlistReader to its end. For each line it keeps the text from the first "http"
     * onward and drops lines without one, so "File1=" followed by a URL yields just the URL, while
     * "NumberOfEntries=1" is skipped. An IOException is logged and ends the loop, returning the
     * URLs collected so far.
     */
    public List<String> getUrls(){

        List<String> urls=new LinkedList<String>();
        while (true){
            String line;
            try {
                line=playlistReader.readLine();
                if (line==null){
                    break;
                }

                line=getPlaylistUrlFromLine(line);

                if (line!=null && !line.equals("")){
                    urls.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        return urls;
    }

    /**
     * Trims the line and drops everything before the first "http". It returns "" when there is no
     * match, which getUrls treats as no URL, and returns null only for null input.
     */
    private String getPlaylistUrlFromLine(String line){
        String playlistUrl;
        if (line==null){
            return null;
        }
        line=line.trim();
        if (line.indexOf("http")>=0){
            playlistUrl=line.substring(line.indexOf("http"));
        }
        else
            playlistUrl="";
        return playlistUrl;


    }

    @SuppressLint("NewApi")
    public boolean isPlayable(Uri uri){
        boolean f_playable=false;
        try{

            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(aveRadioBroadcastView.this, uri);
            mediaPlayer.reset();

            f_playable=true;

        }
        catch (Exception ex){

        }
        return f_playable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_broadcast_view);

        // All screen setup, including the dialog and play button, happens only in this branch; the
        // else branch handles their absence.
        if (networkHelper.isConnected()){
            progressDialog = new ProgressDialog(aveRadioBroadcastView.this,ProgressDialog.THEME_HOLO_DARK);

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            app=(MiraLioApplication) this.getApplication();
            screenJson = getJSON(context);

            if (!MiraLioApplication.isLiveMode) {
                ScreenDisplayStats(this);
            }

            // Makes the music stream the one the system adjusts while this activity is in front.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            coverLayout= (LinearLayout)this.findViewById(R.id.broadcast_cover_layout);
            setLinearBackground(this,coverLayout,screenJson);

            titleView=(TextView)findViewById(R.id.radio_broadcast_title);

            try {

                // A missing "contentText" throws, is caught, and leaves the title view as
                // inflated. An empty value or the text "null" hides it with INVISIBLE, which keeps
                // its space in the layout.
                if(screenJson.getString("contentText").isEmpty() || screenJson.getString("contentText").equals("null")){
                    titleView.setVisibility(TextView.INVISIBLE);
                }
                else{
                    setRadioTitleText(this,titleView,screenJson);
                    titleView.setVisibility(TextView.VISIBLE);
                    // Selection is what lets a TextView with marquee ellipsizing scroll its text.
                    titleView.setSelected(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }




            // Listeners are reattached to the shared player each time the screen is created, so
            // callbacks go to the newest instance.
            mediaPlayer.setOnErrorListener(new RadioErrorListener(this));
            mediaPlayer.setOnPreparedListener(new RadioPreparedListener(this));
            playButton = (ImageButton) findViewById(R.id.radio_play);
            volumeSeekBar = (SeekBar) findViewById(R.id.volume_seek_bar);
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

            // The seek bar's range matches the music stream's maximum volume and starts at the
            // current level, so a progress value is a volume index.
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeUpButton=(ImageButton)findViewById(R.id.volume_up);
            volumeUpButton.setOnClickListener(new RadioVolumeMaxListener(this));

            muteButton=(ImageButton)findViewById(R.id.volume_mute);
            muteButton.setOnClickListener(new RadioVolumeMuteListener(this));

            // Already playing from an earlier screen: the dialog closes, the button shows pause,
            // and the stream-loading block below is skipped.
            if (mediaPlayer.isPlaying()){
                progressDialog.dismiss();
                playButton.setImageResource(R.drawable.stream_pause_128);
            }

            volumeSeekBar.setOnSeekBarChangeListener(new RadioVolumeSeekListener(this));
            playButton.setOnClickListener(new RadioPlayButtonListener(this));

            if (!mediaPlayer.isPlaying()){
                Uri uri=null;
                String linkUrl=null;
                try {
                    // On JSONException linkUrl stays null. The following parse or split then
                    // throws inside the next try, and its catch shows the stream-link message.
                    linkUrl=screenJson.getString("radioBroadcastLink");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try{
                    uri= Uri.parse(linkUrl);
                    // Splitting on literal dots makes the last piece the extension, so a link
                    // ending in "stream.pls" gives "pls" and takes the playlist path.
                    String extensions[]=linkUrl.split("\\.");
                    if (extensions!=null && extensions[extensions.length-1].equals("pls")) {
                        // The playlist is read off the UI thread; its first stream is played on it.
                        final String playlistLink=linkUrl;
                        new Thread() {
                            @Override
                            public void run() {
                                List<String> found = null;
                                try {
                                    // Network reads happen on this worker thread. Any failure
                                    // leaves found null, which the UI-thread block reports with
                                    // the stream-link message.
                                    URL url = new URL(playlistLink.trim());
                                    InputStream urlStream = url.openConnection().getInputStream();

                                    playlistReader = new BufferedReader(new InputStreamReader(urlStream));

                                    found = getUrls();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final List<String> urls = found;
                                // The player, dialog, button and toasts are touched only on the UI
                                // thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (urls != null && !urls.isEmpty()) {
                                            try {
                                                mediaPlayer.stop();
                                                mediaPlayer.reset();
                                                // Only the first playlist entry is tried. Because
                                                // isPlayable leaves the player reset, the source is
                                                // set again before prepareAsync.
                                                if (isPlayable(Uri.parse(urls.get(0)))) {
                                                    mediaPlayer.setDataSource(urls.get(0));
                                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                                    // prepareAsync returns at once; the prepared or
                                                    // error listener attached in onCreate is called when
                                                    // the stream is ready or fails.
                                                    mediaPlayer.prepareAsync();
                                                } else {
                                                    // A rejected first entry closes the spinner, resets
                                                    // the player and disables play, and the
                                                    // unsupported-format message is shown.
                                                    progressDialog.dismiss();
                                                    mediaPlayer.stop();
                                                    mediaPlayer.reset();
                                                    playButton.setClickable(false);
                                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_not_supporting_this_format), Toast.LENGTH_LONG).show();                                }

                                            } catch (IllegalArgumentException e) {
                                            } catch (IllegalStateException e) {
                                            } catch (IOException e) {
                                            }
                                        } else {
                                            // Reached when the playlist could not be fetched or
                                            // held no line containing "http".
                                            progressDialog.dismiss();
                                            mediaPlayer.stop();
                                            mediaPlayer.reset();
                                            playButton.setClickable(false);
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_stream_link), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        }.start();
                    }

                    else{
                        // A direct link is probed, then set again on the reset player, because the
                        // probe leaves no source behind.
                        if (isPlayable(uri)){
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            if (mediaPlayer==null){

                                mediaPlayer=new MediaPlayer();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setDataSource(aveRadioBroadcastView.this, uri);
                            }
                            else{
                                if (mediaPlayer.isPlaying()){
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer.setDataSource(aveRadioBroadcastView.this, uri);
                                }
                                else{
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer.setDataSource(aveRadioBroadcastView.this, uri);
                                }
                            }
                            mediaPlayer.prepareAsync();
                        }
                        else{
                            progressDialog.dismiss();
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            playButton.setClickable(false);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_stream_link), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                catch (Exception e){
                    // Any exception while parsing or loading the link, including a missing one,
                    // leaves the same state as a rejected stream: no spinner, a reset player and
                    // an unclickable play button.
                    progressDialog.dismiss();
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    playButton.setClickable(false);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_stream_link), Toast.LENGTH_LONG).show();
                }




            }
        }
        else{
            // The dialog is only made when connected
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Even offline the shared player is stopped and reset, which ends any stream left
            // playing by an earlier screen.
            mediaPlayer.stop();
            mediaPlayer.reset();
            // The play button is only looked up when connected
            if (playButton != null) {
                playButton.setClickable(false);
            }
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
        }


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the event does not reach the default handling.
        // setProgress clamps to 0..max, so at a maximum of 15 and progress 15, pressing up leaves
        // it at 15.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Looked up again on each press, because the offline path of onCreate never assigns
            // the field.
            volumeSeekBar = (SeekBar) findViewById(R.id.volume_seek_bar);
            int progress = volumeSeekBar.getProgress();
            ++progress;

            volumeSeekBar.setProgress(progress);
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeSeekBar = (SeekBar) findViewById(R.id.volume_seek_bar);
            int progress = volumeSeekBar.getProgress();
            --progress;
            volumeSeekBar.setProgress(progress);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
