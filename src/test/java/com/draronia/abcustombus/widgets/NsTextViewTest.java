/*
 * Checks how NsTextView breaks and draws its own lines under Robolectric. Each view is placed in a
 * FrameLayout 100 px wide and laid out there, so wrapping always has the same width. One test
 * joins the lines from ellipsize back into the full text. The other draws short and long text and
 * compares the heights the view sets on its layout params, for an inflated view and for one built
 * in code.
 */
package com.draronia.abcustombus.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The view that wraps and draws its own lines. */
@RunWith(RobolectricTestRunner.class)
public class NsTextViewTest {
    /**
     * Mixes narrow and wide letters, so lines break after differing numbers of characters.
     */
    private static final String LONG = "Mild wit, tall Wm. MMW; ill-fitting iii lines WWWW of mixed width, ending here.";

    private static NsTextView inflated(String text) {
        // Built from an attribute set the way inflation would pass it, with a 20 px text size.
        return laidOut(new NsTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, text).addAttribute(android.R.attr.textSize, "20px").build()));
    }

    private static NsTextView laidOut(NsTextView view) {
        // The parent gives the view the layout params that drawnHeight reads later.
        new FrameLayout(view.getContext()).addView(view,
                new FrameLayout.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 100, view.getMeasuredHeight());
        return view;
    }

    /** Draws the view and returns the height it then gives itself for its lines. */
    private static int drawnHeight(NsTextView view, String text) {
        view.setText(text);
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // Drawing is what sets the height, so the params are read only after draw.
        return view.getLayoutParams().height;
    }

    @Test
    public void wrappedLinesHoldTheWholeText() {
        NsTextView view = inflated(LONG);
        StringBuilder joined = new StringBuilder();
        int lines = 0;
        // Integer.MAX_VALUE lets every line through; the returned array may hold null slots, and
        // those are skipped.
        for (String line : view.ellipsize(LONG, Integer.MAX_VALUE, view)) {
            if (line != null) {
                joined.append(line);
                lines++;
            }
        }
        assertEquals(LONG, joined.toString());
        // At 100 px the text must wrap onto at least three lines.
        assertTrue(lines > 2);
    }

    @Test
    public void drawsTheTextSetAfterCreation() {
        NsTextView inflated = inflated("a");
        int oneLine = drawnHeight(inflated, "a");
        assertTrue(drawnHeight(inflated, LONG) > oneLine);

        // Built without attributes, so its text comes only from setText.
        NsTextView inCode = laidOut(new NsTextView(RuntimeEnvironment.getApplication()));
        int inCodeOneLine = drawnHeight(inCode, "a");
        assertTrue(drawnHeight(inCode, LONG) > inCodeOneLine);
    }
}
