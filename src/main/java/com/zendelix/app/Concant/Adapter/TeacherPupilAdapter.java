/*
 * Lists a user's pupils with an avatar, nickname, join date and amount, and puts a paging footer
 * on the last row. The footer is driven by the static pagination and page fields of
 * PupilMoneyCountActivity. Row data is bound only when the list has entries, while the footer
 * logic runs on every bind.
 */
package com.zendelix.app.Concant.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.TeacherAndPupil.PupilMoneyCountActivity;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.Utils.TimeUtils;
import com.zendelix.app.Http.Imageloader.GlideImageLoaderProvider;
import com.zendelix.app.Http.Model.TeacherPupilModel;
import com.zendelix.app.R;

import java.util.List;

public class TeacherPupilAdapter extends BaseAdapter {

    private Context context;
    private List<TeacherPupilModel> list;

    public TeacherPupilAdapter(Context context, List<TeacherPupilModel> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Inflating with a null parent drops the root layout params of the item layout. The
            // holder is then cached as the tag so recycled rows reuse it.
            convertView = LayoutInflater.from(context).inflate(R.layout.taecher_pupil_list_item,null);
            holder = new ViewHolder();
            holder.hand_Img = convertView.findViewById(R.id.teacher_pupil_hand_Img);
            holder.name_Tv = convertView.findViewById(R.id.teacher_pupil_name_Tv);
            holder.time_Tv = convertView.findViewById(R.id.teacher_pupil_time_Tv);
            holder.money_Tv = convertView.findViewById(R.id.teacher_pupil_money_Tv);
            holder.show_Tv = convertView.findViewById(R.id.my_pupil_show_Tv);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(list != null && list.size() > 0){
            //设置显示数据
            TeacherPupilModel teacherPupilModel = list.get(position);
            String head_img = teacherPupilModel.head_img;
            // 0 is passed in the slot where the other adapters pass R.mipmap.ttzhuan_new.
            GlideImageLoaderProvider.displayCricleImage(context,head_img,holder.hand_Img,0);

            String name = teacherPupilModel.nickname;
            holder.name_Tv.setText(name);

            String c_time = teacherPupilModel.c_time;
            // c_time goes through TimeUtils.timeToData, the same conversion as the record list,
            // and m_money is shown as the raw string.
            holder.time_Tv.setText(TimeUtils.timeToData(c_time));
            String m_money = teacherPupilModel.m_money;
            holder.money_Tv.setText(m_money);

        }


        // The last row shows loadMore while pagination is below page, otherwise the refresh text.
        // For example, with 8 pupils only position 7 shows it, and the other rows hide it so
        // recycled views lose stale footers.
        if(PupilMoneyCountActivity.pagination < PupilMoneyCountActivity.page){

            if(position == list.size() -1){
                holder.show_Tv.setVisibility(View.VISIBLE);
                holder.show_Tv.setText(ShowTextString.loadMore);
            }else {
                holder.show_Tv.setVisibility(View.GONE);
            }

        }else {
            if(position == list.size() -1){
                holder.show_Tv.setVisibility(View.VISIBLE);
                holder.show_Tv.setText(ShowTextString.ronRefresh);
            }else {
                holder.show_Tv.setVisibility(View.GONE);
            }
        }




        return convertView;
    }
    /**
     * Caches the avatar and the four text views of one inflated row.
     */
    public static class ViewHolder {
        public ImageView hand_Img;
        public TextView name_Tv, time_Tv, money_Tv,show_Tv;

    }
}
