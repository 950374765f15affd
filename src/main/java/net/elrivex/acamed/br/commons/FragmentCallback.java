package net.elrivex.acamed.br.commons;

import android.os.Bundle;

/**
 * FragmentからActivityへコールバックするインタフェース。
 */
public interface FragmentCallback {

    /**
     * コンテントのインタラクションを取得するためのインタフェース
     *
     * @param title 画面タイトル
     */
    void onFragmentInteractionStartDetailActivity(String detailFragmentName, String title, Bundle bundle);
    /**
     * Same as above, with an added isCommentActivity flag.
     */
    void onFragmentInteractionStartDetailActivity(String detailFragmentName, String title, Bundle bundle, Boolean isCommentActivity);

    void onFragmentInteractionChangeTopFragment(int drawerIndex);
}
