/*
 * Shows a static about screen. onCreate sets up the toolbar with an up button, builds an HTML
 * snippet of app, site and team details, and renders it into a text view with tappable links. The
 * home item closes the screen.
 */
package com.jalvirix.app.koreanbeen.clear;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.jalvirix.app.koreanbeen.R;

public class About extends AppCompatActivity {
    private Toolbar toolbar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("소개");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The HTML is built as one string and parsed once below. The newline characters count as
        // whitespace to the parser, so visible line breaks come only from the p and br tags.
        StringBuilder contents = new StringBuilder();
        contents.append("<div align=\"center\"><strong><h2>Visited Korea Map</h2></strong></div>");
        contents.append("\n<p><strong>Version</strong>: 1.0</p>");
        contents.append("\n<p><strong>Site</strong>: <a target=\"_blank\" href=\"http://www.travelmap.example/been\">http://www.travelmap.example/been</a></p><br>");

        contents.append("\n<p><h3>About Team</h3></p>");
        contents.append("\n<p><b>ANDROID Developer</b><br><a href=\"mailto:android.dev@mail.example\">@Android_Dev</a> (<a target=\"_blank\"  href=\"http://www.travelmap.example\">http://www.travelmap.example</a>)</p>");
        contents.append("\n<p><b>IOS Developer</b><br><a href=\"mailto:ios.dev@mail.example\">@Ios_Dev</a> (<a target=\"_blank\" href=\"http://www.journeylog.example\">http://www.journeylog.example</a>)</p>");
        contents.append("\n<p>We can make great travel memories for you.</p>");

        TextView content = (TextView) findViewById(R.id.contents);

        //content 태그에 contents 넣고, 하이퍼링크 설정
        content.setText(Html.fromHtml(contents.toString()));
        // Without LinkMovementMethod the link spans would still display, but tapping them would
        // open neither the site nor the mail links.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //전체메뉴
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    //전체메뉴 Event Listener
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // android.R.id.home is the toolbar up arrow enabled in onCreate, and finishing returns to
        // the previous activity. Every other item goes to the default handling.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
