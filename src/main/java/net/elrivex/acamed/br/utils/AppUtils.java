/*
 * Helpers for dealing with other apps: one opens a package's store page through a market link, the
 * other checks whether a package is installed by asking the package manager.
 */
package net.elrivex.acamed.br.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * アプリユーティリティクラス
 */
public class AppUtils {

    /**
     * Google Play 起動
     *
     * @param context
     * @param targetPackage インストールするパッケージ名
     */
    public static void startGooglePlay(Context context, String targetPackage) {

        // Any failure to start the activity, such as no app handling market links, is swallowed,
        // so the call then does nothing.
        try {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + targetPackage));
            context.startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * 　アプリにインストールされているか判定
     *
     * @param context
     * @param targetPackage パッケージ名
     * @return true:インストール済み false:インストール未
     */
    public static boolean isInstall(Context context, String targetPackage) {

        boolean flag = false;

        try {

            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(targetPackage, PackageManager.GET_META_DATA);

            if (ai != null) {

                flag = true;

            } else {

                flag = false;
            }

        } catch (PackageManager.NameNotFoundException e) {

            // An unknown package makes getApplicationInfo throw rather than return null, so this
            // branch is the usual not-installed result.
            flag = false;
        }

        return flag;
    }
}
