/*
 * Shows a bitmap through an image matrix. setImage centres it at the largest scale that fits the
 * given size. The caller forwards touch events in order: onTouchDown, then onDrag for a one-finger
 * move; onPointerDown, then onZoom for a two-finger pinch; and onMoveEnd or onZoomEnd when the
 * gesture ends. Each move rebuilds the matrix from the snapshot taken when the gesture began.
 * onZoomEnd restores the fitted view when the zoom ends below the fit scale.
 */
package com.selnevio.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/** A picture fitted to the screen that one finger moves and two fingers zoom; a zoom below the fit returns to it. */
public class ZoomImageView extends ImageView {
	/**
	 * Holds the drag start point and the pinch midpoint shared between the gesture calls.
	 */
	private final ZoomTouchState touch = new ZoomTouchState(this, (byte) 0);
	/**
	 * matrix is what is shown; startMatrix is its copy from the start of the current gesture.
	 */
	private final Matrix matrix = new Matrix(), startMatrix = new Matrix();
	private float fitScale = 1, startDistance = 1;
	private int width, height;
	private Bitmap bitmap;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void init(int width, int height, Bitmap bitmap) {
		setImage(width, height, bitmap);
	}

	/** Shows the bitmap centred and fitted to width x height. */
	public void setImage(int width, int height, Bitmap bitmap) {
		this.width = width;
		this.height = height;
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		// For example, a 1080 x 1920 view with a 2160 x 1080 bitmap gives min(0.5, 1.78) = 0.5, so
		// 1080 x 540 shown at offset (0, 690).
		fitScale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((width - bitmap.getWidth() * fitScale) / 2, (height - bitmap.getHeight() * fitScale) / 2);
		setImageMatrix(matrix);
	}

	public void onTouchDown(MotionEvent event) {
		touch.startX = event.getX();
		touch.startY = event.getY();
		// Snapshotting here makes onDrag offsets total from the down point, not incremental.
		startMatrix.set(matrix);
	}

	public void onPointerDown(MotionEvent event) {
		// The starting finger gap, which is the base of the zoom ratio in onZoom.
		startDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
		// The midpoint at pointer-down stays the zoom centre for the whole pinch.
		touch.lastX = (event.getX(0) + event.getX(1)) / 2;
		touch.lastY = (event.getY(0) + event.getY(1)) / 2;
		startMatrix.set(matrix);
	}

	public void onDrag(MotionEvent event) {
		matrix.set(startMatrix);
		matrix.postTranslate(event.getX() - touch.startX, event.getY() - touch.startY);
		setImageMatrix(matrix);
	}

	public void onZoom(MotionEvent event) {
		// Skips moves with one finger, and pinches whose start gap was under 10 px, where the
		// ratio would jump.
		if (event.getPointerCount() < 2 || startDistance < 10) {
			return;
		}
		// For example, a gap growing from 200 px to 300 px gives a scale of 1.5, applied to the
		// snapshot.
		float scale = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) / startDistance;
		matrix.set(startMatrix);
		matrix.postScale(scale, scale, touch.lastX, touch.lastY);
		setImageMatrix(matrix);
	}

	public void onZoomEnd() {
		float[] values = new float[9];
		matrix.getValues(values);
		// MSCALE_X is the current horizontal scale; below the fit it resets position and scale
		// through setImage.
		if (values[Matrix.MSCALE_X] < fitScale) {
			setImage(width, height, bitmap);
		}
	}

	public void onMoveEnd() {
		// Takes the current matrix as the base for the next gesture.
		startMatrix.set(matrix);
	}
}
