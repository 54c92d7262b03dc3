/*
 * Holds one expandable-list section: its heading text in area, a code, and the child labels shown
 * beneath it.
 */
package com.jalvirix.app.koreanbeen.list;

import java.util.ArrayList;
import java.util.List;

public class Group {

    public String area;
    public String code;
    public List<String> children=new ArrayList<String>();
    public boolean selected;

    public Group (String area, String code){

        this.area =area;
        this.code=code;

    }
}
