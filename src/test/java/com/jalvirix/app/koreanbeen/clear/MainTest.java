package com.jalvirix.app.koreanbeen.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView;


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
        RuntimeEnvironment.getApplication().getSharedPreferences("key", Context.MODE_PRIVATE)
                .edit().putString("keyList", keyList).commit();
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    static Bitmap map(Main main) {
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    static boolean painted(Bitmap map, String code) {
        String[] box = Config.cityCoordination().get(code).split(",");
        return map.getPixel(Integer.parseInt(box[1]) + 8, Integer.parseInt(box[2]) + 8) == Color.rgb(0, 183, 165);
    }

    // a menu item chosen on the screen's toolbar, as a user would
    static void menu(Activity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.action_bar);
        if (id == android.R.id.home) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
        } else {
            assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        }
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
        assertTrue(!painted(map, "s05"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "capture.png").length() > 0);
    }
}
