/*
 * Horizontal two-thumb range picker over a scale of 0 to 10, with values[0] as the low thumb and
 * values[1] as the high one. Drawing and touch both map between values and x through the same
 * track ends, left() and right(), which are inset by the thumb radius. A drag stays tied to
 * whichever thumb was nearest at ACTION_DOWN, and each move is clamped so the thumbs never cross.
 * The listener hears start, each move and stop, plus one onCreate per thumb after the first
 * sizing.
 */
package com.obvivan.salehelper.referee.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块区间选择条（横向）：index 0 为下限滑块，1 为上限滑块，两者不能交叉
 */
public class RangeSeekBar extends View {
	private float scaleMin = 0;
	private float scaleMax = 10;
	private float[] values = { scaleMin, scaleMax };
	private float thumbRadius;
	/**
	 * -1 means no drag is in progress, and MOVE events are ignored then.
	 */
	private int current = -1; // 正在拖动的滑块
	private boolean created = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RangeSeekBarListener listener;

	public interface RangeSeekBarListener {
		void onCreate(RangeSeekBar rangeSeekBar, int index, float value);

		void onSeek(RangeSeekBar rangeSeekBar, int index, float value);

		void onSeekStart(RangeSeekBar rangeSeekBar, int index, float value);

		void onSeekStop(RangeSeekBar rangeSeekBar, int index, float value);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbRadius = 12 * getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setListener(RangeSeekBarListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height fits one thumb diameter plus vertical padding; width takes the default.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 第一次确定尺寸时滑块才算建好
		if (!created) {
			// A listener set after the first sizing never gets onCreate.
			created = true;
			for (int i = 0; i < values.length; i++) {
				if (listener != null) {
					listener.onCreate(this, i, values[i]);
				}
			}
		}
	}

	private float left() {
		return getPaddingLeft() + thumbRadius;
	}

	private float right() {
		return getWidth() - getPaddingRight() - thumbRadius;
	}

	private float valueToX(float value) {
		// Linear map. Example: with padding 0, thumb radius 12 and width 224, the track runs from
		// 12 to 212, so value 5 lands at 12 + 0.5 * 200 = 112.
		return left() + (value - scaleMin) / (scaleMax - scaleMin) * (right() - left());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		paint.setColor(0xffcccccc);
		canvas.drawLine(left(), cy, right(), cy, paint);
		paint.setColor(0xff2d8cf0);
		canvas.drawLine(valueToX(values[0]), cy, valueToX(values[1]), cy, paint);
		for (float value : values) {
			canvas.drawCircle(valueToX(value), cy, thumbRadius, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
			// Returning true here makes the view receive the following MOVE and UP events. On a
			// tie in distance, the low thumb is taken.
			case MotionEvent.ACTION_DOWN:
				// 按下时取离得近的滑块
				current = Math.abs(x - valueToX(values[0])) <= Math.abs(x - valueToX(values[1])) ? 0 : 1;
				if (listener != null) {
					listener.onSeekStart(this, current, values[current]);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (current < 0) {
					return true;
				}
				// Inverse of valueToX; on the track above, x = 162 gives (162 - 12) / 200 * 10 =
				// 7.5.
				float value = scaleMin + (x - left()) / (right() - left()) * (scaleMax - scaleMin);
				// 不超出刻度范围，也不越过另一个滑块
				float low = current == 0 ? scaleMin : values[0];
				float high = current == 0 ? values[1] : scaleMax;
				// Example: with the high thumb at 7, dragging the low thumb to 9 stores 7.
				values[current] = Math.max(low, Math.min(high, value));
				invalidate();
				if (listener != null) {
					listener.onSeek(this, current, values[current]);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (current >= 0 && listener != null) {
					listener.onSeekStop(this, current, values[current]);
				}
				current = -1;
				return true;
		}
		return super.onTouchEvent(event);
	}
}
