/*
 * Base activity that wires a custom action bar found in the content layout. The back button
 * finishes the activity and hides the soft keyboard, and title changes are copied into the
 * action-bar title view. Each add...Button method puts one tagged button into the
 * actionbar_buttons container. Every one of those buttons shares a single click listener, which
 * passes the button's tag string and 0 to the OnActionClickListener set most recently.
 * setOnActionClickListener can be called before or after buttons are added, because the listener
 * field is read at click time.
 */
package com.draronia.abcustombus.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.ablib.widget.OnActionClickListener;

/**
 * Activity 基类，提供些基本能力，如显示自定义的actionbar等。
 */
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Null until setOnActionClickListener is called; while it is null, taps on action buttons do
     * nothing.
     */
    private OnActionClickListener mActionClickListener = null;

    /**
     * One instance is shared by every button added below. The action string it passes on is the
     * actionTag each add method stores with setTag, and the second argument is always 0.
     */
    private OnClickListener mClickActionListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mActionClickListener != null) {
                mActionClickListener.onClickAction((String) v.getTag(), 0);
            }
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate has set the content view, so R.id.btn_back can be found. A layout
        // without it (a screen with no actionbar) is left alone.
        super.onPostCreate(savedInstanceState);
        View backView = findViewById(R.id.btn_back);
        if (backView != null) {
            backView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onActionBarBack();
                }
            });
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Resolves the id to text so the action-bar title shows the same string as the window
        // title.
        setActionBarTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        setActionBarTitle(text);
    }

    protected void setActionBarTitle(CharSequence title) {
        // Does nothing when the current layout has no R.id.actionbar_title.
        TextView titleView = (TextView) findViewById(R.id.actionbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Handler for the back button, set up in onPostCreate: it closes the activity and then asks
     * UIUtils to hide the input method for this activity. Subclasses can override it to change
     * what back does.
     */
    protected void onActionBarBack() {
        finish();
        UIUtils.dismissInputmethod(this);
    }

    /**
     * 添加按钮。
     */
    protected void addActionBarButton(String actionTag, int icon) {
        // The layout must contain R.id.actionbar_buttons; unlike the title and back lookups, the
        // result is used without a null check.
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.actionbar_buttons);

        // Clearing first means the container holds at most one button, so each add call replaces
        // the previous button instead of appending.
        viewGroup.removeAllViews();

        ImageView imageView = new ImageView(this);
        imageView.setClickable(true);
        imageView.setScaleType(ScaleType.CENTER);

        imageView.setImageResource(icon);
        imageView.setBackgroundResource(R.drawable.bg_action_bar_item);
        imageView.setOnClickListener(mClickActionListener);
        imageView.setTag(actionTag);
        // Width comes from R.dimen.action_bar_item_width, and the height fills the action bar; the
        // other two add methods use the same size.
        viewGroup.addView(
                imageView,
                new LayoutParams(getResources().getDimensionPixelSize(
                        R.dimen.action_bar_item_width), LayoutParams.FILL_PARENT));
    }

    protected void addActionBarButton(String actionTag, int iconId, int txtRes) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.actionbar_buttons);

        viewGroup.removeAllViews();

        Button button = new Button(this);
        button.setClickable(true);
        button.setBackgroundResource(R.drawable.bg_action_bar_item);
        // Text is shown only when the id is positive and its string is non-empty. The icon then
        // sits to the left of the text; without text the icon is the background.
        if (txtRes > 0) {
            String txt = getResources().getString(txtRes);
            if (!TextUtils.isEmpty(txt)) {
                button.setTextSize(12);
                button.setText(txtRes);
                button.setTextColor(Color.BLACK);
                button.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            } else {
                button.setBackgroundResource(iconId);
            }
        } else {
            button.setBackgroundResource(iconId);
        }
        button.setGravity(Gravity.CENTER);
        // Keeps the default left padding, removes the vertical padding and sets the right padding
        // to 3dp converted to pixels.
        button.setPadding(button.getPaddingLeft(), 0, UIUtils.dpi2px(this, 3), 0);
        button.setOnClickListener(mClickActionListener);
        button.setTag(actionTag);
        viewGroup.addView(
                button,
                new LayoutParams(getResources().getDimensionPixelSize(
                        R.dimen.action_bar_item_width), LayoutParams.FILL_PARENT));
    }

    /**
     * Icon-only variant: the icon is the button background and no text is set, with the same
     * replace-one behaviour and click routing as above.
     */
    protected void addWantReportActionBarButton(String actionTag, int iconId) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.actionbar_buttons);

        viewGroup.removeAllViews();

        Button button = new Button(this);
        button.setClickable(true);
        button.setGravity(Gravity.CENTER);
        button.setPadding(button.getPaddingLeft(), 0, UIUtils.dpi2px(this, 3), 0);
        button.setBackgroundResource(iconId);
        button.setOnClickListener(mClickActionListener);
        button.setTag(actionTag);
        viewGroup.addView(
                button,
                new LayoutParams(getResources().getDimensionPixelSize(
                        R.dimen.action_bar_item_width), LayoutParams.FILL_PARENT));
    }
    
    /**
     * Only stores the listener; it takes effect on the next tap, including on buttons added
     * earlier.
     */
    protected void setOnActionClickListener(OnActionClickListener l) {
        mActionClickListener = l;
    }
}
