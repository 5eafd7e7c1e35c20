/*
 * Draws a white vertical dashed line down the left edge of the view, 2dp thick, with 8dp dashes
 * and 4dp gaps.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.draronia.abcustombus.UIUtils;
import com.draronia.ablib.R;

public class DashedLineViewV extends View {
	
	private Paint paint = null;
	private Path path = null;
	private PathEffect pe = null;
	/**
	 * Set on the first draw. The path is built once from that draw's measured height and reused
	 * afterwards, so a later height change does not lengthen the line.
	 */
	private boolean isDraw = false;
	
	public DashedLineViewV(Context context) {
		this(context,null);
	}
	
	public DashedLineViewV(Context context, AttributeSet attrs){
		super(context,attrs);
		paint = new Paint();
		path = new Path();
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.white));
		paint.setAntiAlias(true);
		paint.setStrokeWidth(UIUtils.dpi2px(getContext(), 2));
		float[] intervals = { UIUtils.dpi2px(getContext(), 8 ), UIUtils.dpi2px(getContext(), 4)
				,UIUtils.dpi2px(getContext(), 8), UIUtils.dpi2px(getContext(), 4)};
		// The interval array repeats one 8dp-on, 4dp-off pair; the second argument shifts the
		// start of the pattern by 1dp.
		pe = new DashPathEffect(intervals, UIUtils.dpi2px(getContext(), 1));
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if ( !isDraw ) {
			isDraw = true;
			path.moveTo(0, 0);
			path.lineTo(0, getMeasuredHeight()); 
			paint.setPathEffect(pe);
			canvas.drawPath(path, paint);
		} else {
			canvas.drawPath(path, paint);
		}
	}
}
