/*
 * Draws a rounded horizontal progress bar: a translucent gray track with an orange fill whose
 * width follows currentCount divided by maxCount. onMeasure stores the view size in fields that
 * onDraw reads. setCurrentCount clamps to maxCount and triggers a redraw, so setMaxCount must be
 * called first for the clamp to use the new limit.
 */
package com.meldelix.basic.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class UpdateProgressView extends View
{
	private float currentCount;
	private float maxCount;
	private Paint paint;
	private int viewHeight;
	private int viewWidth;

	public UpdateProgressView(Context context)
	{
		super(context);
	}

	public UpdateProgressView(Context context,
			AttributeSet attrs)
	{
		super(context, attrs);
	}

	public UpdateProgressView(Context context,
			AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private int dpToPx(int dp)
	{
		// Adds 0.5 away from zero before truncating, so the result rounds: 15dp at density 1.5 is
		// 22.5, which gives 23.
		return (int) (dp
				* getContext().getResources().getDisplayMetrics().density
				+ (dp >= 0 ? 1 : -1) * 0.5F);
	}

	public float getCurrentCount()
	{
		return this.currentCount;
	}

	public float getMaxCount()
	{
		return this.maxCount;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setColor(Color.GRAY);
		this.paint.setAlpha(80);
		// Using half the height as the corner radius makes both ends semicircular; the track is
		// inset 20px on each side.
		int radius = this.viewHeight / 2;
		RectF progressBar = new RectF(20.0F, 0.0F, viewWidth - 20,
				viewHeight);
		canvas.drawRoundRect(progressBar, radius, radius, paint);
		float ratio = currentCount / maxCount;
		// The fill is inset 3px inside the 20px-inset track and grows from its left edge; at
		// ratio 1 its right edge is viewWidth - 23.
		RectF valueBar = new RectF(23.0F, 3.0F, 23 + (viewWidth - 46) * ratio,
				viewHeight - 3);
		paint.setColor(Color.parseColor("#FF8000"));
		canvas.drawRoundRect(valueBar, radius, radius, this.paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if ((widthMode == MeasureSpec.EXACTLY) || (widthMode == MeasureSpec.AT_MOST))
			this.viewWidth = widthSize;
		else
			this.viewWidth = 0;
		// Only EXACTLY uses the given height; AT_MOST and UNSPECIFIED fall back to 15dp.
		if ((heightMode != MeasureSpec.AT_MOST) && (heightMode != MeasureSpec.UNSPECIFIED))
			this.viewHeight = heightSize;
		else
			this.viewHeight = dpToPx(15);
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public void setCurrentCount(float count)
	{
		// Any value at or above maxCount is stored as maxCount, so the fill never runs past the
		// track.
		if (count < this.maxCount)
			this.currentCount = count;
		else
			this.currentCount = this.maxCount;
		invalidate();
	}

	public void setMaxCount(float count)
	{
		this.maxCount = count;
	}
}
