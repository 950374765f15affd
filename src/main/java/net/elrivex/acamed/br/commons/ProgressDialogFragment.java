package net.elrivex.acamed.br.commons;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;

import net.elrivex.acamed.br.R;

/**
 * プログレスダイアログ表示クラス
 *
 */
public class ProgressDialogFragment extends DialogFragment {

    private static ProgressDialogFragment mInstance;

    /**
     * シングルトンインスタンス
     *
     * @return インスタンス
     */
    public static synchronized ProgressDialogFragment getInstance() {
        // One instance is shared, so every Fragment gets the same progress dialog from onCreate.
        if (mInstance == null) {
            mInstance = new ProgressDialogFragment();
        }

        return mInstance;
    }

    // 表示を依頼済みか。Two screens shown at once (the pages of a tab screen) both ask for the one
    // shared dialog; adding it twice would throw, so the second asks for nothing.
    private boolean mRequested;

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!mRequested) {
            mRequested = true;
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        mRequested = false;
        // An answer may come while the screen is in the background, its state saved.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The back key closes it without dismiss.
        mRequested = false;
        super.onCancel(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Its activity has gone with it (not removed by dismiss): the next screen asks anew.
        if (!isRemoving()) {
            mRequested = false;
        }
    }

    /**
     * ダイアログ作成。
     *
     * @param savedInstanceState インスタンス
     *
     * @return ダイアログ
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Content is set after requestFeature, which must come first.
        dialog.setContentView(R.layout.custom_progress_dialog);

        return dialog;
    }

    /**
     * 表示判定。
     *
     *
     * @return true ダイアログが生成されている
     */
    public boolean isShowing() {

        // インスタンスとダイアログが生成済みか判断する
        if (mInstance != null) {
            // Checks the shared instance, not this object. It returns true once that instance has
            // a Dialog object.
            if (mInstance.getDialog() != null) {
                return true;
            }
        }
        return false;
    }
}
