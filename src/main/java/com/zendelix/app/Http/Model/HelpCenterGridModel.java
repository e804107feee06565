/*
 * Holds one grid cell's title, int type id and type image path, and implements Serializable so the
 * whole object can go through Java serialization.
 */
package com.zendelix.app.Http.Model;

import java.io.Serializable;

public class HelpCenterGridModel extends RegisterModel implements Serializable{
    public  String  title;
    public   int  type_id;
    public   String  type_img;

    /**
     * Arguments come as title, type_id, type_img, each copied into the field of the same name.
     */
    public HelpCenterGridModel(String title,int type_id,String type_img){
        this.type_id=type_id;
        this.title=title;
        this.type_img=type_img;
    }
}
