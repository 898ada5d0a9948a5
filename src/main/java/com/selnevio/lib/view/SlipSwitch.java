/*
 * A custom-drawn on/off switch. Each click flips the stored state, redraws, and then reports the
 * new state to the listener. setSwitchState changes the state without notifying anyone, so code
 * restoring a saved value does not trigger the listener. The default size is 52 x 28 dp; the track
 * is a pill shape and the knob sits at its right end when on and its left end when off.
 */
package com.selnevio.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a track (green when on, grey when off) with a knob; a tap flips it and tells the
 * listener.
 */
public class SlipSwitch extends View implements View.OnClickListener {
	private boolean on;
	private OnSwitchChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view listens to its own clicks, so replacing its click listener would stop the
		// toggling.
		setOnClickListener(this);
	}

	public void setSwitchState(boolean state) {
		on = state;
		invalidate();
	}

	public boolean getSwitchState() {
		return on;
	}

	public void setOnToggleListener(OnSwitchChangedListener switchListener) {
		listener = switchListener;
	}

	@Override
	public void onClick(View v) {
		// The state flips before the listener runs, so the listener receives the new value.
		setSwitchState(!on);
		if (listener != null) {
			listener.onSwitchChanged(on);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps 52 x 28 dp unless the parent fixes or caps the size.
		setMeasuredDimension(resolveSize((int) (52 * density), widthSpec), resolveSize((int) (28 * density), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		// A disabled switch is drawn light grey whatever its state.
		paint.setColor(!isEnabled() ? Color.LTGRAY : on ? Color.parseColor("#63b739") : Color.GRAY);
		rect.set(0, 0, w, h);
		// A corner radius of half the height makes the track ends fully round.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre is half the height in from one end. Its radius is 3 px short of half
		// the height, leaving a 3 px rim of track colour around it.
		canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}
}
