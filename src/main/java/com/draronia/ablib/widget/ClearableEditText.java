/*
 * An EditText that draws a clear icon at its right edge while it holds text. When loading is
 * switched on, it draws a spinning two-tone ring in the icon's place. A TextWatcher hides the icon
 * when the text becomes empty, and adds or removes 50 px of right padding so the text doesn't run
 * under it. onDraw lays out the icon on each frame, and onTouchEvent uses the bounds set there to
 * detect a press-and-release on the icon, which empties the text. Clearing works only when the
 * is_clearable XML attribute allows it; the one-argument constructor leaves mClearable false.
 */
package com.draronia.ablib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.draronia.ablib.R;

public class ClearableEditText extends EditText {

    private boolean mHideClearButton;

    private Drawable mClearDrawable;

    private boolean mClearable; 

    /**
     * Added to the right padding once when text appears and removed once when it empties, guarded
     * by isSetedExtraRightPadding so the original padding comes back exactly.
     */
    private final int EXTRA_RIGHT_PADDING = 50; 

    private boolean isSetedExtraRightPadding; 

    /**
     * Recomputed on every onDraw and handed to the drawable, whose getBounds is what onTouchEvent
     * hit-tests.
     */
    private Rect mClearRect; 

    private Rect mRectDrawable; 

    private boolean mClickingClear; 

    private final int RING_WIDTH = 5; 

    private Paint paint; 

    /**
     * Rotation offset of the loading ring, advanced 10 degrees per frame and reset at 180; each
     * arc spans 180 degrees, so an offset of 180 looks the same as 0.
     */
    private int startAngle = 0; 

    private boolean mShowLoading = false; // 是否显示动画

    public ClearableEditText(Context context) {

        super(context);

        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);

        mClearable = a.getBoolean(R.styleable.ClearableEditText_is_clearable, true);
        a.recycle();

        init(context);
    }

    private void init(Context context) {

        // 设置抗锯齿
        paint = new Paint();
        paint.setAntiAlias(true);

        // 设置绘制风格
        paint.setStyle(Paint.Style.STROKE);

        mHideClearButton = true;

        mClearRect = new Rect();

        mRectDrawable = new Rect();

        mClearDrawable = getResources().getDrawable(R.drawable.ic_delete_normal);

        addTextChangedListener(mTextWatcher);
    }

    public Drawable getClearDrawable() {

        return mClearDrawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = false;

        if (mClearable) {

            // The hit area is the icon's bounds from the last onDraw, grown by 20 px on every side
            // and shifted left by the scroll offset. This is needed because the bounds are in
            // content coordinates while touch x is in view coordinates.
            Rect rectDrawable = new Rect(mClearDrawable.getBounds());

            rectDrawable.top -= 20;

            rectDrawable.bottom += 20;

            rectDrawable.left -= getScrollX() + 20;

            rectDrawable.right += 20 - getScrollX();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                if (rectDrawable.contains((int) event.getX(), (int) event.getY())) {

                    mClearDrawable.setState(new int[] {
                        android.R.attr.state_pressed
                    });

                    mClickingClear = true;

                    handled = true;
                }

            }

            else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            }

            else if (event.getAction() == MotionEvent.ACTION_UP) {

                // Clears only when the press both started and ended inside the hit area; any up
                // event then resets the pressed state and the flag.
                if (mClickingClear && rectDrawable.contains((int) event.getX(), (int) event.getY())) {

                    ClearableEditText.this.setText("");

                    handled = true;

                    requestFocus();
                }

                mClearDrawable.setState(null);

                mClickingClear = false;
            }

        }

        // Consumed events skip the EditText's own touch handling and force a redraw to show the
        // pressed or normal icon.
        if (!handled) {

            handled = super.onTouchEvent(event);

        }

        else {

            postInvalidate();
        }

        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (mClearable && !mHideClearButton) {

            getDrawingRect(mRectDrawable);

            // The icon sits 10 px in from the right of the visible drawing rect, which includes
            // scroll, and is centred vertically; for example, a rect with top 0 and bottom 100 and
            // a 40 px icon gives top = 0 + (100 - 40) / 2 = 30.
            mClearRect.left = mRectDrawable.right - mClearDrawable.getIntrinsicWidth() - 10;

            mClearRect.top = mRectDrawable.top
                    + (mRectDrawable.bottom - mRectDrawable.top - mClearDrawable.getIntrinsicHeight()) / 2;

            mClearRect.right = mClearRect.left + mClearDrawable.getIntrinsicWidth();

            mClearRect.bottom = mClearRect.top + mClearDrawable.getIntrinsicHeight();

            if (!mShowLoading) {
                mClearDrawable.setBounds(mClearRect);

                mClearDrawable.draw(canvas);
            } else {
                RectF rectF = new RectF(mClearRect.left, mClearRect.top, mClearRect.right, mClearRect.bottom);// 绘制圆圈，进度条背景
                paint.setARGB(200, 200, 200, 200);
                paint.setStrokeWidth(RING_WIDTH);
                canvas.drawArc(rectF, 180 + startAngle, 180, false, paint);
                paint.setARGB(30, 215, 215, 215);
                canvas.drawArc(rectF, 0 + startAngle, 180, false, paint);
                // Advancing the angle here while invalidate() schedules the next frame keeps the
                // ring spinning for as long as loading is on and the button is visible.
                startAngle += 10;
                if (startAngle == 180) {
                    startAngle = 0;
                }
                super.onDraw(canvas);
                invalidate();
            }
        }

    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            mHideClearButton = TextUtils.isEmpty(s.toString());

            setRightExtraPadding(s);
        }
    };

    /**
     * Padding changes only on the transition between empty and non-empty, so repeated edits don't
     * stack extra padding.
     */
    private void setRightExtraPadding(Editable s) {

        if (TextUtils.isEmpty(s.toString())) {

            if (isSetedExtraRightPadding) {

                isSetedExtraRightPadding = false;

                final int left = ClearableEditText.this.getPaddingLeft();

                final int top = ClearableEditText.this.getPaddingTop();

                final int right = ClearableEditText.this.getPaddingRight() - EXTRA_RIGHT_PADDING;

                final int bottom = ClearableEditText.this.getPaddingBottom();

                ClearableEditText.this.setPadding(left, top, right, bottom);
            }
        }

        else {

            if (!isSetedExtraRightPadding) {

                isSetedExtraRightPadding = true;

                final int left = ClearableEditText.this.getPaddingLeft();

                final int top = ClearableEditText.this.getPaddingTop();

                final int right = ClearableEditText.this.getPaddingRight() + EXTRA_RIGHT_PADDING;

                final int bottom = ClearableEditText.this.getPaddingBottom();

                ClearableEditText.this.setPadding(left, top, right, bottom);
            }
        }
    }
    
    /**
     * Chooses between the clear icon and the loading ring; nothing is invalidated here, so the
     * change appears on the next redraw.
     */
    public void setState(boolean isShowLoading) {
        mShowLoading = isShowLoading;
    }
}
