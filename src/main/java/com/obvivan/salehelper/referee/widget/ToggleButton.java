/*
 * Pill-shaped switch drawn by hand. A click flips toggleOn, redraws and notifies the listener,
 * while setToggleOn and setToggleOff change the state and redraw only. onDraw derives every shape
 * from the current width and height, so it follows whatever size the layout gives.
 */
package com.obvivan.salehelper.referee.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关并通知 OnToggleChanged；setToggleOn/Off 只改状态不通知
 */
public class ToggleButton extends View {
	private int onColor = 0xff4ebb7f;
	private int offBorderColor = 0xffdadbda;
	private int offColor = 0xffffffff;
	private int spotColor = 0xffffffff;
	private float borderWidth;
	private boolean toggleOn = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private OnToggleChanged listener;

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderWidth = 2 * getResources().getDisplayMetrics().density;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleOn = !toggleOn;
				invalidate();
				if (listener != null) {
					listener.onToggle(toggleOn);
				}
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		listener = onToggleChanged;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content 时默认 50dp x 30dp
		float density = getResources().getDisplayMetrics().density;
		// resolveSize uses these defaults for wrap_content and honours exact or at-most limits
		// from the parent.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Half the height rounds the ends fully. Example: 30 dp high gives a radius of 15 dp and,
		// with the 2 dp border, a spot of radius 13 dp.
		float radius = h / 2;
		// 底色：开为 onColor，关为带边框的 offColor
		rect.set(0, 0, w, h);
		paint.setColor(toggleOn ? onColor : offBorderColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (!toggleOn) {
			// The inset fill leaves a ring of offBorderColor, borderWidth wide, around the off
			// track.
			rect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
			paint.setColor(offColor);
			canvas.drawRoundRect(rect, radius - borderWidth, radius - borderWidth, paint);
		}
		// 圆点：关在左，开在右
		paint.setColor(spotColor);
		float cx = toggleOn ? w - radius : radius;
		canvas.drawCircle(cx, radius, radius - borderWidth, paint);
		if (!toggleOn) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth / 2);
			paint.setColor(offBorderColor);
			canvas.drawCircle(cx, radius, radius - borderWidth, paint);
			// The Paint is shared, so it goes back to FILL for the filled shapes of the next draw.
			paint.setStyle(Paint.Style.FILL);
		}
	}
}
