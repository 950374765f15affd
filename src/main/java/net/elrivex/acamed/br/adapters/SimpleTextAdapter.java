package net.elrivex.acamed.br.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 文字列を1行ずつ表示するアダプタ。
 */
public class SimpleTextAdapter extends ArrayAdapter<String> {

    /**
     * @param context            コンテキスト
     * @param resource           行のレイアウト
     * @param textViewResourceId 行の中で文字列を表示する TextView のID
     * @param objects            表示する文字列
     */
    public SimpleTextAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
