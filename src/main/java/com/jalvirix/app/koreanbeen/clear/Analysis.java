/*
 * Shows visit statistics: the total area count from Config, the visited count taken from the
 * stored preferences, and the visited share as a percentage with a colour band and a circular
 * indicator. onCreate computes the share, picks the colours, and starts a worker thread that
 * animates the indicator from zero up to that share. The worker posts values to the UI thread
 * through the shared update field. The share item captures the layout to a PNG on external storage
 * and offers it through a send chooser.
 */
package com.jalvirix.app.koreanbeen.clear;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirix.app.koreanbeen.R;
import com.jalvirix.app.koreanbeen.util.Config;
import com.jalvirix.app.koreanbeen.util.ProgressIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

public class Analysis extends AppCompatActivity  {
    private Toolbar toolbar;

    private TextView total;
    private TextView been;
    private TextView city;
    private TextView percentd;

    /**
     * The animation thread writes this field, and the UI-thread runnables read it when they run
     * rather than when they are posted.
     */
    float update = 0;
    boolean threadRunning = false;
    ProgressIndicator pr;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analysis);

        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("통계");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //전체
        total = (TextView) findViewById(R.id.totalCount);
        total.setText(String.valueOf(Config.totalarea));

        //키값
        SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);

        //가본 곳 카운트
        int beenCount = Config.beenCnt(prefs);

        //가본 곳 넣기
        been = (TextView) findViewById(R.id.beenCount);
        been.setText(String.valueOf(beenCount));

        //프로그래스바
        percentd = (TextView) findViewById(R.id.percent);
        String pattern = "###.#";
        DecimalFormat dformat = new DecimalFormat(pattern); //소수점 한개 까지

        // The cast to double keeps integer division from truncating. For example, 12 visited of
        // 250 gives 4.8, which ###.# shows as "4.8%"; 50 of 250 gives 20, which shows as "20%"
        // with no decimal.
        float percent = (float) ((double) beenCount / Config.totalarea * 100);
        percentd.setText(dformat.format(percent)+"%");

        pr = (ProgressIndicator) findViewById(R.id.progressCircle);
        // The indicator takes a fraction from 0 to 1, so 4.8 percent becomes 0.048.
        float point = percent/100;

        //색상 지정
        String foregroundColor; //색상
        String backgroundColor; //색상

       // Bands are checked in ascending order with inclusive upper bounds, so exactly 10 falls in
       // the first band and exactly 30 in the second. Any value not matched, such as one above
       // 100, uses the same green as 100.
       if(percent >= 0 && 10 >= percent) {
            foregroundColor = "#b0120a";
            backgroundColor = "#f69988";
        } else if( percent > 10 && 30 >= percent) {
            foregroundColor = "#880e4f";
            backgroundColor = "#f48fb1";
        } else if( percent > 30 && 50 >= percent) {
            foregroundColor = "#4a148c";
            backgroundColor = "#ce93d8";
        } else if( percent > 50 && 70 >= percent) {
            foregroundColor = "#b0120a";
            backgroundColor = "#f69988";
        } else if( percent > 70 && 90 >= percent) {
           foregroundColor = "#f9a825";
           backgroundColor = "#fff59d";
       } else if( percent > 90 && 100 > percent) {
           foregroundColor = "#004d40";
           backgroundColor = "#80cbc4";
       } else if( 100 == percent ) {
           foregroundColor = "#0d5302";
           backgroundColor = "#72d572";
       } else {
           foregroundColor = "#0d5302";
           backgroundColor = "#72d572";
       }

        been.setTextColor(Color.parseColor(foregroundColor));
        pr.setForegroundColor(Color.parseColor(foregroundColor)); //색상
        pr.setBackgroundColor(Color.parseColor(backgroundColor)); //색상
        // The final value is shown at once, and then the thread below restarts the indicator from
        // zero and animates it up to that value.
        pr.setValue(point); //퍼센트

        startThread(pr, point); //파라메터로 퍼센트값 넘겨주고 쓰레드동작
    }

    private void startThread(final ProgressIndicator pr, final float point) {
        new Thread(new Runnable() {
            public void run() {
                threadRunning = true;
                update =0;

                // Each step adds 0.02 and sleeps 100 ms, so a share of 0.3 takes about 15 to 16
                // steps, or roughly 1.6 seconds. The loop stops on the first value above point, so
                // the last value shown can exceed it by up to 0.02.
                while( update <= point ) {
                    update = (float) (update + 0.02);
                    updateProgressIndicatorValue(pr);

                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {}
                }
                threadRunning = false;
            }
        }).start();
    }

    // sets the progress indicator value on UI thread
    private void updateProgressIndicatorValue(final ProgressIndicator pr) {
        // Views may be changed only on the UI thread, so the worker posts this runnable instead of
        // calling setValue itself.
        runOnUiThread(new Runnable() {
            public void run() {
                pr.setValue(update);
            }
        });
    }

    //전체메뉴
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_analysis, menu);
        return true;
    }

    //전체메뉴 Event Listener
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if(id == android.R.id.home){
            finish();
        } else if ( id == R.id.action_share) {
            share();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public void share() {
        LinearLayout view = (LinearLayout) findViewById(R.id.layout);
        // The drawing cache must be enabled before getDrawingCache, and the bitmap must be saved
        // before the cache is disabled, because disabling it releases that bitmap.
        view.setDrawingCacheEnabled(true);
        Bitmap bmScreen = view.getDrawingCache();
        saveImage(bmScreen);
        view.setDrawingCacheEnabled(false);

        // This is the same path that saveImage writes, so the shared file is the capture just
        // taken, passed as a plain file URI.
        File file =  new File(Environment.getExternalStorageDirectory(), "analysis.png");

        if(file != null) {
            //공유하기 이미지 만들기
            Intent shareIntent =  new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            shareIntent.setType("image/png");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "공유하기"));
        }
    }

    protected void saveImage(Bitmap bmScreen){
        File saved_image_file = new File(Environment.getExternalStorageDirectory(), "analysis.png");

        // Any existing capture is deleted first so the new PNG replaces it. If the write fails,
        // the error is only printed and share still opens the chooser.
        if (saved_image_file.getAbsoluteFile().exists()) {
            saved_image_file.delete();
        }

        try{
            FileOutputStream out = new FileOutputStream(saved_image_file);
            bmScreen.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
