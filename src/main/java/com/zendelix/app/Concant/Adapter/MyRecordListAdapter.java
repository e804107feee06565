/*
 * Shows a user's challenge records as rows, each with the formatted creation time, the joined
 * amount and a colored result label chosen by the record's res code. The last row also shows a
 * footer text chosen by comparing the static pagination and page fields of MyRecordActivity. That
 * activity has to update those fields before the list is redrawn, or the footer will not match the
 * paging state.
 */
package com.zendelix.app.Concant.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge.MyRecordActivity;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.Utils.TimeUtils;
import com.zendelix.app.Http.Model.MyRecordListModel;
import com.zendelix.app.R;

import java.util.ArrayList;

public class MyRecordListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference and read live by getCount and getView, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    private ArrayList<MyRecordListModel> list;

    public MyRecordListAdapter(Context context, ArrayList<MyRecordListModel> list) {
        this.context = context;
        this.list = list;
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
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.my_record_list_item,null);
            holder = new ViewHolder();
            holder.c_time_Tv = convertView.findViewById(R.id.my_record_item_c_time_Tv);
            holder.join_money_Tv = convertView.findViewById(R.id.my_record_item_join_money_Tv);
            holder.res_Tv = convertView.findViewById(R.id.my_record_item_res_Tv);
            holder.show_Tv = convertView.findViewById(R.id.my_record_show_Tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        // While pagination is below page, the last row says more can be loaded; otherwise it shows
        // the refresh text. With 10 records only position 9 shows the footer, and every other row
        // hides it, which also clears footers left on recycled views.
        if(MyRecordActivity.pagination < MyRecordActivity.page){
            if(position == list.size()-1){
                holder.show_Tv.setVisibility(View.VISIBLE);
                holder.show_Tv.setText(ShowTextString.loadMore);
            }else {
                holder.show_Tv.setVisibility(View.GONE);
            }
        }else {
            if(position == list.size()-1){
                holder.show_Tv.setVisibility(View.VISIBLE);
                holder.show_Tv.setText(ShowTextString.ronRefresh);
            }else {
                holder.show_Tv.setVisibility(View.GONE);
            }
        }

        int res = list.get(position).res;
        String c_time = list.get(position).c_time;
        String join_money = list.get(position).join_money;


        // c_time is converted by TimeUtils.timeToData before display.
        String s = TimeUtils.timeToData(c_time);
        // The res codes are: 1 is income with win_money; 0 is an early-rise failure shown in red;
        // 2 is awaiting settlement; 3 is awaiting check-in. A code outside 0 to 3 sets neither
        // text nor color here.
        if(res == 1){
            //已成功获得收入
          String win_money =   list.get(position).win_money;

            holder.res_Tv.setText("收入" + win_money);
            holder.res_Tv.setTextColor(Color.parseColor("#F7CF59"));

        }else if(res == 0){
            holder.res_Tv.setText("早起失败");
            holder.res_Tv.setTextColor(Color.RED);
        }else if(res == 2){
            holder.res_Tv.setText("等待结算");
            holder.res_Tv.setTextColor(Color.parseColor("#3F51B5"));
        }else if(res == 3){
            holder.res_Tv.setText("等待打卡");
            holder.res_Tv.setTextColor(Color.BLACK);
        }

        holder.c_time_Tv.setText(s);
        holder.join_money_Tv.setText(join_money);

        // A new listener is attached on every bind. Having a listener makes the footer clickable,
        // so taps on it are taken by the footer view instead of the row.
        holder.show_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    /**
     * Caches the four text views of one inflated row.
     */
    public static class ViewHolder{
        public TextView c_time_Tv,join_money_Tv,res_Tv,show_Tv;
    }
}
