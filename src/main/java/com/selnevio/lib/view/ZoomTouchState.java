package com.selnevio.lib.view;

/**
 * Per-gesture touch coordinates for a ZoomImageView, read and written directly by package code.
 */
final class ZoomTouchState
{

	/**
	 * ZoomImageView object reference.
	 */
	final ZoomImageView view;

	float startX;

	float startY;

	float lastX;

	float lastY;

	/**
	 * Constructor.
	 * 
	 * @param view
	 *            ImageView object reference
	 */
	private ZoomTouchState(ZoomImageView view)
	{
		this.view = view;
	}

	/**
	 * Package-level constructor; the byte argument is ignored.
	 */
	ZoomTouchState(ZoomImageView view, byte unused)
	{
		this(view);
	}
}
