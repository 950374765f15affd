package net.elrivex.acamed.br.requests;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import net.elrivex.acamed.br.commons.AsyncTaskCallback;
import net.elrivex.acamed.br.utils.DownloadUtil;

/**
 * 添付ファイルダウンロード処理
 */
public class FileDownloadRequest extends AsyncTask<String, Void, String> {

    private AsyncTaskCallback mCallback;

    public FileDownloadRequest(AsyncTaskCallback callback) {

        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {

        // Runs on the UI thread before the download starts, so the callback may touch views.
        if (mCallback != null) {

            mCallback.preExecute();
        }
    }

    @Override
    protected String doInBackground(String... params) {

        String fileName = params[0];
        String fileURL = params[1];
        String directory = params[2];

        File file = new File(directory, fileName);

        try {

            // Returns false without error if the file already exists. A file that cannot be made
            // cancels the task: the callback hears cancel, not postExecute.
            file.createNewFile();

        } catch (IOException e) {

            e.printStackTrace();
            cancel(false);
            return fileName;
        }

        DownloadUtil.downloadFile(fileURL, file);
        // The name passed in is returned whatever the download did, then handed to postExecute on
        // the UI thread.
        return fileName;
    }

    @Override
    protected void onPostExecute(String result) {

        if (mCallback != null) {

            mCallback.postExecute(result);
        }
    }

    @Override
    protected void onCancelled(String result) {

        if (mCallback != null) {

            mCallback.cancel();
        }
    }
}
