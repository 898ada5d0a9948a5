/*
 * Draws 40 circles that fall down the view, one step per redraw. The caller must call
 * setScreenSize before startSnowing so positions cover the screen. It must call init to set the
 * orange colour, and it must keep invalidating the view to animate. A flake that passes the bottom
 * reappears at the top in the same column.
 */
package com.selnevio.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * The praise animation: flakes falling over the screen; each redraw moves them down.
 */
public class SnowView extends View {
	/**
	 * The number of flakes; the three arrays hold one x, y and speed per flake.
	 */
	private static final int FLAKES = 40;
	private final float[] x = new float[FLAKES], y = new float[FLAKES], speed = new float[FLAKES];
	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int width, height;

	public SnowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		paint.setColor(Color.parseColor("#ff7e00"));
	}

	/**
	 * Takes the height first and the width second.
	 */
	public void setScreenSize(int screenHeight, int screenWidth) {
		height = screenHeight;
		width = screenWidth;
	}

	/** Scatters the flakes above and over the top of the screen. */
	public void startSnowing() {
		for (int i = 0; i < FLAKES; i++) {
			// max(..., 1) keeps the bound positive, since nextInt needs a bound above 0 before a
			// size is set.
			x[i] = random.nextInt(Math.max(width, 1));
			// Each flake starts above the top, up to half a screen height up, so flakes enter at
			// different times.
			y[i] = -random.nextInt(Math.max(height / 2, 1));
			// Speed is 10 to 29 pixels per redraw.
			speed[i] = 10 + random.nextInt(20);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < FLAKES; i++) {
			// Moves the flake only when onDraw runs, so the fall speed depends on how often the
			// view is invalidated.
			y[i] = y[i] > height ? 0 : y[i] + speed[i];
			canvas.drawCircle(x[i], y[i], 6, paint);
		}
	}
}
