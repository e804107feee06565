/*
 * Holds red_max, a nested nickname, money and head image triple; RegisterModel.Data reuses that
 * Max type.
 */
package com.zendelix.app.Http.Model;

public class MaxBounsModel extends RegisterModel {
 public static  class  Max{
    public String nickname;
    public String money;
    public  String head_img;
    }
    public Max red_max;
}
