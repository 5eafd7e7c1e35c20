/*
 * Exercises SearchInputActivity under Robolectric with the seeded server. Typing fetches
 * suggestions asynchronously, so tests wait through Server.idleUntil. Clicking a row finishes the
 * activity with RESULT_OK and the POI under EXTRA_POI. With a mocked location the list starts with
 * one current-location entry. That entry stays first while suggestions load and is all that is
 * left once the text is cleared. tearDown turns the static mock off.
 */
package com.draronia.abcustombus.buyingticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.draronia.abcustombus.AbCustomBusSetting;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J2 picking a place: suggestions for a typed word, "我的位置" when a location is known. */
@RunWith(RobolectricTestRunner.class)
public class SearchInputActivityTest {

    @Before
    public void setUp() throws Exception {
        Server.reset();
    }

    @After
    public void tearDown() {
        AbCustomBusSetting.MockLoc.isMock = false;
    }

    private POI item(ListView list, int position) {
        return (POI) list.getAdapter().getItem(position);
    }

    @Test
    public void typedWordGivesSuggestionsAndAPickReturnsThePlace() throws Exception {
        SearchInputActivity input = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        final ListView list = (ListView) input.findViewById(R.id.listview);
        ((EditText) input.findViewById(R.id.input)).setText("国贸");
        // Suggestions arrive from the network; the test waits up to 10 s for the first row.
        Server.idleUntil(() -> list.getAdapter().getCount() > 0);
        POI first = item(list, 0);
        assertEquals("国贸大厦", first.getName());
        assertEquals("朝阳区建国门外大街", first.getAddress());

        // Fires the list's item-click listener at position 0, as a tap on the first row would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        POI picked = shadowOf(input).getResultIntent().getParcelableExtra("EXTRA_POI");
        assertEquals("国贸大厦", picked.getName());
        // The picked place carries lnglat as "lng,lat" with six decimals.
        assertEquals("116.461500,39.909000", picked.getLnglat());
    }

    @Test
    public void knownLocationIsListedFirstAndStaysAloneForEmptyText() throws Exception {
        AbCustomBusSetting.MockLoc.isMock = true;
        AbCustomBusSetting.MockLoc.lng = 116.3369;
        AbCustomBusSetting.MockLoc.lat = 40.0712;
        SearchInputActivity input = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        final ListView list = (ListView) input.findViewById(R.id.listview);
        // Checked before any typing: with a known location the list holds only that entry.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(item(list, 0).isCurrentLocation());

        EditText text = (EditText) input.findViewById(R.id.input);
        text.setText("龙泽");
        Server.idleUntil(() -> list.getAdapter().getCount() > 1);
        assertEquals("我的位置", item(list, 0).getName());
        assertEquals("龙泽地铁站", item(list, 1).getName());

        // Checked without waiting, so clearing the text must drop the suggestions synchronously.
        text.setText("");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(item(list, 0).isCurrentLocation());
    }
}
