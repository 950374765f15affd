package net.elrivex.acamed.br.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 添付ファイルのダウンロードユーティリティ
 * Blocking calls: run them off the main thread (FileDownloadRequest, FileDownloadRequestEnc).
 */
public class DownloadUtil {

    private static final String TAG = DownloadUtil.class.getSimpleName();

    private static final int BUFFER_SIZE = 8192;

    /**
     * URLのファイルを指定のファイルへダウンロードする
     * Errors are only logged; the file then holds whatever arrived.
     *
     * @param fileURL ダウンロード元URL
     * @param file    保存先ファイル
     */
    public static void downloadFile(String fileURL, File file) {

        try {
            OutputStream output = new FileOutputStream(file);
            try {
                download(fileURL, output);
            } finally {
                output.close();
            }

        } catch (IOException e) {
            Log.e(TAG, "download failed: " + fileURL, e);
        }
    }

    /**
     * URLのファイルをアプリ専用領域へダウンロードする（ドキュメント保護有効版）
     * The file goes to the app's private files directory (MODE_PRIVATE), where no other app can
     * read it, under the given name.
     *
     * @param context  コンテキスト
     * @param fileName 保存するファイル名
     * @param fileURL  ダウンロード元URL
     */
    public static void downloadFileEnc(Context context, String fileName, String fileURL) {

        try {
            OutputStream output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                download(fileURL, output);
            } finally {
                output.close();
            }

        } catch (IOException e) {
            Log.e(TAG, "download failed: " + fileURL, e);
        }
    }

    /**
     * アプリ専用領域のファイルを読み込む（ドキュメント保護有効版）
     *
     * @param context  コンテキスト
     * @param fileName downloadFileEnc で保存したファイル名
     * @return ファイルの内容（読めない場合は null）
     */
    public static byte[] readFileEnc(Context context, String fileName) {

        byte[] data = null;

        try {
            InputStream input = context.openFileInput(fileName);
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                copy(input, output);
                data = output.toByteArray();
            } finally {
                input.close();
            }

        } catch (IOException e) {
            Log.e(TAG, "read failed: " + fileName, e);
        }

        return data;
    }

    /**
     * GETで取得した本文を output へ書き込む。An error status throws from getInputStream.
     */
    private static void download(String fileURL, OutputStream output) throws IOException {

        HttpURLConnection connection = (HttpURLConnection) new URL(fileURL).openConnection();
        try {
            InputStream input = connection.getInputStream();
            try {
                copy(input, output);
            } finally {
                input.close();
            }

        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[BUFFER_SIZE];
        int length;
        while ((length = input.read(buffer)) != -1) {
            output.write(buffer, 0, length);
        }
    }
}
