/*
 * Lists message-center entries, each with a formatted time, a title, a description, and a detail
 * area shown only when the entry has a detail_path. The string passed at construction selects the
 * style: "Sysem" hides the image, and "Ecampaign" loads each entry's image through Glide and
 * paints the row background white. The last row carries a footer whose text depends on the static
 * pagination and page fields of SysemMessDetialActivity, which that activity has to keep current.
 */
package com.zendelix.app.Concant.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Messges.SysemMessDetialActivity;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.Utils.TimeUtils;
import com.zendelix.app.Http.Imageloader.GlideImageLoaderProvider;
import com.zendelix.app.Http.Model.MessgCenterModel;
import com.zendelix.app.R;

import java.util.List;

public class SysemMessgesDetialAdapter extends BaseAdapter{

    private Context context;
    private List<MessgCenterModel> list;
    private String string;
    /**
     * The mode string comes first here, unlike the other adapters. It must be non-null, since
     * getView calls equals on it.
     */
    public SysemMessgesDetialAdapter(String string,Context context,List<MessgCenterModel> list) {
        this.list = list;
        this.context = context;
        this.string = string;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.sysem_mess_list_item,null);
            viewHolder = new ViewHolder();
            viewHolder.time_Tv = convertView.findViewById(R.id.system_mess_detia_time_Tv);
            viewHolder.title_Tv = convertView.findViewById(R.id.system_mess_detia_title_Tv);
            viewHolder.connect_Tv = convertView.findViewById(R.id.system_mess_detia_connect_Tv);

            viewHolder.imageView = convertView.findViewById(R.id.ecampaign_detial_Imag);

            viewHolder.load_mroe_Tv = convertView.findViewById(R.id.sysem_mess_center_load_mroe_Tv);

            viewHolder.mess_center_sysem_Rel = convertView.findViewById(R.id.mess_center_sysem_Rel);

            // show_Tv is looked up with the same id as load_mroe_Tv, so both fields refer to one
            // footer view: the listener below and the footer text act on the same widget.
            viewHolder.show_Tv = convertView.findViewById(R.id.sysem_mess_center_load_mroe_Tv);

            viewHolder.look_detial_Rel = convertView.findViewById(R.id.look_detial_Rel);

            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.show_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Values other than "Sysem" and "Ecampaign" leave image visibility and background as the
        // inflated or recycled view had them. Every row of one adapter takes the same branch here.
        if(string.equals("Sysem")){
            viewHolder.imageView.setVisibility(View.GONE);
        }else if(string.equals("Ecampaign")){
            viewHolder.imageView.setVisibility(View.VISIBLE);
            // R.mipmap.ttzhuan_new is passed as the fallback drawable to the project's image
            // loader.
            GlideImageLoaderProvider.displayImage(context,list.get(position).image,viewHolder.imageView, R.mipmap.ttzhuan_new);

            viewHolder.mess_center_sysem_Rel.setBackgroundColor(Color.WHITE);
        }

        MessgCenterModel messgCenterModel = list.get(position);
        String up_time = messgCenterModel.c_time;
        // The time string goes through TimeUtils.timeDateTime, while the record and pupil adapters
        // use timeToData.
        viewHolder.time_Tv.setText(TimeUtils.timeDateTime(up_time));

        String title = messgCenterModel.title;
        String connect = messgCenterModel.describe;
        viewHolder.title_Tv.setText(title);
        viewHolder.connect_Tv.setText(connect);

            String detail_path = messgCenterModel.detail_path;
            // An empty string counts the same as a missing path, and both hide the detail area.
            if (detail_path == null || detail_path.equals("")){
                viewHolder.look_detial_Rel.setVisibility(View.GONE);
            }else {
                viewHolder.look_detial_Rel.setVisibility(View.VISIBLE);
            }


        // This is the same footer rule as the other paged lists. With 5 entries, position 4 shows
        // loadMore if pagination is below page, otherwise ronRefresh.
        if(SysemMessDetialActivity.pagination < SysemMessDetialActivity.page){
            if(position == list.size() -1){
                viewHolder.load_mroe_Tv.setVisibility(View.VISIBLE);
                viewHolder.load_mroe_Tv.setText(ShowTextString.loadMore);
            }else {
                viewHolder.load_mroe_Tv.setVisibility(View.GONE);
            }
        }else {
            if(position == list.size() -1){
                viewHolder.load_mroe_Tv.setVisibility(View.VISIBLE);
                viewHolder.load_mroe_Tv.setText(ShowTextString.ronRefresh);
            }else {
                viewHolder.load_mroe_Tv.setVisibility(View.GONE);
            }
        }




        return convertView;
    }

    /**
     * Holds every view one row binds; load_mroe_Tv and show_Tv share one lookup id.
     */
    public static class ViewHolder {
        public TextView time_Tv,title_Tv, connect_Tv,load_mroe_Tv,show_Tv;

        public ImageView imageView;

        public RelativeLayout mess_center_sysem_Rel,look_detial_Rel;

    }
}
