/*
 * Holds one row of nickname, head image, int win flag and win money, all set by its single
 * constructor, and also inherits RegisterModel's status, msg and data fields.
 */
package com.zendelix.app.Http.Model;

public class EarlyChallListModel extends RegisterModel{
    public String  nickname;
    public String  head_img;
    public int is_win;
    public String win_money;
public EarlyChallListModel(String nickname,String head_img,int is_win,String win_money){
    this.nickname=nickname;
    this.head_img=head_img;
    this.is_win=is_win;
    this.win_money=win_money;
}
}
