/*
 * Two station labels with a gray dashed line and start and end icons drawn in a 30dp left margin.
 * The constructor sets the left padding to that margin so the children sit to its right, and turns
 * on drawing for the layout. onDraw takes the first two children as the start and end TextViews
 * and centers each icon vertically on its label. It then joins the bottom of the start icon to the
 * top of the end icon with the dashed line, at half the margin width.
 */
package com.draronia.abcustombus.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.ablib.utils.UIUtils;

public class StartEndStationPanel extends LinearLayout {
    /**
     * Static, so it holds the pixel value from the most recently built panel, and every panel's
     * onDraw reads it.
     */
    private static int PADDING_LEFT;
    private int mLineWidth = 2;
    /**
     * Loaded during construction; the drawable must be a BitmapDrawable for the cast to succeed.
     */
    private final Bitmap mStartStationBitmap = ((BitmapDrawable) getResources()
            .getDrawable(R.drawable.ic_start_station)).getBitmap();
    private final Bitmap mEndStationBitmap = ((BitmapDrawable) getResources()
            .getDrawable(R.drawable.ic_end_station)).getBitmap();

    public StartEndStationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        PADDING_LEFT = UIUtils.dpi2px(context, 30);
        setPadding(PADDING_LEFT, getPaddingTop(), getPaddingRight(),
                getPaddingBottom());
        // A ViewGroup skips onDraw by default, so without this nothing below would be drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Needs at least two TextView children, ordered start then end.
        TextView startStation = (TextView) getChildAt(0);
        TextView endStation = (TextView) getChildAt(1);

        int startLeft = startStation.getLeft();
        int startTop = startStation.getTop();

        int endLeft = endStation.getLeft();
        int endTop = endStation.getTop();

        // start end point of dashed line
        int startx = PADDING_LEFT / 2;
        // Starts at the bottom edge of the start icon, which is the label's center plus half the
        // icon height. With top 10, label height 40 and icon height 20, this gives 10 + 20 + 10 =
        // 40.
        int starty = startStation.getTop() + startStation.getHeight() / 2
                + mStartStationBitmap.getHeight() / 2;
        int endx = startx;
        // Ends at the top edge of the end icon, so the line runs between the two icons without
        // passing under them.
        int endy = endStation.getTop() + endStation.getHeight() / 2
                - mEndStationBitmap.getHeight() / 2;

        Log.d("StartEndStationPanel", "startLeft:" + startLeft + "startTop:"
                + startTop + "endLeft:" + endLeft + "endTop:" + endTop);
        Log.d("StartEndStationPanel", "startx:" + startx + "starty:" + starty
                + "endx:" + endx + "endy:" + endy);

        // 绘制虚线
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(mLineWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);

        // Dashes of 12px followed by 4px gaps, repeated, with the pattern started 1px in.
        PathEffect effects = new DashPathEffect(new float[] { 12, 4, 12, 4 }, 1);
        paint.setPathEffect(effects);
        Path path = new Path();
        path.moveTo(startx, starty); // 此点为起点
        path.lineTo(endx, endy);
        canvas.drawPath(path, paint);

        // 以虚线的中心为原点画站点图标
        int startStationX = PADDING_LEFT / 2 - mStartStationBitmap.getWidth()
                / 2;
        // Same vertical centering as the line ends, here taken as the icon's top-left corner.
        int startStationY = startStation.getTop() + startStation.getHeight()
                / 2 - mStartStationBitmap.getHeight() / 2;
        int endStationX = startStationX;
        int endStationY = endStation.getTop() + endStation.getHeight() / 2
                - mEndStationBitmap.getHeight() / 2;

        canvas.drawBitmap(mStartStationBitmap, startStationX, startStationY,
                null);
        canvas.drawBitmap(mEndStationBitmap, endStationX, endStationY, null);
        canvas.restore();
    }

}
