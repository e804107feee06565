/*
 * Holds fourteen fields for one listed item: ids, name, price, icon, number, package name, task
 * and claim flags, a random money string, ad type, web link and image path. They are set together
 * by the constructor or read and written directly, since all are public. As a Serializable
 * RegisterModel it also carries the inherited status, msg and data fields.
 */
package com.zendelix.app.Http.Model;

import java.io.Serializable;

public class GetAppListModel extends RegisterModel implements Serializable {

    public String  id;
    public String  name;
    public String  price;
    public int  had_task;
    public String  ico;
    public String  number;
    public String  package_name;
    public int  is_get;
    public int  red_id;
    public String  rand_money;
    public int  ads_type;
    public String  web;
    public String  img_path;
    public int  app_task;
/**
 * Parameters follow the field declaration order; eight of them are Strings and six are ints, so
 * swapping two neighbours of the same type still compiles but stores values in the wrong fields.
 */
public GetAppListModel( String  id,
        String  name,
        String  price,
        int  had_task,
        String  ico,
        String  number,
        String  package_name,
        int  is_get,
        int  red_id,
        String  rand_money,
        int  ads_type,
        String  web,
        String  img_path,
        int  app_task){
    this.id=id;
    this.name=name;
    this.price=price;
    this.had_task=had_task;
    this.ico=ico;
    this.number=number;
    this.package_name=package_name;
    this.is_get=is_get;
    this.red_id=red_id;
    this.rand_money=rand_money;
    this.ads_type=ads_type;
    this.web=web;
    this.img_path=img_path;
    this.app_task=app_task;

}
}
