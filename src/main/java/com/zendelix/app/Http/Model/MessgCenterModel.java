/*
 * Holds one message's description, title, detail path, int type, image and creation time.
 */
package com.zendelix.app.Http.Model;

/**
 * 消息中心内涵
 */
public class MessgCenterModel extends RegisterModel {
    public String detail_path;
    public int  type;
    public String image;
    public String c_time;
    public String title;
    public String describe;

    /**
     * The parameters begin with describe and title, not the field declaration order, so callers
     * must pass the text before the path.
     */
    public MessgCenterModel(String describe,String title,String  detail_path,int type,String image,String c_time){
        this.detail_path=detail_path;
        this.type=type;
        this.image=image;
        this.c_time=c_time;
        this.title=title;
        this.describe=describe;
    }

}
