/*
 * Robolectric tests for NewAdd, the region list Main opens for a result. open launches it from
 * Main's menu and checks request code 100, and row lays the expandable list out at a fixed size so
 * the first group's child rows exist as views. The tests tick and untick a region while watching
 * the stored key list, submit the result back to Main and check the map, check that a stored code
 * shows ticked, check that Up returns no result and leaves Main's bitmap untouched, and check that
 * the map shows 0% once no region is left.
 */
package com.jalvirix.app.koreanbeen.clear;

import static com.jalvirix.app.koreanbeen.clear.MainTest.map;
import static com.jalvirix.app.koreanbeen.clear.MainTest.menu;
import static com.jalvirix.app.koreanbeen.clear.MainTest.painted;
import static com.jalvirix.app.koreanbeen.clear.MainTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalvirix.app.koreanbeen.R;
import com.jalvirix.app.koreanbeen.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewAddTest {

    @Before
    public void freshProcess() {
        // Config.map is reached through the class, so it outlives a single test in the same JVM;
        // clearing it stops one test's entries from carrying into the next, as a fresh process
        // would.
        Config.map.clear();
    }

    static String keyList() {
        // Returns null when no key list has been stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("key", Context.MODE_PRIVATE).getString("keyList", null);
    }

    // NewAdd opened from Main's menu, as Main asks for it
    static NewAdd open(Main main) {
        menu(main, R.id.action_new);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewAdd.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        return Robolectric.buildActivity(NewAdd.class, started.intent).setup().get();
    }

    // the row of a region of the first province (서울특별시)
    static View row(NewAdd newAdd, int child) {
        ExpandableListView listView = newAdd.findViewById(R.id.listView);
        // Child rows exist only in an expanded group, and the list creates row views only after
        // measure and layout; the fixed 480 by 2000 size gives it room to lay out the rows these
        // tests use.
        listView.expandGroup(0);
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 2000);
        // getChildAt indexes only the views on screen, so the flat position of group 0, child n is
        // offset by the first visible position.
        int position = listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    @Test
    public void tickedRegionsAreStoredAndSubmittedToMain() {
        Main main = start("");
        NewAdd newAdd = open(main);

        ((CheckBox) row(newAdd, 0).findViewById(R.id.check)).performClick();
        // Ticking the box stores a11 at once and turns its name rgb(0, 183, 165); clicking the row
        // then toggles it off, leaving an empty string rather than no key, and on again.
        assertEquals("a11", keyList());
        assertEquals(0xFF00B7A5, ((TextView) row(newAdd, 0).findViewById(R.id.cityName)).getCurrentTextColor());
        row(newAdd, 0).performClick();
        assertEquals("", keyList());
        row(newAdd, 0).performClick();
        assertEquals("a11", keyList());

        // Submitting finishes NewAdd with a result.
        menu(newAdd, R.id.action_submit);
        assertTrue(newAdd.isFinishing());
        // Robolectric does not deliver results itself, so NewAdd's result code and intent are
        // handed to Main as the reply to its request.
        shadowOf(main).receiveResult(new Intent(main, NewAdd.class), shadowOf(newAdd).getResultCode(),
                shadowOf(newAdd).getResultIntent());
        assertTrue(painted(map(main), "a11"));
    }

    @Test
    public void storedCodeShowsTicked() {
        // a12 is the second code of the first group, so child 1 is ticked and child 0 is not.
        NewAdd newAdd = open(start("a12"));

        View stored = row(newAdd, 1);
        assertTrue(((CheckBox) stored.findViewById(R.id.check)).isChecked());
        assertEquals(0xFF00B7A5, ((TextView) stored.findViewById(R.id.cityName)).getCurrentTextColor());
        assertFalse(((CheckBox) row(newAdd, 0).findViewById(R.id.check)).isChecked());
    }

    @Test
    public void upClosesWithoutResultAndMainKeepsItsMap() {
        Main main = start("a11");
        Bitmap before = map(main);
        NewAdd newAdd = open(main);

        menu(newAdd, android.R.id.home);
        assertTrue(newAdd.isFinishing());
        // Up sets no result intent; Main is then given that null result and must keep the very
        // same bitmap object, so it neither redraws nor replaces the map.
        assertNull(shadowOf(newAdd).getResultIntent());
        shadowOf(main).receiveResult(new Intent(main, NewAdd.class), shadowOf(newAdd).getResultCode(), null);
        assertSame(before, map(main));
    }

    @Test
    public void noRegionLeftDrawsZeroPercent() {
        Main main = start("a11");
        NewAdd newAdd = open(main);
        // Unticking the only stored region leaves none.
        row(newAdd, 0).performClick();
        menu(newAdd, R.id.action_submit);
        shadowOf(main).receiveResult(new Intent(main, NewAdd.class), Activity.RESULT_OK, shadowOf(newAdd).getResultIntent());

        // One region of 232 would read about 0.4%, so all-white pixels in this strip show the
        // share is drawn as 0%.
        Bitmap map = map(main);
        assertFalse(painted(map, "a11"));
        // "0%" ends near x = 700, "0.4%" runs on to x = 740
        for (int x = 715; x < 740; x++) {
            for (int y = 70; y < 115; y++) {
                assertEquals(Color.WHITE, map.getPixel(x, y));
            }
        }
    }
}
