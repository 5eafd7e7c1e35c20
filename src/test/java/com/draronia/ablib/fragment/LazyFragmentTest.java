package com.draronia.ablib.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.draronia.abcustombus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A tab's screen is built only when the pager shows the tab, unless its arguments say
 * intent_boolean_lazyLoad=false (the ticket tab, which must listen for ticket changes at once).
 */
@RunWith(RobolectricTestRunner.class)
public class LazyFragmentTest {

    public static class Tab extends LazyFragment {
        int created;
        int resumed;

        @Override
        protected void onCreateViewLazy(Bundle savedInstanceState) {
            super.onCreateViewLazy(savedInstanceState);
            setContentView(R.layout.action_bar);
            created++;
        }

        @Override
        protected void onResumeLazy() {
            resumed++;
        }
    }

    private Tab add(Bundle args) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Tab tab = new Tab();
        tab.setArguments(args);
        // What a FragmentPagerAdapter does with a page that is not the current one.
        tab.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return tab;
    }

    @Test
    public void hiddenTabIsBuiltWhenShown() {
        Tab tab = add(null);
        assertNull(tab.getContentView());
        assertEquals(0, tab.resumed);

        tab.setUserVisibleHint(true);
        assertNotNull(tab.bindView(R.id.actionbar_title));
        assertEquals(1, tab.created);
        assertEquals(1, tab.resumed);
    }

    @Test
    public void notLazyTabIsBuiltAtOnce() {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", false);
        Tab tab = add(args);
        assertNotNull(tab.getContentView());
        assertEquals(1, tab.resumed);
    }
}
