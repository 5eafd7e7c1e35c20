/*
 * Static helpers for common UI jobs; the int overloads look up string resources and then call the
 * String versions.
 */
package com.draronia.ablib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 界面相关的通用方法：居中Toast、进度框、dp换算、隐藏输入法等。
 */
public class UIUtils {

    /**
     * 在屏幕中间显示短Toast。
     */
    public static void showShortToastInCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Zero offsets from Gravity.CENTER place the toast in the middle of the screen instead of
        // at the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToastInCenter(Context context, int resId) {
        showShortToastInCenter(context, context.getString(resId));
    }

    /**
     * 显示一个可取消的进度框；cancelListener可为null。
     */
    public static ProgressDialog showProgressDialog(Context context, String title,
            String message, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Cancelable, so the back key dismisses it and runs the cancel listener, if one was given.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog showProgressDialog(Context context, int titleId,
            int messageId, DialogInterface.OnCancelListener cancelListener) {
        return showProgressDialog(context, context.getString(titleId),
                context.getString(messageId), cancelListener);
    }

    /**
     * Null, or a dialog that is no longer showing, is left alone.
     */
    public static void dismissProgressDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void dismissInputmethod(Activity activity) {
        View focusView = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * dp 转 px，四舍五入。
     */
    public static int dpi2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 给两个token之间的文字加上样式，并去掉token。例如("##12人##参加", "##", span)得到"12人参加"，
     * 其中"12人"带span。每对token用上全部的样式。
     */
    public static CharSequence setSpanBetweenTokens(CharSequence text, String token,
            CharacterStyle... cs) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int tokenLen = token.length();
        int start = ssb.toString().indexOf(token);
        while (start > -1) {
            int end = ssb.toString().indexOf(token, start + tokenLen);
            // An opening token with no partner stays in the text unchanged.
            if (end < 0) {
                break;
            }
            // The closing token is deleted first, so start still points at the opening token.
            // After both deletions the closing position has moved left by tokenLen. For "a**b**c"
            // with "**": start 1, end 4; deleting 4 to 6 gives "a**bc", deleting 1 to 3 gives
            // "abc", and the span runs from 1 to 2 over "b".
            ssb.delete(end, end + tokenLen);
            ssb.delete(start, start + tokenLen);
            for (CharacterStyle c : cs) {
                // wrap gives each pair its own span object, because setting an already attached
                // span object again would move it instead of adding it.
                ssb.setSpan(CharacterStyle.wrap(c), start, end - tokenLen, 0);
            }
            // The search resumes at the span end, just past the styled text.
            start = ssb.toString().indexOf(token, end - tokenLen);
        }
        return ssb;
    }
}
