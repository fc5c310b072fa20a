/*
 * An AsyncTask that runs HttpUploader.upload off the UI thread. It shows a progress dialog from
 * its constructor, so it must be built on the UI thread. When the upload is done, it dismisses the
 * dialog, shows a toast and passes the status and HttpUploader.lastResponse to the listener.
 */
package com.dorsator.sdk.ui.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

class UploadTask extends AsyncTask {
    /**
     * Negative codes index this array by their absolute value (-1 gives index 1, -2 gives index
     * 2), and index 0 is kept for HTTP 200.
     */
    private static final String[] MESSAGES = new String[] {
            "Upload Success!",
            "Upload failed!",
            "File does not exist!"
    };

    private Activity activity;
    private UploadResultListener listener;
    private ProgressDialog dialog;
    private Map<String, String> params = null;

    public UploadTask(Activity activity, UploadResultListener listener, Map<String, String> params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
        // The dialog appears at construction, before execute is called.
        dialog = ProgressDialog.show(this.activity, "Uploading...", "Your request is being processed.");
    }

    /**
     * Arguments in order: file path, content type, endpoint URL, form field name; a malformed URL
     * gives -1.
     */
    protected Integer upload(String... args) {
        Integer success;
        // String inputFileName, String contentType, String postEndpoint, String fieldName
        try {
            success = HttpUploader.upload(new File(args[0]), args[1], new URL(args[2]), args[3], this.params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            success = -1;
        }
        return success;
    }

    /**
     * 在 doInBackground 运行完后触发
     *
     * 在这里显示最后的结果
     */
    protected void showResult(Integer result) {
        dialog.dismiss();
        // 200 gives "Upload Success!", 500 or 201 gives "Upload failed!", and -2 gives "File does
        // not exist!".
        String msg = (result < 0) ? MESSAGES[-result] :
                (result == HttpURLConnection.HTTP_OK) ? MESSAGES[0] : MESSAGES[1];
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        if(this.listener != null){
            // lastResponse is static and read here, after the background upload has set it.
            this.listener.onResult(result.toString(), HttpUploader.lastResponse);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // execute must receive a String[] as its argument array, or this cast throws.
        return upload((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        showResult((Integer) o);
    }
}
