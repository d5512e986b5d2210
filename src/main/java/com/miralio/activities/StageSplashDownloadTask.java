/*
 * Downloads an account's splash files, then prepares and starts the splash activity.
 * doInBackground first connects to each non-empty URL to sum the Content-Length values, then
 * streams each file into imageDirectoryPath while publishing an overall percentage. After that it
 * stores the account JSON and fetches the intro and navigation JSON into intent extras.
 * onPreExecute shows downloadDialog through StageSplashDialogRunnable and onProgressUpdate moves
 * it. onPostExecute saves the username and app code and starts the intent only when doInBackground
 * returned a value.
 */
package com.miralio.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

final class StageSplashDownloadTask extends AsyncTask<String, String, String> {

    final StageConnectResponseHandler parentHandler;
    final Intent intent;
    final JSONObject splashJson;
    /**
     * The lookup response body; it is used in the intro and navigation URLs and returned as the
     * success marker.
     */
    final String username;

    StageSplashDownloadTask(StageConnectResponseHandler handler, Intent intent, JSONObject splashJson, String username) {
        super();
        parentHandler = handler;
        this.intent = intent;
        this.splashJson = splashJson;
        this.username = username;
    }

    @Override
    protected final String doInBackground(String urls[]) {
        // totalBytes sums the expected bytes from all Content-Length headers; bytesRead counts the
        // bytes read so far.
        int totalBytes = 0;
        long bytesRead = 0L;
        try {
            // This first pass only reads headers to learn the total; the second loop opens each
            // file again.
            for(int h = 0; h < urls.length; h++) {
                // An empty string or the literal "null" marks an absent file, as
                // StageConnectResponseHandler places them.
                if(urls[h].isEmpty() || urls[h].equals("null"))
                    continue;
                // Only the last path segment is URL-encoded: ".../img/my pic.png" becomes
                // ".../img/my%20pic.png".
                String parts[] = urls[h].split("/");
                String fileName = parts[parts.length - 1];
                String encodedName = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
                String newUrl = urls[h].replace(fileName, encodedName);
                URLConnection urlconnection = (new URL(newUrl)).openConnection();
                urlconnection.connect();
                // getContentLength gives -1 when the length is unknown, and that -1 is added as it
                // is.
                totalBytes += urlconnection.getContentLength();
            }

            for(int j = 0; j < urls.length; j++) {
                if(urls[j].isEmpty() || urls[j].equals("null"))
                    continue;
                String parts[] = urls[j].split("/");
                String fileName = parts[parts.length - 1];
                String encodedName = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
                String fileUrl = urls[j].replace(fileName, encodedName);
                // Each file is opened anew with openStream; the connection from the first pass is
                // not reused.
                InputStream inputstream = (new URL(fileUrl)).openStream();
                BufferedInputStream bufferedinputstream = new BufferedInputStream(inputstream, 8192);
                // The file is saved under imageDirectoryPath with its unencoded name.
                String filePath = new StringBuilder(String.valueOf(parentHandler.listener.stageView.app.imageDirectoryPath)).append("/").append(fileName).toString();
                // An existing file with the same name is overwritten.
                FileOutputStream fileoutputstream = new FileOutputStream(filePath);
                byte buffer[] = new byte[1024];
                int read;
                while((read = bufferedinputstream.read(buffer)) != -1) {
                    bytesRead += read;
                    String progress[] = new String[1];
                    // Long arithmetic keeps the product from overflowing: 3,000,000 bytes read of
                    // 6,000,000 gives 300,000,000 / 6,000,000 = 50. A zero total throws
                    // ArithmeticException, which the catch below handles.
                    progress[0] = (new StringBuilder()).append((int)((100L * bytesRead) / (long)totalBytes)).toString();
                    publishProgress(progress);
                    fileoutputstream.write(buffer, 0, read);
                }
                fileoutputstream.flush();
                fileoutputstream.close();
                bufferedinputstream.close();
            }

            // The extras are set only after every download succeeds.
            intent.putExtra("liveObj", splashJson.toString());
            // Intro JSON comes from baseUrl + "aveIntroMessage_" + username; a failure here also
            // lands in the catch, so no activity starts.
            String introJson = parentHandler.listener.stageView.jsonHelper.getJSONFromUrl((new StringBuilder(String.valueOf(parentHandler.listener.stageView.app.baseUrl))).append("aveIntroMessage_").append(username).toString(), parentHandler.listener.stageView.context).toString();
            intent.putExtra("introObj", introJson);
            // Navigation JSON comes from baseUrl + navPath + username.
            String navJson = parentHandler.listener.stageView.jsonHelper.getJSONFromUrl((new StringBuilder(String.valueOf(parentHandler.listener.stageView.app.baseUrl))).append(parentHandler.listener.stageView.app.navPath).append(username).toString(), parentHandler.listener.stageView.context).toString();
            intent.putExtra("navObj", navJson);
            return username;
        } catch(Exception exception) {
            // Toast and view updates must run on the UI thread
            final aveStageView stageView = parentHandler.listener.stageView;
            stageView.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(stageView.context, stageView.context.getResources().getString(R.string.common_error), Toast.LENGTH_LONG).show();
                    stageView.loginButton.setEnabled(true);
                }
            });
        }
        // null tells onPostExecute that the run failed.
        return null;

    }

    @Override
    protected final void onPostExecute(String s) {
        // Runs on the UI thread after doInBackground, including after its catch branch, where s
        // is null.
        // A failed download leaves the user on the stage screen to try again.
        if (s != null) {
            parentHandler.listener.stageView.app.setUsername(username);
            parentHandler.listener.stageView.app.setAppCode(parentHandler.appCode);
            parentHandler.listener.stageView.startActivity(intent);
        }
        // The dialog is closed and reset and the button re-enabled whether or not the run
        // succeeded.
        parentHandler.listener.stageView.downloadDialog.dismiss();
        parentHandler.listener.stageView.downloadDialog.setProgress(0);
        parentHandler.listener.stageView.loginButton.setEnabled(true);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // onPreExecute already runs on the UI thread, so runOnUiThread executes the runnable at
        // once.
        parentHandler.listener.stageView.runOnUiThread(new StageSplashDialogRunnable(this));
    }

    @Override
    protected final void onProgressUpdate(String progress[]) {
        // Values arrive as decimal strings from publishProgress in doInBackground.
        parentHandler.listener.stageView.downloadDialog.setProgress(Integer.parseInt(progress[0]));
    }
}
