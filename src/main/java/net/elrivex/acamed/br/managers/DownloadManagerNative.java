/*
 * Downloads a file through the system download service into the public Downloads folder, and
 * provides the delayed delete used after the file has been opened. doGet only enqueues the
 * request. DownloadReceiver later handles completion and calls scheduleFileDeleteTimer on this
 * shared instance. getInstance refreshes the service handle from each caller's context.
 */
package net.elrivex.acamed.br.managers;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import net.elrivex.acamed.br.utils.FileUtils;

public class DownloadManagerNative {

    private static DownloadManagerNative mInstance;

    private android.app.DownloadManager downloadManager;

    /**
     * Bound to the thread of the first getInstance call, which needs a Looper; deletes run there.
     */
    private Handler mFileDeleteHandler = new Handler();
    private Timer mFileDeleteTimer = new Timer();

    public static synchronized DownloadManagerNative getInstance(final Context context) {
        if (mInstance == null) {
            mInstance = new DownloadManagerNative();
        }

        mInstance.downloadManager = (android.app.DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        return mInstance;
    }

    // DownloadManagerによるファイルのダウンロード
    @SuppressWarnings("deprecation")
    public void doGet(final String fileTitle, final String url) {
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_WIFI|android.app.DownloadManager.Request.NETWORK_MOBILE);
        // The receiver rebuilds the path from the download's title, so both the title and the file
        // name are set to fileTitle.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileTitle);
        request.setTitle(fileTitle);

        // DownloadReceiver opens the finished file and has it deleted (scheduleFileDeleteTimer).
        this.downloadManager.enqueue(request);
    }

    /**
     * Package-private for DownloadReceiver. The file is deleted 5000 ms after this call, on
     * mFileDeleteHandler's thread.
     */
    void scheduleFileDeleteTimer(final File file) {
        this.mFileDeleteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mFileDeleteHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteAllFiles(file, null);
                    }
                });
            }
        }, 5 * 1000);
    }
}
