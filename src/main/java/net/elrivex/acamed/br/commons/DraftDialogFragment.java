/*
 * Asks whether to keep a draft, with a save button and a discard button that report to onSaveDraft
 * and onCancel of OnDraftListener. getInstance hands out one shared instance, so the caller sets
 * the listener before showing it. The AlertDialog closes itself after either button, so the
 * listener does not need to dismiss it.
 */
package net.elrivex.acamed.br.commons;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import net.elrivex.acamed.br.R;

/**
 * 下書き保存問い合わせダイアログ表示クラス。
 */
public class DraftDialogFragment extends DialogFragment {

    private static DraftDialogFragment mInstance;
    /**
     * Hides the base class's mListener, which has another type; both buttons here read this field.
     */
    protected OnDraftListener mListener;

    /**
     * インスタンス取得。
     *
     * @return インスタンス
     */
    public static synchronized DraftDialogFragment getInstance() {
        // One instance is shared across the process. Only the listener set last is notified.
        if (mInstance == null) {
            mInstance = new DraftDialogFragment();
        }

        return mInstance;
    }

    /**
     * ダイアログ作成。保存と破棄のボタンを持つ。
     *
     * @param savedInstanceState パラメータ
     *
     * @return ダイアログ
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setMessage(getString(R.string.want_to_save_draft))
                .setPositiveButton(getString(R.string.save_draft), new DialogInterface.OnClickListener() {

                    // mListener is read without a null check, so setListener has to be called
                    // before a button can be pressed.
                    public void onClick(DialogInterface dialog, int which) {
                        // 下書き保存通知
                        mListener.onSaveDraft();
                    }
                })
                .setNegativeButton(getString(R.string.discard_draft), new DialogInterface.OnClickListener() {

                    // A back press or a tap outside closes the dialog without calling either
                    // method.
                    public void onClick(DialogInterface dialog, int which) {
                        // 下書き破棄通知
                        mListener.onCancel();
                    }
                })
                .create();
    }

    /**
     * リスナーのセッター。
     *
     * @param listener リスナー
     */
    public void setListener(OnDraftListener listener) {
        this.mListener = listener;
    }

    /**
     * ダイアログからフラグメントへのコールバックインターフェース。
     */
    public interface OnDraftListener {
        /**
         * 保存が選択された場合に呼ばれる。
         */
        void onSaveDraft();

        /**
         * 破棄が選択された場合に呼ばれる。
         */
        void onCancel();
    }
}
