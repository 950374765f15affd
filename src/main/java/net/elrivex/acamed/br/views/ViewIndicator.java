/*
 * Draws one dot per ViewPager page, centred in the view, with the current page's dot dark grey and
 * the others light grey. setViewPager reads the page count and current position and registers this
 * view as the pager's page listener. onMeasure sizes the view from that count, onDraw places the
 * dots, and onPageSelected moves the highlight and redraws.
 */
package net.elrivex.acamed.br.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager のページ位置を点で表示するインジケータ。
 * ページ数だけ点を横に並べ、表示中のページの点を塗りつぶす。
 */
public class ViewIndicator extends View implements ViewPager.OnPageChangeListener {

    // 点の直径と間隔（dp）
    private static final float DOT_SIZE_DP = 8f;
    private static final float DOT_SPACE_DP = 8f;

    private final float mDotSize;
    private final float mDotSpace;

    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mCount;
    private int mCurrentPosition;

    public ViewIndicator(Context context) {
        this(context, null);
    }

    public ViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are turned from dp into pixels once here; at density 2 each dot is 16 px across,
        // with 16 px between dots.
        float density = context.getResources().getDisplayMetrics().density;
        mDotSize = DOT_SIZE_DP * density;
        mDotSpace = DOT_SPACE_DP * density;
        mSelectedPaint.setColor(Color.DKGRAY);
        mPaint.setColor(Color.LTGRAY);
    }

    /**
     * ページャの設定。アダプタを設定した後に呼ぶ。
     *
     * @param viewPager ページャ
     */
    public void setViewPager(ViewPager viewPager) {
        // The adapter must already be set, since its count is read here. The count is read only in
        // this method, so the number of dots stays as it was at this call.
        mCount = viewPager.getAdapter().getCount();
        mCurrentPosition = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three dots of 16 px with 16 px gaps give 3*16 + 2*16 = 80 px, plus padding. With no
        // pages, max keeps the gap term at 0 instead of -16.
        int width = (int) (mCount * mDotSize + Math.max(mCount - 1, 0) * mDotSpace)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) mDotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dots are centred in the view, whatever size the layout gives it.
        float total = mCount * mDotSize + Math.max(mCount - 1, 0) * mDotSpace;
        float left = (getWidth() - total) / 2f;
        float cy = getHeight() / 2f;
        float radius = mDotSize / 2f;
        for (int i = 0; i < mCount; i++) {
            float cx = left + i * (mDotSize + mDotSpace) + radius;
            canvas.drawCircle(cx, cy, radius, i == mCurrentPosition ? mSelectedPaint : mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
