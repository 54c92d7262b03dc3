/*
 * Shows the main map. It draws a marker image for each stored area key onto a base map bitmap,
 * adds title, tag and percentage text, shows the result and writes it to capture.png on external
 * storage. The key list comes from the "keyList" preference, with keys separated by "|". Each key
 * is looked up in Config's coordinate map for a drawable resource id and an x,y position. The menu
 * opens NewAdd for a result, opens the statistics or about screen, or shares a capture. When
 * NewAdd returns with data, onActivityResult rereads the preference and redraws.
 */
package com.jalvirix.app.koreanbeen.clear;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvirix.app.koreanbeen.R;
import com.jalvirix.app.koreanbeen.util.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Main extends AppCompatActivity {
    private Toolbar toolbar;
    ImageView image;
    Bitmap map;
    File file;
    SharedPreferences prefs ;

    //키값
    private String param;

    //좌표
    private HashMap<String, String> xy;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("대한민국 어디까지 가봤니?");

        //키값
        prefs = getSharedPreferences("key", MODE_PRIVATE);

        //저장소에서 키값 가져오기
        param = prefs.getString("keyList","");

        //좌표를 가져온다.
        xy = Config.cityCoordination();

        //기본이미지
        map = BitmapFactory.decodeResource(getResources(), R.mipmap.map2);

        //이미지 새로 생성
        if(param.equalsIgnoreCase("") || param.length() == 0 ) {
            image = (ImageView) findViewById(R.id.imageView);
        } else {
            //키값이 있으며,  기존 맵이미지와 키값이 파라메터로 들어간다.
            image = (ImageView) findViewById(R.id.imageView);

            //overlayMark가 비트맵으로 변환해준다.
            Bitmap b = overlayMark(map, param, 0 , 0);

            //기존 맵이미지에 덮어쓰자
            image.setImageBitmap(b);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //빈값이야?
        if( data != null) {
            //키리스트 가져오기
            param = prefs.getString("keyList","");

            Bitmap b = overlayMark(map, param, 0, 0);
            image.setImageBitmap(b);
        }
    }

    /**
     * 키랑 베이스 이미지를 가진다.
     */
    private Bitmap overlayMark(Bitmap baseBmp, String params, int distanceLeft, int distanceTop) {
        // Drawing onto a fresh bitmap of the base size and config leaves baseBmp untouched, so
        // each redraw starts from the plain map.
        Bitmap resultBmp = Bitmap.createBitmap(baseBmp.getWidth(), baseBmp.getHeight(), baseBmp.getConfig());
        Canvas canvas = new Canvas(resultBmp);
        canvas.drawBitmap(baseBmp, 0, 0, null);

        // String.split drops trailing empty pieces, so "a|b|" yields two keys. A leading or
        // doubled separator yields empty pieces, which the loop skips.
        List<String> setArrays = Arrays.asList(params.split("\\|"));
        if (setArrays != null) {
            Bitmap area;
            Bitmap normalArea;

            for (String str : setArrays) {
                if(!str.equals("")) {
                    // Keys are lowercased before lookup. Each key must be present in the map, and
                    // its entry must have the form "resourceId,x,y" with three integer parts, as
                    // decoded below.
                    String box = xy.get(str.toLowerCase());
                    String[] separated = box.split("\\,");

                    area = BitmapFactory.decodeResource(getResources(), Integer.parseInt(separated[0]));
                    // Scaling to the bitmap's own width and height keeps its decoded size. The
                    // marker's top-left corner is placed at x,y on the base map.
                    normalArea = Bitmap.createScaledBitmap(area, area.getWidth(), area.getHeight(), true);

                    canvas.drawBitmap(normalArea, Integer.parseInt(separated[1]), Integer.parseInt(separated[2]), null);
                }
            }
        }

        // Text positions are fixed pixel offsets on the map bitmap. drawText takes the baseline y,
        // so the title at 50 sits above the site text at 90.
        Paint p;
        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(30);
        p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        canvas.drawText("travelmap.example", 20, 90, p);

        Paint p1;
        p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p1.setColor(Color.BLACK);
        p1.setTextSize(35);
        p1.setShadowLayer(1f, 0f, 1f, Color.GRAY);
        p1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText("대한민국 어디까지 가봤니?", 20, 50, p1);

        Paint p4 ;
        p4 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p4.setColor(Color.rgb(0,121,107));
        p4.setTextSize(30);
        p4.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText("#VisitedKoreaMap", 550, 45, p4);


        Paint p2;
        p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p2.setColor(Color.BLACK);
        p2.setTextSize(70);
        p2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        //퍼센테이지 처리
        String pattern = "###.#";
        DecimalFormat dformat = new DecimalFormat(pattern); //소수점 한개 까지

        // An empty key string counts as zero; otherwise the count is the number of split pieces.
        // For example, 5 keys of 200 areas gives 2.5 and draws "2.5%".
        float percents = (float) ((double) (params.isEmpty() ? 0 : setArrays.size()) / Config.totalarea * 100);
        canvas.drawText(dformat.format(percents)+"%", 595, 115, p2);

        //비트맵을 이미지로 변환
        file =  new File(Environment.getExternalStorageDirectory(), "capture.png");

        try {
            FileOutputStream fOut = new FileOutputStream(file);
            resultBmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultBmp;
    }

    public void share() {
        LinearLayout view = (LinearLayout) findViewById(R.id.layout);
        view.setDrawingCacheEnabled(true);
        // The cache is read and saved while it is enabled, because disabling it releases the
        // bitmap.
        Bitmap bmScreen = view.getDrawingCache();
        saveImage(bmScreen);
        view.setDrawingCacheEnabled(false);

        File saved_image_file =  new File(Environment.getExternalStorageDirectory(), "capture.png");

        // If saveImage failed and left no file, no chooser is opened.
        if(saved_image_file != null && saved_image_file.exists()) {
            Log.i("file3", saved_image_file.toString());

            //공유하기 이미지 만들기
            Intent shareIntent =  new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saved_image_file));
            shareIntent.setType("image/png");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "공유하기"));
        }
    }

    protected void saveImage(Bitmap bmScreen){
        File saved_image_file = new File(Environment.getExternalStorageDirectory(), "capture.png");

        if (saved_image_file != null && saved_image_file.getAbsoluteFile().exists()) {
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

    //전체메뉴
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    //전체메뉴 Event Listener
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handle item selection
        if ( id == R.id.action_share || id == R.id.action_share_icon) {
            share();
        } else if( id == R.id.action_new || id == R.id.action_new_icon ) {
            // Started for a result so that onActivityResult can redraw the map after areas are
            // added.
            Intent intent = new Intent(this, NewAdd.class);
            startActivityForResult(intent, 100);
        } else if ( id == R.id.action_analysis || id ==R.id.action_analysis_icon ) {
            Intent intent = new Intent(this, Analysis.class);
            startActivity(intent);
        } else if ( id == R.id.action_about ) {
            Intent intent = new Intent(this, About.class);
            startActivity(intent);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
