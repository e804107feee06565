/*
 * Holds one entry's money, time, scene and int type, all set by its only constructor, plus the
 * inherited status, msg and data fields.
 */
package com.zendelix.app.Http.Model;

public class DetialWithdrawModle extends RegisterModel{
    public String money;
    public String c_time;
    public String  scene;
    public int  type;

    public DetialWithdrawModle(String money, String c_time, String scene, int type) {
        this.money=money;
        this.c_time=c_time;
        this.scene=scene;
        this.type=type;
    }
}
