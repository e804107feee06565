/*
 * Pairs a title string with an int id, set by its constructor in that argument order.
 */
package com.zendelix.app.Http.Model;

public class HelpCenterListModel extends RegisterModel{
    public String title ;
    public int id;
    public HelpCenterListModel(String title,int id){
        this.id=id;
        this.title=title;
    }
}
