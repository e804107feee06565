/*
 * Holds money, time, nickname and head image for one row; unlike its neighbours it extends
 * nothing, so it has no status, msg or data.
 */
package com.zendelix.app.Http.Model;

public class TeacherPupilModel {
    public String m_money;
    public String c_time;
    public String nickname;
    public String head_img;

    public TeacherPupilModel(String m_money,String c_time,String nickname,String head_img){
        this.c_time=c_time;
        this.head_img=head_img;
        this.m_money=m_money;
        this.nickname=nickname;
    }
}
