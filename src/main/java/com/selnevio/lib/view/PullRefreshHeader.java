/*
 * Pull-to-refresh header whose single inflated child starts at height 0 and is grown by the caller
 * through setVisibleHeight as the user drags. Bottom gravity keeps the content at the bottom edge
 * as the height grows. setState swaps the arrow and the progress bar, sets the hint text, and
 * rotates the arrow between its down and up positions.
 */
package com.selnevio.lib.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnevio.activity.R;

public final class PullRefreshHeader extends LinearLayout
{

	private ImageView arrowView;
	private ProgressBar progressBar;
	private TextView statusText;
	private LinearLayout container;

	/**
	 * Starts at normal, so a first setState(STATE_NORMAL) does nothing.
	 */
	private int state = STATE_NORMAL;

	private Animation rotateUp;
	private Animation rotateDown;

	private final int animDuration = 180;

	static final int STATE_NORMAL = 0;

	static final int STATE_READY = 1;

	static final int STATE_REFRESHING = 2;

	public PullRefreshHeader(Context context)
	{
		super(context);

		// Height 0 keeps the header hidden until setVisibleHeight grows it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, 0);

		container = (LinearLayout) (LayoutInflater.from(context)).inflate(
			R.layout.refresh_header, null);
		addView(container, params);
		setGravity(Gravity.BOTTOM);

		arrowView = (ImageView) findViewById(R.id.header_arrow);
		statusText = (TextView) findViewById(R.id.header_hint_text);
		progressBar = (ProgressBar) findViewById(R.id.header_progressbar);

		// The arrow turns 180 degrees about its own centre, and fillAfter keeps the final angle
		// after the animation ends.
		rotateUp = new RotateAnimation(0.0F, -180.0F,
			Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
			0.5F);
		rotateUp.setDuration(animDuration);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180.0F, 0.0F,
			Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
			0.5F);
		rotateDown.setDuration(animDuration);
		rotateDown.setFillAfter(true);
	}

	public final int getHeaderHeight()
	{
		return container.getHeight();
	}

	public final void setState(int newState)
	{
		// Repeating the current state is a no-op, so callers can report it on every move event.
		if (newState == state)
		{
			return;
		}

		if (newState == STATE_REFRESHING)
		{
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else
		{
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (newState)
		{
		case STATE_NORMAL:
			// Only a step back from ready animates the arrow back down; leaving refreshing just
			// clears any leftover rotation.
			if (state == STATE_READY)
			{
				arrowView.startAnimation(rotateDown);
			}
			if (state == STATE_REFRESHING)
			{
				arrowView.clearAnimation();
			}
			statusText.setText("下拉刷新");
			break;

		case STATE_READY:
			// The arrow flips up when coming from normal or refreshing.
			if (state != STATE_READY)
			{
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateUp);
				statusText.setText("松开刷新");
			}
			break;

		case STATE_REFRESHING:
			statusText.setText("正在刷新");
			break;

		default:
			break;
		}

		state = newState;
	}

	public final void setVisibleHeight(int height)
	{
		// Negative drag distances clamp to 0, so -15 hides the header.
		if (height < 0)
		{
			height = 0;
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container
			.getLayoutParams();
		layoutParams.height = height;
		container.setLayoutParams(layoutParams);
	}
}
