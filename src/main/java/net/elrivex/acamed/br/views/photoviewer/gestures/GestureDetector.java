/*
 * Touch-handling contract that consumes MotionEvents, reports gestures to an OnGestureListener and
 * exposes whether scaling or dragging is in progress.
 */
package net.elrivex.acamed.br.views.photoviewer.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean isScaling();
	
	boolean isDragging();
	
	boolean onTouchEvent(MotionEvent ev);
	
	void setOnGestureListener(OnGestureListener listener);
}
