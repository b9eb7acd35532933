/*
 * Draws a column of index letters, each in an equal slice of the view's height, and turns touches
 * into letter choices. A touch that lands on a new letter records it as chosen, tells the listener
 * and shows the letter in the bubble TextView. Lifting or cancelling clears the choice and hides
 * the bubble. The listener and the bubble may both be left unset.
 */
package com.zalnorex.beesdk.CountryCode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** The A-Z index down the side of the country list: touching a letter reports it and shows it in the bubble. */
public class BeeSideBar extends View {
	private static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * Index into LETTERS of the highlighted letter; -1 means none.
	 */
	private int chosen = -1;

	public interface OnTouchingLetterChangedListener {
		void onLetterChanged(String letter);
	}

	public BeeSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Casting truncates toward zero, so y from 0 up to one cell gives index 0, and so does a
		// touch less than one cell above the top.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (index != chosen && index >= 0 && index < LETTERS.length) {
			// Only a change of letter is reported, so moving within one cell calls the listener
			// once.
			chosen = index;
			if (listener != null) {
				listener.onLetterChanged(LETTERS[index]);
			}
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Every event redraws the highlight, and returning true keeps the whole gesture coming to
		// this view.
		return true;
	}
}
