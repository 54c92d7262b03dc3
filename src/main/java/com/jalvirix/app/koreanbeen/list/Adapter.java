/*
 * Feeds an ExpandableListView with areas and their entries read from the bundled asset data.json,
 * and lets the user tick entries on or off. The constructor loads the saved selection from the
 * SharedPreferences file "key" into the shared Config.map, then json() fills the groups and the
 * childCodes table. Each child row looks up its code in the saved "keyList" string to set its
 * checkbox and text colour. A click on the checkbox or on the row updates Config.map and
 * Config.mCheckedStates and rewrites "keyList" from the map's values as one "|"-joined string of
 * codes.
 */
package com.jalvirix.app.koreanbeen.list;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirix.app.koreanbeen.R;
import com.jalvirix.app.koreanbeen.clear.NewAdd;
import com.jalvirix.app.koreanbeen.util.Config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Adapter extends BaseExpandableListAdapter {
    private final SparseArray<Group> groups;
    public LayoutInflater inflater;
    public Activity activity;
    Context mContext;
    SharedPreferences prefs;
    /**
     * Shared with Config, so selections made here are visible wherever Config.map is read; each
     * key and its value are the same entry code.
     */
    private HashMap<String, String> map = Config.map;
    public HashMap<String, Boolean> mCheckedStates = Config.mCheckedStates;
    private List<String> listArray;
    public String param = new NewAdd().param;
    private List<String> setArrays;
    /**
     * Entry codes indexed as [group][child], parallel to the labels in each Group's children;
     * json() fills it and sizes it 100 by 100, so data.json may hold at most 100 areas with at
     * most 100 entries each.
     */
    public String[][] childCodes;
    private boolean[][] checked;
    private ArrayList<Object> childtems;



    public Adapter(Activity act, SparseArray<Group> groups, String param) {




        activity = act;



        this.groups = groups;


        inflater = act.getLayoutInflater();
        mContext = act.getApplication();
        this.param = param;

        prefs = this.mContext.getSharedPreferences("key", mContext.MODE_PRIVATE);


        // Splitting an empty saved string yields one empty element, which the check below skips,
        // so a first run leaves the map unchanged; a saved "A|B" adds A and B.
        List<String> sars = Arrays.asList(prefs.getString("keyList", "").split("\\|"));
        for (String str : sars) {
            if (!str.equals("")) {
                map.put(str, str);

            }

        }






        // Runs last so that mContext is already set for reading the asset; if reading or parsing
        // fails, groups keeps only what was appended before the error.
        json();




    }



    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String[][] code = childCodes;
        final boolean[][] checked = this.checked;
        String children = (String) getChild(groupPosition, childPosition);
        TextView text;
        final CheckBox checkbox;
        LinearLayout li;


        if (convertView == null)
            convertView = inflater.inflate(R.layout.listrow_detail, null);

        text = (TextView) convertView.findViewById(R.id.cityName);
        text.setText(getChild(groupPosition, childPosition).toString());


        checkbox = (CheckBox) convertView.findViewById(R.id.check);
        checkbox.setChecked(((ExpandableListView) parent).isItemChecked(childPosition));
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setFocusable(false);
        checkbox.setFocusableInTouchMode(false);

        li=(LinearLayout)convertView.findViewById(R.id.list);

        prefs = this.mContext.getSharedPreferences("key", mContext.MODE_PRIVATE);

        // The saved string is re-read on every bind, so a row reflects the last committed
        // selection rather than the checkbox state left on a recycled view.
        param = prefs.getString("keyList", "");

        List<String> sar = Arrays.asList(param.split("\\|"));

        // Exact match against the split codes; an empty saved string splits to one empty element,
        // so every code gives -1 and the row shows unchecked.
        int index = sar.indexOf(code[groupPosition][childPosition]);


        if (index == -1) {
            checkbox.setChecked(false);
            text.setTextColor(Color.parseColor("#FF6B6B6B"));

        } else {
            checkbox.setChecked(true);
            text.setTextColor(Color.parseColor("#FF00B7A5"));
        }


        final SharedPreferences.Editor editor = prefs.edit();


        // Toggling the checkbox stores the selected codes as a "|"-joined list
        checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (checkbox.isChecked()) {
                    text.setTextColor(Color.parseColor("#FF00B7A5"));
                    map.put(code[groupPosition][childPosition], code[groupPosition][childPosition]);
                    mCheckedStates.put(code[groupPosition][childPosition], true);

                } else {
                    text.setTextColor(Color.parseColor("#FF6B6B6B"));
                    map.remove(code[groupPosition][childPosition]);
                    mCheckedStates.put(code[groupPosition][childPosition], false);

                }



                // The whole selection is rebuilt from the map rather than edited in the old
                // string, so its order follows HashMap iteration: with A and B in the map the
                // stored value is "A|B" or "B|A".
                setArrays = new ArrayList<>(map.values());

                param = TextUtils.join("|", setArrays);

                editor.putString("keyList", param);
                editor.commit();

            }
        });


        // Tapping anywhere on the row toggles the same state as the checkbox; this listener and
        // the checkbox's replace those left on a recycled view, so a reused row acts on its own
        // code.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkbox.isChecked()){

                    checkbox.setChecked(false);
                    mCheckedStates.put(code[groupPosition][childPosition], false);

                    map.remove(code[groupPosition][childPosition]);


                    text.setTextColor(Color.parseColor("#FF6B6B6B"));

                }else {
                    checkbox.setChecked(true);
                    mCheckedStates.put(code[groupPosition][childPosition], true);

                    map.put(code[groupPosition][childPosition], code[groupPosition][childPosition]);


                    text.setTextColor(Color.parseColor("#FF00B7A5"));
                }


                setArrays = new ArrayList<>(map.values());
                param = TextUtils.join("|", setArrays);
                editor.putString("keyList", param);
                editor.commit();

            }
        });
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.listrow_group, null);
        // The group row is a CheckedTextView whose check mirrors whether the group is expanded.
        Group group = (Group) getGroup(groupPosition);
        ((CheckedTextView) convertView).setText(group.area);
        ((CheckedTextView) convertView).setChecked(isExpanded);

        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps the list from selecting children; taps are handled by the row's
        // own click listener set in getChildView.
        return false;
    }


    public static String AssetJSONFile(String filename, Context context) throws IOException {
        AssetManager manager = context.getAssets();
        InputStream file = manager.open(filename);
        // The buffer is sized from available() and filled by a single read, then decoded with the
        // platform default charset.
        byte[] formArray = new byte[file.available()];
        file.read(formArray);
        file.close();


        return new String(formArray);
    }

    public void json() {
        childCodes = new String[100][100];


        try {
            String jsonLocation = AssetJSONFile("data.json", mContext);
            // Expected shape: a "list" array of areas, each with a "code" used as the group
            // heading and a "data" array of entries holding "code" and "part".
            JSONObject object = new JSONObject(jsonLocation);
            JSONArray area = object.getJSONArray("list");
            for (int j = 0; j < area.length(); j++) {
                JSONObject countryObject = (JSONObject) area.get(j);
                String temp = countryObject.getString("code");
                final Group group = new Group(temp, "0");
                JSONArray city = countryObject.getJSONArray("data");
                for (int i = 0; i < city.length(); i++) {

                    JSONObject cityObject = (JSONObject) city.get(i);
                    String code = cityObject.getString("code");
                    String part = cityObject.getString("part");
                    childCodes[j][i] = code;
                    // Every loaded code starts as false in the shared checked-state map, whatever
                    // the saved selection holds.
                    mCheckedStates.put(code, false);
                    group.children.add((part));

                }

                // Keyed by the array index, so group positions match the first index of
                // childCodes.
                groups.append(j, group);

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
