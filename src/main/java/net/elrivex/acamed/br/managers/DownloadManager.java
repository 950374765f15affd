/*
 * Downloads a file into the app's external files directory, opens it in a viewer app, then deletes
 * it. doGet passes the title, URL and directory to FileDownloadRequest, which reports back through
 * the AsyncTaskCallback methods. postExecute rebuilds the path, picks a MIME type from the name,
 * starts the viewer through the latest caller's Activity and schedules the file's removal 5
 * seconds later. One shared instance is reused, and each getInstance call reconfigures it.
 */
package net.elrivex.acamed.br.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.elrivex.acamed.br.commons.Activity;
import net.elrivex.acamed.br.commons.AsyncTaskCallback;
import net.elrivex.acamed.br.requests.FileDownloadRequest;
import net.elrivex.acamed.br.utils.FileUtils;

public class DownloadManager implements AsyncTaskCallback {

    private static DownloadManager mInstance;
    private WeakReference<Context> context;
    private String downloadDirectory;

    /**
     * Bound to the thread of the first getInstance call; the no-argument Handler needs that thread
     * to have a Looper, and deletes are posted back to it.
     */
    private Handler mFileDeleteHandler = new Handler();
    /**
     * The Timer runs tasks on its own background thread, and this one Timer serves every scheduled
     * delete.
     */
    private Timer mFileDeleteTimer = new Timer();

    public static synchronized DownloadManager getInstance(final Context context) {
        if (mInstance == null) {
            mInstance = new DownloadManager();
        }

        // Every call overwrites the context and directory, so the most recent caller's context is
        // the one used to start the viewer. It is held weakly, so a destroyed activity can go.
        mInstance.context = new WeakReference<>(context);
        mInstance.downloadDirectory = context.getExternalFilesDir(null).toString();
        return mInstance;
    }

    // アプリの外部ファイルディレクトリへファイルをダウンロード
    public void doGet(final String fileTitle, final String url) {
        FileDownloadRequest downloadTask = new FileDownloadRequest(this);
        // Arguments go in this order: title, URL, directory. postExecute looks the file up as
        // directory + "/" + fileTitle, so the download must be saved under exactly that name.
        downloadTask.execute(fileTitle, url, this.downloadDirectory);
    }

    public void preExecute() {
    }

    public void postExecute(String fileTitle) {
        File file = new File(this.downloadDirectory + "/" + fileTitle);
        Uri path = Uri.fromFile(file);

        String dataType = "application/";
        if (fileTitle.contains(".doc") || fileTitle.contains(".docx")) {
            dataType += "msword"; // Word
        } else if (fileTitle.contains(".pdf")) {
            dataType += "pdf"; // PDF
        } else if (fileTitle.contains(".xls") || fileTitle.contains(".xlsx")) {
            dataType += "vnd.ms-excel"; // Excel
        } else if (fileTitle.contains(".ppt") || fileTitle.contains(".pptx") || fileTitle.contains(".pps") || fileTitle.contains(".ppsx")) {
            dataType += "vnd.ms-powerpoint"; // PowerPoint
        } else {
            dataType += "*";
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, dataType);

        // The weak reference may already be cleared, or the context may not be an Activity; then
        // no viewer opens, but the delete is still scheduled.
        final Context context = this.context.get();
        if (context instanceof Activity) {
            final Activity activity = (Activity)context;
            // Checking for a resolving app first keeps startActivity from failing when nothing can
            // show this type.
            if (activity.isExistImplicitIntent(intent)) activity.startActivity(intent);
        }

        this.scheduleFileDeleteTimer(file);
    }

    /**
     * Progress reports from FileDownloadRequest are ignored.
     */
    public void progressUpdate(int percent) {
    }

    public void cancel() {
    }

    /**
     * Waits 5000 ms on the Timer thread, then posts the delete to mFileDeleteHandler, so
     * FileUtils.deleteAllFiles runs on the handler's thread.
     */
    private void scheduleFileDeleteTimer(final File file) {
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
