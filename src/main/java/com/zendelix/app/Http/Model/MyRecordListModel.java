/*
 * Holds one record of join money, win money, creation time and an int res value, all given to the
 * single constructor.
 */
package com.zendelix.app.Http.Model;

public class MyRecordListModel extends RegisterModel {
    public String join_money;
    public String win_money;
    public String c_time;
    public int  res;

    public MyRecordListModel(String join_money,String win_money,String c_time,int  res){
    this.join_money=join_money;
        this.win_money=win_money;
        this.c_time=c_time;
        this.res=res;
    }
}
