package net.elrivex.acamed.br.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout whose "can the child scroll up" test is asked of a listener, so a list
 * inside another view can still hold back the pull to refresh.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private OnChildScrollUpListener mOnChildScrollUpListener;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * リスナーのセッター。
     *
     * @param listener リスナー
     */
    public void setOnChildScrollUpListener(OnChildScrollUpListener listener) {
        mOnChildScrollUpListener = listener;
    }

    /**
     * リスナーがあればリスナーに、なければ標準の判定に従う。
     *
     * @return true：子ビューが上にスクロールできる（引っ張っても更新しない）
     */
    @Override
    public boolean canChildScrollUp() {
        if (mOnChildScrollUpListener != null) {
            return mOnChildScrollUpListener.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }

    /**
     * 子ビューのスクロール判定のインタフェース。
     */
    public interface OnChildScrollUpListener {
        boolean canChildScrollUp();
    }
}
