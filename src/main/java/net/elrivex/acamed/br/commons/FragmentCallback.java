package net.elrivex.acamed.br.commons;

import android.os.Bundle;

/**
 * FragmentからActivityへコールバックするインタフェース。
 */
public interface FragmentCallback {

    /**
     * コンテントのインタラクションを取得するためのインタフェース
     *
     * @param id 取り出すデータのID
     */
    void onFragmentInteractionStartDetailActivity(String token, String id, Bundle bundle);
    /**
     * Same as above, with an added isCommentActiity flag.
     */
    void onFragmentInteractionStartDetailActivity(String token, String id, Bundle bundle, Boolean isCommentActiity);

    void onFragmentInteractionChangeTopFragment(int drawerIndex);
}
