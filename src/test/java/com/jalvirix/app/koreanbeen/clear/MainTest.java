/*
 * Robolectric tests for Main, plus helpers the other test classes reuse. start writes the
 * visited-region list into the "key" preferences before building Main, so the activity reads it
 * when created. map and painted read back the rendered map bitmap and test one pixel inside a
 * region's box, and menu picks toolbar items as a user would. The tests cover painting the map and
 * saving its capture, sharing that capture, and the About screen's links and Up button.
 */
package com.jalvirix.app.koreanbeen.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirix.app.koreanbeen.R;
import com.jalvirix.app.koreanbeen.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

    static Main start(String keyList) {
        // commit writes synchronously, so the list is stored before Main is built and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("key", Context.MODE_PRIVATE)
                .edit().putString("keyList", keyList).commit();
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    static Bitmap map(Main main) {
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    static boolean painted(Bitmap map, String code) {
        // Fields 1 and 2 of the code's comma-separated entry are used as x and y; the pixel 8
        // right and 8 down from there must equal rgb(0, 183, 165) to count as painted.
        String[] box = Config.cityCoordination().get(code).split(",");
        return map.getPixel(Integer.parseInt(box[1]) + 8, Integer.parseInt(box[2]) + 8) == Color.rgb(0, 183, 165);
    }

    // a menu item chosen on the screen's toolbar, as a user would
    static void menu(Activity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.action_bar);
        // Up is not a menu item; the toolbar shows it as an ImageButton child, so each such child
        // is clicked.
        if (id == android.R.id.home) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
        } else {
            // performIdentifierAction returns false when no item has that id, so a missing item
            // fails the test here.
            assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        }
        // Runs tasks posted to the main looper, so activity starts and redraws land before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startPaintsVisitedRegionsAndWritesCapture() {
        Main main = start("a11|t01");

        Toolbar toolbar = main.findViewById(R.id.action_bar);
        assertEquals("대한민국 어디까지 가봤니?", toolbar.getTitle());
        Bitmap map = map(main);
        assertTrue(painted(map, "a11"));
        assertTrue(painted(map, "t01"));
        // s05 is not in the stored list, so its box must stay unpainted.
        assertFalse(painted(map, "s05"));
        // Starting Main alone writes capture.png.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "capture.png").length() > 0);
    }

    static void assertSharesImage(Intent chooser, File image) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, which must send the given
        // file as a PNG file Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareSavesTheMapAndOpensAChooser() {
        // With an empty list there is still a map to save and share.
        Main main = start("");
        menu(main, R.id.action_share);

        File saved = new File(Environment.getExternalStorageDirectory(), "capture.png");
        assertTrue(saved.length() > 0);
        assertSharesImage(shadowOf(main).getNextStartedActivity(), saved);
    }

    @Test
    public void aboutShowsClickableLinks() {
        Main main = start("");
        menu(main, R.id.action_about);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(About.class.getName(), started.getComponent().getClassName());
        About about = Robolectric.buildActivity(About.class, started).setup().get();

        TextView contents = about.findViewById(R.id.contents);
        assertTrue(contents.getText().toString().contains("Visited Korea Map"));
        // The text must carry five link spans, and LinkMovementMethod is what makes them respond
        // to taps.
        assertEquals(5, ((Spanned) contents.getText()).getSpans(0, contents.length(), URLSpan.class).length);
        assertTrue(contents.getMovementMethod() instanceof LinkMovementMethod);
        menu(about, android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
