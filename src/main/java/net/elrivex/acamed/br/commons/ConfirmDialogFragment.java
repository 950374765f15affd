/*
 * Shows a message with one OK button as a dialog built from a layout in onCreateView rather than
 * an AlertDialog, and the base class removes the window title. setText and setClickListener only
 * store values that are read when the view is built, so both take effect only if called before
 * showing.
 */
package net.elrivex.acamed.br.commons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.elrivex.acamed.br.R;

/**
 * 確認ダイアログ表示クラス。
 * メッセージとOKボタンを表示する。クリックリスナーがなければOKで閉じる。
 */
public class ConfirmDialogFragment extends DialogFragment {

    private String mText;
    private View.OnClickListener mClickListener;

    /**
     * メッセージのセッター。表示前に呼ぶ。
     *
     * @param text メッセージ
     */
    public void setText(String text) {
        mText = text;
    }

    /**
     * OKボタンのリスナーのセッター。リスナーは自分でダイアログを閉じる。
     *
     * @param listener リスナー
     */
    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_dialog, container, false);

        TextView textView = (TextView) view.findViewById(R.id.confirm_text);
        // mText stays null when setText was never called, and the text view is then left empty.
        textView.setText(mText);

        Button button = (Button) view.findViewById(R.id.confirm_button);
        // A given listener replaces the default close, so nothing here dismisses the dialog in
        // that case.
        if (mClickListener != null) {
            button.setOnClickListener(mClickListener);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        return view;
    }
}
