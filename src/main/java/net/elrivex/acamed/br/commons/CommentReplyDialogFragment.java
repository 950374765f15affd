/*
 * Shows a dialog with a single reply item and reports a tap on it through OnReplyListener.
 * getInstance hands out one shared instance, so a caller sets its listener with setListener before
 * showing it; the click handler built in onCreateDialog calls onReply on whatever listener is held
 * at the moment of the tap.
 */
package net.elrivex.acamed.br.commons;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import net.elrivex.acamed.br.R;

/**
 * コメントへの返信問い合わせダイアログ表示クラス。
 */
public class CommentReplyDialogFragment extends DialogFragment {

    private static CommentReplyDialogFragment mInstance;
    /**
     * Hides the inherited mListener of DialogFragment, which has another type; the base
     * onItemClick reads its own field, not this one.
     */
    protected OnReplyListener mListener;

    /**
     * インスタンス取得。
     *
     * @return インスタンス
     */
    public static synchronized CommentReplyDialogFragment getInstance() {
        // One instance is shared across the process. Only the listener set last is notified.
        if (mInstance == null) {
            mInstance = new CommentReplyDialogFragment();
        }

        return mInstance;
    }

    /**
     * ダイアログ作成。返信の項目をひとつ持つ。
     *
     * @param savedInstanceState パラメータ
     *
     * @return ダイアログ
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = { getString(R.string.reply_comment) };
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setItems(items, new DialogInterface.OnClickListener() {

                    // Only one item exists, so which is always 0; mListener is read without a null
                    // check, so setListener has to come before the dialog is shown.
                    public void onClick(DialogInterface dialog, int which) {
                        // 返信通知
                        mListener.onReply();
                    }
                })
                .create();
    }

    /**
     * リスナーのセッター。
     *
     * @param listener リスナー
     */
    public void setListener(OnReplyListener listener) {
        this.mListener = listener;
    }

    /**
     * ダイアログからフラグメントへのコールバックインターフェース。
     */
    public interface OnReplyListener {
        /**
         * 返信が選択された場合に呼ばれる。
         */
        void onReply();
    }
}
