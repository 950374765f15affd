package net.elrivex.acamed.br.views.photoviewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import net.elrivex.acamed.br.views.photoviewer.gestures.GestureDetector;
import net.elrivex.acamed.br.views.photoviewer.gestures.OnGestureListener;

/**
 * Makes an ImageView zoomable: pinch scales the image between 1x and 3x around the fingers, and a
 * drag moves it, kept inside the view's edges. The image is first fitted to the view as the scale
 * type set with setScaleType says; the ImageView itself is switched to ScaleType.MATRIX.
 */
public class PhotoViewAttacher implements OnGestureListener, View.OnTouchListener,
        View.OnLayoutChangeListener {

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private ImageView mImageView;
    private GestureDetector mScaleDragDetector;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

    // 画像をビューに合わせる行列
    private final Matrix mBaseMatrix = new Matrix();
    // ピンチとドラッグの行列
    private final Matrix mSuppMatrix = new Matrix();
    // 表示する行列（mBaseMatrix の後に mSuppMatrix）
    private final Matrix mDrawMatrix = new Matrix();

    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        // A new drawable, e.g. the one Picasso sets when the download is done, lays the view out
        // again, and the image is fitted anew then.
        mImageView.addOnLayoutChangeListener(this);

        mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
        mScaleDragDetector.setOnGestureListener(this);
    }

    /**
     * How the image is fitted before any zoom: FIT_START, FIT_END, FIT_XY or, for any other type,
     * FIT_CENTER.
     *
     * @param scaleType スケールタイプ
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        update();
    }

    /**
     * Detaches from the ImageView. Called when the view is destroyed.
     */
    public void cleanup() {
        mImageView.setOnTouchListener(null);
        mImageView.removeOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        update();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without an image there is nothing to move.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        return mScaleDragDetector.onTouchEvent(event);
    }

    @Override
    public void onDrag(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /**
     * Empty body: a fling does not scroll the image on.
     */
    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // The factor is cut so the zoom stays between MIN_SCALE and MAX_SCALE.
        float scale = getScale();
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
        float factor = newScale / scale;
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Fits the image anew and drops any zoom.
     */
    private void update() {
        updateBaseMatrix();
        mSuppMatrix.reset();
        applyMatrix();
    }

    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return;
        }

        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getViewWidth(), getViewHeight());

        Matrix.ScaleToFit scaleToFit;
        switch (mScaleType) {
            case FIT_START:
                scaleToFit = Matrix.ScaleToFit.START;
                break;
            case FIT_END:
                scaleToFit = Matrix.ScaleToFit.END;
                break;
            case FIT_XY:
                scaleToFit = Matrix.ScaleToFit.FILL;
                break;
            default:
                scaleToFit = Matrix.ScaleToFit.CENTER;
                break;
        }
        mBaseMatrix.setRectToRect(src, dst, scaleToFit);
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void applyMatrix() {
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Moves the image back so no gap shows at an edge: a side smaller than the view is centred,
     * a larger one may not come off the view's edges.
     */
    private void checkMatrixBounds() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return;
        }

        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);

        float viewWidth = getViewWidth();
        float viewHeight = getViewHeight();
        float dx = 0;
        float dy = 0;

        if (mDisplayRect.height() <= viewHeight) {
            dy = (viewHeight - mDisplayRect.height()) / 2 - mDisplayRect.top;
        } else if (mDisplayRect.top > 0) {
            dy = -mDisplayRect.top;
        } else if (mDisplayRect.bottom < viewHeight) {
            dy = viewHeight - mDisplayRect.bottom;
        }

        if (mDisplayRect.width() <= viewWidth) {
            dx = (viewWidth - mDisplayRect.width()) / 2 - mDisplayRect.left;
        } else if (mDisplayRect.left > 0) {
            dx = -mDisplayRect.left;
        } else if (mDisplayRect.right < viewWidth) {
            dx = viewWidth - mDisplayRect.right;
        }

        mSuppMatrix.postTranslate(dx, dy);
    }

    /**
     * The zoom of mSuppMatrix; 1 when not zoomed.
     */
    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private int getViewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    /**
     * Turns touches into onScale calls, through ScaleGestureDetector, and onDrag calls. A drag
     * follows the centre of all fingers, so it also moves the image during a pinch, and starts
     * once the fingers have moved by the touch slop.
     */
    private static class ScaleDragDetector implements GestureDetector,
            ScaleGestureDetector.OnScaleGestureListener {

        private final ScaleGestureDetector mScaleDetector;
        private final float mTouchSlop;

        private OnGestureListener mListener;
        private float mLastTouchX;
        private float mLastTouchY;
        private boolean mIsDragging;

        ScaleDragDetector(Context context) {
            mScaleDetector = new ScaleGestureDetector(context, this);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public boolean isDragging() {
            return mIsDragging;
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mScaleDetector.onTouchEvent(ev);

            // Centre of the fingers still down; a finger being lifted is left out.
            int action = ev.getActionMasked();
            int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float sumX = 0;
            float sumY = 0;
            int count = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skipIndex) {
                    sumX += ev.getX(i);
                    sumY += ev.getY(i);
                    count++;
                }
            }
            float x = sumX / count;
            float y = sumY / count;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mIsDragging = false;
                    mLastTouchX = x;
                    mLastTouchY = y;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // The centre jumps when a finger comes or goes; start again from the new one.
                    mLastTouchX = x;
                    mLastTouchY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - mLastTouchX;
                    float dy = y - mLastTouchY;
                    if (!mIsDragging) {
                        mIsDragging = Math.hypot(dx, dy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        mListener.onDrag(dx, dy);
                        mLastTouchX = x;
                        mLastTouchY = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsDragging = false;
                    break;
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
