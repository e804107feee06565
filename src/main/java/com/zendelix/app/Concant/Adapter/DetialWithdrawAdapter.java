/*
 * Renders withdrawal-detail records as rows, one per entry of the list passed to the constructor.
 * getView inflates a row once and caches its four TextViews in a ViewHolder stored as the view's
 * tag, so a recycled row only has its text and colours rebound. Each row shows the record's scene,
 * its c_time formatted by TimeUtils.timeDateTime, and its money with a sign and colour chosen from
 * the record's type. The footer text on the last row depends on the static pagination and page
 * fields of DetialWithdrawActivity, which must hold current values before the list is drawn.
 */
package com.zendelix.app.Concant.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw.DetialWithdrawActivity;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.Utils.TimeUtils;
import com.zendelix.app.Http.Model.DetialWithdrawModle;
import com.zendelix.app.R;

import java.util.List;

public class DetialWithdrawAdapter extends BaseAdapter {

    /**
     * The adapter keeps the caller's list rather than a copy, and getCount and getView read it on
     * every call.
     */
    private List<DetialWithdrawModle> list;
    private Context context;

    public DetialWithdrawAdapter(Context context, List<DetialWithdrawModle> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if(convertView==null){
            // Inflation and findViewById run only for a new row, inflated with a null parent; the
            // holder is attached as its tag so the else branch can reach the same TextViews.
            convertView= LayoutInflater.from(context).inflate(R.layout.detial_withdraw_list_item,null);
            viewHolder=new ViewHolder();
            viewHolder.money_Tv=convertView.findViewById(R.id.detial_withdraw_money_Tv);
            viewHolder.time_Tv=convertView.findViewById(R.id.detial_withdraw_time_Tv);
            viewHolder.status_Tv=convertView.findViewById(R.id.detial_withdraw_status_Tv);
            viewHolder.show_Tv=convertView.findViewById(R.id.detial_withdraw_show_Tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        viewHolder.status_Tv.setText(list.get(position).scene);

        viewHolder.time_Tv.setText(TimeUtils.timeDateTime(list.get(position).c_time));

        int type = list.get(position).type;

        // Types 1 and 4 prefix "-", types 2 and 3 prefix "+", and the colour separates them: 1
        // black, 2 and 4 #F7CF59, 3 red. For example, type 2 with money "5.00" shows "+5.00".
        if(type==1){
            viewHolder.money_Tv.setText("-"+list.get(position).money);
            viewHolder.money_Tv.setTextColor(Color.BLACK);
        }else if(type==2){
            viewHolder.money_Tv.setText("+"+list.get(position).money);
            viewHolder.money_Tv.setTextColor(Color.parseColor("#F7CF59"));
        }else if(type==3){
            viewHolder.money_Tv.setText("+"+list.get(position).money);
            viewHolder.money_Tv.setTextColor(Color.RED);
        }else if(type==4){
            viewHolder.money_Tv.setText("-"+list.get(position).money);
            viewHolder.money_Tv.setTextColor(Color.parseColor("#F7CF59"));
        }

        // Type 5 is checked on its own but displays the same way as type 1, with a "-" prefix in
        // black.
        if(type==5){
            viewHolder.money_Tv.setText("-"+list.get(position).money);
            viewHolder.money_Tv.setTextColor(Color.BLACK);
        }

        // Only the last row shows the footer, with loadMore text while pagination is below page
        // and ronRefresh text otherwise. Every other row hides it, which also clears a footer left
        // on a recycled view.
        if(DetialWithdrawActivity.pagination<DetialWithdrawActivity.page){
            if (position==list.size()-1){
                viewHolder.show_Tv.setVisibility(View.VISIBLE);
                viewHolder.show_Tv.setText(ShowTextString.loadMore);
            }else {
                viewHolder.show_Tv.setVisibility(View.GONE);
            }

        }else {
            if (position==list.size()-1){
                viewHolder.show_Tv.setVisibility(View.VISIBLE);
                viewHolder.show_Tv.setText(ShowTextString.ronRefresh);

            }else {
                viewHolder.show_Tv.setVisibility(View.GONE);
            }
        }

        viewHolder.show_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    public static class ViewHolder{

        public TextView time_Tv;
        public TextView status_Tv;
        public TextView money_Tv;
        public TextView show_Tv;
    }
}
