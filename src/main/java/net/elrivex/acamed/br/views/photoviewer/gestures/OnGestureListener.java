package net.elrivex.acamed.br.views.photoviewer.gestures;

/**
 * Listener for drag, fling and scale gestures.
 */

public interface OnGestureListener {
	void onDrag(float dx, float dy);
    /**
     * Start position and velocity, each split into x and y.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);
    void onScale(float scaleFactor, float focusX, float focusY);
}
