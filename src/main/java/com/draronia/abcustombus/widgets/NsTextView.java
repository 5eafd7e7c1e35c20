package com.draronia.abcustombus.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * TextView that draws its own text line by line and then sets its layout height to match the drawn
 * lines. Only the two-argument constructor reads the paint size, color and ellLines; the
 * one-argument constructor leaves them unset. The text is read from the view at each draw.
 */
public class NsTextView extends TextView {
	/**
	 * 畫筆
	 */
	private Paint paint = new Paint();
	/**
	 * 字體內容
	 */
	private String text;
	/**
	 * 字體大小
	 */
	private float textSize;
	/**
	 * 字體顔色
	 */
	private int textColor;
	/**
	 * 字體左邊距
	 */
	private float paddingLeft;
	private float paddingRight;
	/**
	 * 行數
	 */
	private int ellLines;
	private boolean flag = false;
	private int height;

	/**
	 * 
	 * 
	 * @param context
	 *            上下文
	 * 
	 */
	public NsTextView(Context context) {
		super(context);

	}

	/**
	 * 
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            屬性
	 */
	public NsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化屬性
		this.text = getText().toString();
		this.textSize = getTextSize();
		this.textColor = getTextColors().getDefaultColor();
		this.paddingLeft = getPaddingLeft();
		this.paddingRight = getPaddingRight();
		// 設置屬性
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		height = this.getMeasuredHeight();

		String NAMESPACE = "http://schemas.android.com/apk/res-auto";
		// ellLines is read from the app's res-auto namespace. When it is absent, the default is
		// Integer.MAX_VALUE, meaning no line limit.
		ellLines = attrs.getAttributeIntValue(NAMESPACE, "ellLines",
				Integer.MAX_VALUE);
		Log.d("ellLines", "-----" + ellLines + "-----");

	}

	public NsTextView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 獲取字體的高度信息
		Paint.FontMetrics fm = paint.getFontMetrics();
		// 計算文字高度
		float fontTotalHeight = fm.descent - fm.ascent;
		// 計算每行的高度
		float offY = fontTotalHeight;
		// 設置開始繪製的X座標
		float startX = 0;
		// 設置開始繪製的Y座標
		float startY = offY;
		text = getText().toString();
		// 獲取對文字長度處理後的行數
		String[] texts = ellipsize(text, ellLines, this);
		Log.d("返回的数组长度", texts.length + "--");
		// An empty result falls back to TextView's own drawing, then the method continues.
		if (texts.length == 0) {
			super.onDraw(canvas);
		}

		Log.d("原来字符", text);
		Log.d("行数", texts.length + "长度" + fm.leading);
		for (int i = 0; i < texts.length; i++) {
			// 循环绘制文字
			if (texts[i] != null && texts[i] != "") {
				canvas.drawText(texts[i], startX, startY, paint);
			} else {
				// 是空字符串的话修改控件的高度
				// 绘制完成退出循环之后修改控件的高度，当添加新的文字的时候影响页面布局
				setParams(this, (int) (startY - offY + 20));
				return;// 退出循环一定要返回
			}
			// 修改Y轴位置
			startY += offY;
		}
		// 绘制完成退出循环之后修改控件的高度，当添加新的文字的时候影响页面布局
		setParams(this, (int) (startY - offY + 20));

	}

	/**
	 * Needs layout params, so the view must already be in a parent.
	 */
	private void setParams(View view, int currentLineHeight) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = currentLineHeight;

		setLayoutParams(params);
	}

	@Override
	public void setHeight(int pixels) {
		flag = true;
		this.height = pixels;
		super.setHeight(pixels);
		requestLayout();

		invalidate();
	}

	/**
	 * 文字长度处理函数
	 * 
	 * @param text
	 *            文字内容
	 * @param maxLines
	 *            最大行数
	 * @param textView
	 *            显示控件
	 * @return 返回值
	 */
	public String[] ellipsize(String text, int maxLines, TextView textView) {
		String ellip = "...";// 省略号
		// 文字数组
		String[] textArray = null;
		// 行数
		int line = 0;
		// 每行的文字长度
		float lineWidth = 0;

		// 当前行号
		int lineIndex = 0;
		// 当前行的起始位置
		int start = 0;

		// 获取文字的长度
		char[] textCharArray = text.toCharArray();
		float width = 0;
		// 获取文字的宽度
		float realLength = paint.measureText(text);
		// 获取控件的宽度
		float vaildLength = textView.getMeasuredWidth()
				- textView.getPaddingLeft() - textView.getTotalPaddingRight();
		// Text that fits within the content width is returned as one line without splitting.
		if (realLength <= vaildLength) {
			textArray = new String[1];
			textArray[0] = text;
			Log.d("字的长度小于控件长度", realLength + "  " + vaildLength);
			return textArray;
		} else {
			Log.d("字的长度大于于控件长度", realLength + "  " + vaildLength);
			// Each break starts a new line with at least the overflowing character, so there are
			// never more lines than characters plus one. Unused entries stay null and end drawing.
			line = textCharArray.length + 1;
			textArray = new String[line];

			for (int i = 0; i < textCharArray.length; i++) {

				// 获取每个文字的宽度
				lineWidth = paint.measureText(textCharArray, i, 1);
				// A line breaks before the character that would overflow the remaining width, and
				// that character starts the next line.
				if ((vaildLength - width) < lineWidth) {
					// On the last allowed line, the text is cut two characters early, "..." is
					// appended, and the loop stops.
					if (lineIndex == (maxLines - 1)) {
						textArray[lineIndex] = text.substring(start, i - 2) + ellip;
						Log.d("行数e", lineIndex + "行");
						return textArray;
					}
					textArray[lineIndex] = text.substring(start, i);
					lineIndex++;
					start = i;
					width = 0;
				}
				width += lineWidth;
			}
			textArray[lineIndex] = text.substring(start);
			return textArray;

		}
	}
}
