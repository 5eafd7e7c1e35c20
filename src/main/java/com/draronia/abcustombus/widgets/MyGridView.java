package com.draronia.abcustombus.widgets;

import android.content.Context;
import android.widget.GridView;

/**
 * A GridView that takes the full height of its rows instead of scrolling, so it can sit inside a
 * ScrollView (the ticket calendar).
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
