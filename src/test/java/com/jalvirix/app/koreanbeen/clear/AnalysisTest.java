/*
 * Robolectric tests for the Analysis screen, reached the way a user reaches it. MainTest.start
 * stores the first N region codes of Config.cityCoordination as the key list, the analysis item is
 * chosen on Main's toolbar, and Analysis is built from the intent Main started. The tests check
 * the count and percentage texts, the colours the progress circle draws, the text colour for each
 * visit-count band, a zero count with nothing stored, and the share action's saved image and
 * chooser.
 */
package com.jalvirix.app.koreanbeen.clear;

import static com.jalvirix.app.koreanbeen.clear.MainTest.menu;
import static com.jalvirix.app.koreanbeen.clear.MainTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalysisTest {

    /**
     * Joins the first count codes with "|", the separator the stored key list uses; a count above
     * the number of codes makes subList throw.
     */
    static String codes(int count) {
        List<String> codes = new ArrayList<>(Config.cityCoordination().keySet());
        return String.join("|", codes.subList(0, count));
    }

    // Analysis opened from Main's menu with that many regions visited
    static Analysis open(int count) {
        Main main = start(codes(count));
        menu(main, R.id.action_analysis);
        // Robolectric records started activities instead of launching them, so Analysis is built
        // from that recorded intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Analysis.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Analysis.class, started).setup().get();
    }

    static String text(Analysis analysis, int id) {
        return ((TextView) analysis.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsShowTheShareAndFillTheCircleUpToIt() throws InterruptedException {
        Analysis analysis = open(116);

        // 116 of 232 regions gives 50%.
        assertEquals("232", text(analysis, R.id.totalCount));
        assertEquals("116", text(analysis, R.id.beenCount));
        assertEquals("50%", text(analysis, R.id.percent));

        // Polls up to 100 times at 50 ms, about five seconds, until update is non-zero and
        // threadRunning is false, then runs the main looper's pending tasks so the circle holds
        // its final value.
        for (int i = 0; i < 100 && (analysis.update == 0 || analysis.threadRunning); i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        View circle = analysis.findViewById(R.id.progressCircle);
        Bitmap drawn = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(drawn));
        int middle = circle.getHeight() / 2;
        // At 50% the wedge covers the right half, so a point three quarters across shows the
        // foreground colour and one a quarter across shows the background disc.
        assertEquals(Color.parseColor("#4a148c"), drawn.getPixel(circle.getWidth() * 3 / 4, middle));
        assertEquals(Color.parseColor("#ce93d8"), drawn.getPixel(circle.getWidth() / 4, middle));

        menu(analysis, android.R.id.home);
        assertTrue(analysis.isFinishing());
    }

    @Test
    public void colourBandFollowsTheShare() {
        // Each pair is a visit count and the expected beenCount text colour; 23 and 24, and 231
        // and 232, get different colours, so each band edge is checked from both sides.
        int[][] bands = {{23, 0xFFb0120a}, {24, 0xFF880e4f}, {231, 0xFF004d40}, {232, 0xFF0d5302}};
        for (int[] band : bands) {
            assertEquals(band[1], ((TextView) open(band[0]).findViewById(R.id.beenCount)).getCurrentTextColor());
        }
    }

    @Test
    public void noCodeStoredCountsNone() {
        // The fresh preferences hold no key list here, and beenCnt must count that as zero.
        assertEquals(0, Config.beenCnt(RuntimeEnvironment.getApplication().getSharedPreferences("key", Context.MODE_PRIVATE)));
    }

    @Test
    public void shareSavesTheStatisticsAndOpensAChooser() {
        Analysis analysis = open(2);
        menu(analysis, R.id.action_share);

        // The share action writes analysis.png at the external storage root; a non-zero length
        // shows the image was written.
        File saved = new File(Environment.getExternalStorageDirectory(), "analysis.png");
        assertTrue(saved.length() > 0);
        MainTest.assertSharesImage(shadowOf(analysis).getNextStartedActivity(), saved);
    }
}
