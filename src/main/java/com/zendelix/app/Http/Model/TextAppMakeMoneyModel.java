/*
 * Holds one item's id, add time, path, view count, price, web link, flag, description, status and
 * outtime values, set by the constructor.
 */
package com.zendelix.app.Http.Model;

public class TextAppMakeMoneyModel extends RegisterModel{

    public String title;
    public int  id;
    public String  addtime;
    public String  path;
    public String  views;
    public String  price;
    public String  web;
    public int flag;
    public String  describe;
    public int article_status;
    public int outtime;
    /**
     * title is not a parameter, so it stays null until assigned directly after construction; the
     * ten arguments follow field order without it.
     */
    public  TextAppMakeMoneyModel(int  id,String  addtime,String  path,String  views,String  price,String  web,int flag,String  describe,int article_status,int outtime){
        this.id=id;
        this.addtime=addtime;
        this.path=path;
        this.views=views;
        this.price=price;
        this.web=web;
        this.flag=flag;
        this.describe=describe;
        this.article_status=article_status;
        this.outtime=outtime;
    }

}
