package net.elrivex.acamed.br.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * ソフトキーボードユーティリティクラス
 */
public class KeyboardUtils {

    /**
     * キーボードを表示する。
     * The view may not be attached yet, so the window is also asked to show the keyboard when it
     * gets focus.
     *
     * @param activity アクティビティ
     * @param view     入力するビュー
     */
    public static void show(Activity activity, View view) {
        view.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * キーボードを隠す。フォーカスのあるビューがなければ何もしない。
     *
     * @param activity アクティビティ
     */
    public static void hide(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
