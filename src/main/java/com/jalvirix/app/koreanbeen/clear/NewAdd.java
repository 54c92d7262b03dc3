/*
 * Lets the user pick areas. onCreate loads a region list from the data.json asset into groups of
 * parent code and child names, then shows them in a multi-select expandable list through Adapter.
 * json() also records each child's code in childCodes by group and child index. The submit item
 * reads the stored "keyList" preference and returns it to the caller in an intent with result code
 * 100.
 */
package com.jalvirix.app.koreanbeen.clear;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.jalvirix.app.koreanbeen.R;
import com.jalvirix.app.koreanbeen.list.Adapter;
import com.jalvirix.app.koreanbeen.list.Group;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAdd extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Keyed by each group's position in the JSON list, which matches the first index of
     * childCodes.
     */
    SparseArray<Group> groups = new SparseArray<Group>();
    Context mContext;

    /**
     * Still null when handed to Adapter in onCreate, since neither onCreate nor json assigns it.
     */
    public String param = null;
    public String[][] childCodes;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_add);

        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("지역추가");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = getApplication();

        ExpandableListView listView;

        //json 데이터 처리
        json();
        listView = (ExpandableListView)findViewById(R.id.listView);
        // json() runs first, so groups is already filled when the adapter is attached to the list.
        Adapter adapter = new Adapter(this, groups, param);
        listView.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE); //하위 목록 여러 개 체크
        listView.setAdapter(adapter);
    }

    /**
     * json 파일을 읽는다.
     * @param filename 파일 이름
     * @param context 어플리케이션 컨텍스트
     * @return json데이터를 String으로 반환
     * @throws IOException
     */
    public static String AssetJSONFile (String filename, Context context) throws IOException {
        AssetManager manager = context.getAssets();
        InputStream file = manager.open(filename);
        // The buffer is sized from available() and filled by a single read call. The bytes are
        // decoded with the platform default charset.
        byte[] formArray = new byte[file.available()];
        file.read(formArray);
        file.close();

        return new String(formArray);
    }

    public void json() {
        //하위 리스트 생성
        childCodes = new String[100][100];

        try {
            String jsonLocation = AssetJSONFile("data.json", getApplication());
            JSONObject jsonRootObject = new JSONObject(jsonLocation);

            //전체 데이터
            JSONArray listArray = jsonRootObject.getJSONArray("list");

            for (int j = 0; j < listArray.length(); j++) {

                //하위 리스트 생성
                JSONObject dataObject = (JSONObject) listArray.get(j);

                //region code
                String parentId = dataObject.getString("code");
                // Each group starts with "0" as its second argument and gains one child name per
                // data entry, in JSON order.
                Group group = new Group(parentId, "0");

                //하위
                JSONArray childDataArray = dataObject.getJSONArray("data");

                for (int i = 0; i < childDataArray.length(); i++)
                {
                    //하위 리스트 생성
                    JSONObject childDataObject = (JSONObject) childDataArray.get(i);

                    //광역시/구에 맵핑 되는 하위도시
                    String part = childDataObject.getString("part");
                    childCodes[j][i] = childDataObject.getString("code");

                    group.children.add(part);
                }
                groups.append(j, group);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //전체메뉴
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_add, menu);
        return true;
    }

    //전체메뉴 Event Listener
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if(id == android.R.id.home){
            finish();
        } else if ( id == R.id.action_submit) {
            //키값 1번째 처리
            SharedPreferences prefs = getApplication().getSharedPreferences("key", this.getApplication().MODE_PRIVATE);
            String params = prefs.getString("keyList","");

            //Main.java 퍼센테이지 처리하기 위해 intent 생성
            Intent intent = new Intent(getApplication(), Main.class);
            intent.putExtra("params", params);

            //onActivityResult에 정상 처리 되었다고 알려준다.
            setResult(100, intent);
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
