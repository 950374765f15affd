/*
 * Background task that downloads one attachment through DownloadUtil's protected-document path and
 * then opens it. File name and URL are fixed at construction, so the Uri.Builder arguments passed
 * to execute are ignored.
 */
package net.elrivex.acamed.br.requests;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import net.elrivex.acamed.br.utils.DownloadUtil;

/**
 * 添付ファイルダウンロード処理（ドキュメント保護有効版）
 */
public class FileDownloadRequestEnc extends AsyncTask<Uri.Builder, Void, String> {

    private Context mContext;
    private String mFileName;
    private String mFileURL;

    public FileDownloadRequestEnc(Context context, String fileName, String fileURL) {
        mContext = context;
        mFileName = fileName;
        mFileURL = fileURL;
    }

    @Override
    protected String doInBackground(Uri.Builder... params) {

        DownloadUtil.downloadFileEnc(mContext, mFileName, mFileURL);

        return mFileName;
    }

    /**
     * Runs on the UI thread after doInBackground returns; the result equals the stored file name,
     * so the field is used directly.
     */
    @Override
    protected void onPostExecute(String result) {

        // ファイルを読み込む
        DownloadUtil.readFileEnc(mContext, mFileName);
    }
}
