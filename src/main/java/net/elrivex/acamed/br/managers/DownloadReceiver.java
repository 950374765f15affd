/*
 * Reacts to the system's download-complete broadcast. It looks up the finished download by its ID
 * and, if the download succeeded, opens the file from the public Downloads folder in a viewer app
 * and schedules its deletion. The file location and MIME type both come from the download's title,
 * which DownloadManagerNative sets to the file name.
 */
package net.elrivex.acamed.br.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.List;

public class DownloadReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Any other broadcast delivered to this receiver is ignored.
        if (intent.getAction().equals(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

            // -1 is the fallback when the extra is missing, so it stands for no download ID.
            long downloadCompleteID = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadCompleteID != -1) {

                // Stays empty unless the row is found with STATUS_SUCCESSFUL; then there is nothing
                // to open.
                String title = "";

                android.app.DownloadManager.Query q = new android.app.DownloadManager.Query();
                q.setFilterById(downloadCompleteID);

                // Filtering by ID yields at most one row. A missing, pending or failed row leaves
                // title empty.
                Cursor c = ((android.app.DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE)).query(q);
                if (c.moveToFirst()) {
                    if(c.getInt(c.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS)) == android.app.DownloadManager.STATUS_SUCCESSFUL) title = c.getString(c.getColumnIndex(android.app.DownloadManager.COLUMN_TITLE));
                }
                c.close();
                if (title.isEmpty()) return;

                // Only the title is used to rebuild the path, so it must equal the name passed to
                // setDestinationInExternalPublicDir.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), title);
                Uri path = Uri.fromFile(file);

                String dataType = "application/";
                if (title.contains(".doc") || title.contains(".docx")) {
                    dataType += "msword"; // Word
                } else if (title.contains(".pdf")) {
                    dataType += "pdf"; // PDF
                } else if (title.contains(".xls") || title.contains(".xlsx")) {
                    dataType += "vnd.ms-excel"; // Excel
                } else if (title.contains(".ppt") || title.contains(".pptx") || title.contains(".pps") || title.contains(".ppsx")) {
                    dataType += "vnd.ms-powerpoint"; // PowerPoint
                } else {
                    dataType += "*";
                }

                Intent intentOpen = new Intent(Intent.ACTION_VIEW);
                intentOpen.setDataAndType(path, dataType);
                // A receiver's context is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (this.isExistImplicitIntent(context, intentOpen)) context.startActivity(intentOpen);

                // The file is deleted 5 seconds after it is handed to the viewer, however long the
                // download took.
                DownloadManagerNative.getInstance(context).scheduleFileDeleteTimer(file);
            }
        }
    }

    /**
     * True when at least one activity can handle the intent. It is checked first because
     * startActivity throws when none can.
     */
    private boolean isExistImplicitIntent(final Context context, final Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);

        return apps.size() > 0;
    }
}
