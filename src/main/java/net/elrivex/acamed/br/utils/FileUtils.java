package net.elrivex.acamed.br.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * ファイルユーティリティクラス
 */
public class FileUtils {

    /**
     * ファイルまたはディレクトリを削除する
     * A directory is emptied first, going down into its sub-directories. A missing file is left
     * as it is.
     *
     * @param file   削除するファイルまたはディレクトリ
     * @param filter 削除するディレクトリ内のファイルを選ぶフィルタ（null は全て）
     */
    public static void deleteAllFiles(File file, FilenameFilter filter) {

        if (!file.exists()) return;

        if (file.isDirectory()) {
            File[] children = file.listFiles(filter);
            if (children != null) {
                for (File child : children) {
                    deleteAllFiles(child, filter);
                }
            }
        }

        // A directory that still holds files the filter left out is not removed.
        file.delete();
    }
}
