/*
 * Asks the user to confirm logout through one shared dialog instance. OK reports to the registered
 * OnLogoutListener, and Cancel just dismisses. Because onDestroy drops the listener, a caller must
 * call setListener before each show. Without that, OK closes the dialog with no effect.
 */
package net.elrivex.acamed.br.commons;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import net.elrivex.acamed.br.R;

/**
 * ログアウト問い合わせダイアログ表示クラス。
 */
public class LogoutDialogFragment extends DialogFragment {

    /**
     * Single instance handed out by getInstance and reused for every logout prompt.
     */
    private static LogoutDialogFragment mInstance;
    protected OnLogoutListener mListener;

    /**
     * ログアウトインスタンス取得。
     *
     * @return インスタンス
     */
    public static synchronized LogoutDialogFragment getInstance() {
        if (mInstance == null) {
            // Created lazily on first request. The method is synchronized so two threads cannot
            // create two instances.
            mInstance = new LogoutDialogFragment();
        }

        return mInstance;
    }

    /**
     * ログアウトダイアログ表示
     *
     * @param savedInstanceState パラメータ
     *
     * @return ダイアログ
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is rebuilt each time it is created, so the message and buttons always come
        // from the current string resources.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setMessage(getString(R.string.want_to_logout))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // ログアウト通知
                        if (mListener != null) {
                            // Checked because the listener is cleared on destroy and may not have
                            // been set again. An AlertDialog button also dismisses the dialog on
                            // its own after this runs.
                            mListener.onLogout();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // 何もせず、閉じる
                        dismiss();
                    }
                })
                .create();

        // Done before the dialog is shown, since window features must be requested before its
        // content is installed. The dialog then has no title bar and fills the screen.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set anew before each showing; released here so that its activity can go.
        mListener = null;
    }

    /**
     * リスナーのセッター。
     *
     * @param listener リスナー
     */
    public void setListener(OnLogoutListener listener) {
        this.mListener = listener;
    }

    /**
     * ダイアログからアクティビティーへのコールバックインターフェース。
     */
    public interface OnLogoutListener {
        /**
         * ログアウトが選択された場合に呼ばれる。
         */
        void onLogout();
    }
}
