/*
 * Button whose text is drawn in the icon font loaded from assets, so a glyph string such as an
 * R.string.fa_* value shows as an icon.
 */
package net.elrivex.acamed.br.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import net.elrivex.acamed.br.utils.FontUtils;

/**
 * アイコンフォント（FontAwesome）で文字を表示するボタン。
 * テキストには R.string.fa_* のグリフを設定する。
 */
public class CustomFontButton extends Button {

    /**
     * assets 内のフォントファイル
     */
    private static final String FONT_NAME = "fonts/fontawesome-webfont.ttf";

    public CustomFontButton(Context context) {
        super(context);
        init(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each of the three constructors calls this after the superclass has applied the XML
     * attributes, so this typeface replaces any typeface from the style.
     */
    private void init(Context context) {
        setTypeface(FontUtils.getTypefaceFromAssets(context, FONT_NAME));
    }
}
