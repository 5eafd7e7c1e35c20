package com.draronia.ablib.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.draronia.ablib.R;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.widget.OnActionClickListener;

/**
 * Activity 基类，提供自定义的actionbar（btn_back, actionbar_title, actionbar_buttons）以及查找控件的便捷方法。
 * 布局里没有actionbar（如启动页）时，actionbar相关的调用什么也不做。
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Receives every action-bar button click; while null, clicks are ignored.
     */
    private OnActionClickListener mActionClickListener = null;

    /**
     * One shared listener for all action-bar buttons. It passes the view's tag as the action name
     * and 0 as the second argument.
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
        // Runs after onCreate has set the content view, so R.id.btn_back can be found.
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
        // Both setTitle overloads keep the window title and the custom action-bar title the same.
        setActionBarTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        setActionBarTitle(text);
    }

    protected void setActionBarTitle(CharSequence title) {
        TextView titleView = (TextView) findViewById(R.id.actionbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void onActionBarBack() {
        // Back finishes the activity, then hides the soft keyboard.
        finish();
        UIUtils.dismissInputmethod(this);
    }

    /**
     * 添加按钮。The bar holds only one button: any earlier one is removed first.
     */
    protected void addActionBarButton(String actionTag, int icon) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.actionbar_buttons);

        viewGroup.removeAllViews();

        ImageView imageView = new ImageView(this);
        imageView.setClickable(true);
        imageView.setScaleType(ScaleType.CENTER);

        imageView.setImageResource(icon);
        imageView.setBackgroundResource(R.drawable.bg_action_bar_item);
        imageView.setOnClickListener(mClickActionListener);
        imageView.setTag(actionTag);
        viewGroup.addView(
                imageView,
                new LayoutParams(getResources().getDimensionPixelSize(
                        R.dimen.action_bar_item_width), LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces any earlier listener; passing null stops click delivery.
     */
    protected void setOnActionClickListener(OnActionClickListener l) {
        mActionClickListener = l;
    }

    /**
     * findViewById，返回值按调用处的类型转换。
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * 同findView。
     */
    public <T extends View> T bindView(int id) {
        return findView(id);
    }
}
