/*
 * Caches Typeface objects loaded from the app's assets, keyed by asset path, so each font is
 * created once per process and then shared.
 */
package net.elrivex.acamed.br.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * フォントユーティリティクラス
 */
public class FontUtils {

    private static final String TAG = FontUtils.class.getSimpleName();

    /** フォントのキャッシュ */
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    /**
     * フォント情報
     *
     * @param context
     * @param name    フォント名
     * @return Typeface
     */
    public static Typeface getTypefaceFromAssets(Context context, String name) {

        // Only the first call for a given name pays the load cost; later calls return the same
        // cached instance.
        if (!cache.containsKey(name)) {

            Typeface tf = Typeface.createFromAsset(context.getAssets(), name);
            cache.put(name, tf);
        }

        return cache.get(name);
    }
}
