/*
 * Base for the app's dialog fragments: it drops the title bar from the dialog window and, when set
 * as a list's item click listener, reports any pick to OnDialogInteractionListener and then
 * closes. show(manager) adds the fragment under this class's simple name as its tag.
 */
package net.elrivex.acamed.br.commons;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

/**
 * DialogFragmentの基底クラス。
 * リストの項目が選ばれるとリスナーに通知して閉じる。
 */
public class DialogFragment extends android.support.v4.app.DialogFragment implements
        AdapterView.OnItemClickListener {

    private static final String TAG = DialogFragment.class.getSimpleName();

    // ダイアログからのコールバック
    protected OnDialogInteractionListener mListener;

    /**
     * リスナーのセッター。
     *
     * @param listener リスナー
     */
    public void setListener(OnDialogInteractionListener listener) {
        mListener = listener;
    }

    /**
     * ダイアログ表示。
     *
     * @param manager フラグメントマネージャ
     */
    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    /**
     * タイトルなしのダイアログ作成。レイアウトはサブクラスの onCreateView で作る。
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window gets its content, which is why it is called
        // on the new dialog here, before the subclass view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * 項目選択。リスナーに通知して閉じる。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is not passed on, so the listener learns only that some item was picked;
        // with no listener the dialog still closes.
        if (mListener != null) {
            mListener.onDialogInteraction();
        }
        dismiss();
    }

    /**
     * ダイアログからフラグメントへのコールバックインターフェース。
     */
    public interface OnDialogInteractionListener {
        /**
         * ダイアログで選択された場合に呼ばれる。
         */
        void onDialogInteraction();
    }
}
