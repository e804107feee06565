/*
 * Shows share-for-money tasks behind one extra header row. getCount returns the list size plus
 * one; position 0 shows the header layout, and each later position binds list entry position - 1
 * into the item layout. An item shows an optional merchant image, an in-progress or ended label
 * from article_status, a progress count, a title, a time line and a price. The time line is either
 * the add time or an expiry built from outtime. The last item row also carries a paging footer
 * whose text follows the static pagination and page fields of TextShareActivity.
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

import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.TextShareActivity;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.Utils.TimeUtils;
import com.zendelix.app.Http.Imageloader.GlideImageLoaderProvider;
import com.zendelix.app.Http.Model.TextAppMakeMoneyModel;
import com.zendelix.app.R;

import java.util.List;

public class TextShareGetMoneyAdapter extends BaseAdapter {

    private Context context;
    private List<TextAppMakeMoneyModel> list;
    private String string;

    public TextShareGetMoneyAdapter(Context context, List<TextAppMakeMoneyModel> list,String string) {
        this.list = list;
        this.context = context;
        this.string = string;
    }

    @Override
    public int getCount() {
        // The extra slot is the header: with 3 tasks the list has 4 rows, and rows 1 to 3 bind
        // list indexes 0 to 2.
        return list.size() + 1;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.text_share_make_money_list_item,null);
            holder = new ViewHolder();
            holder.supter_share_adapter_Rel = convertView.findViewById(R.id.supter_share_adapter_Rel);
            holder.text_share_adapter_Rel = convertView.findViewById(R.id.text_share_adapter);
            holder.title_Tv = convertView.findViewById(R.id.text_app_title_Tv);
            holder.text_share_hdiscy_Tv = convertView.findViewById(R.id.text_share_hdiscy_Tv);
            holder.number_Tv = convertView.findViewById(R.id.text_app_number_Tv);
            holder.money_Tv = convertView.findViewById(R.id.text_app_money_Tv);
            holder.time_Tv = convertView.findViewById(R.id.text_app_time_Tv);
            holder.imageView = convertView.findViewById(R.id.text_app_Imag);
            holder.show_Tv = convertView.findViewById(R.id.text_share_show_Tv);


            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.show_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // Both layouts live in one inflated item and only their visibility switches, so a recycled
        // view can serve as header or item. Each branch therefore sets both flags.
        if(position == 0){
            holder.supter_share_adapter_Rel.setVisibility(View.GONE);
            holder.text_share_adapter_Rel.setVisibility(View.VISIBLE);
        }else {
            holder.supter_share_adapter_Rel.setVisibility(View.VISIBLE);
            holder.text_share_adapter_Rel.setVisibility(View.GONE);


                //商家图片
               String path =  list.get(position-1).path;
               // Only a non-null empty path hides the image; a null path goes to the loader like
               // any other.
               if(path != null && path.equals("")){
                   holder.imageView.setVisibility(View.GONE);
               }else {
                   holder.imageView.setVisibility(View.VISIBLE);
                  GlideImageLoaderProvider.displayImage(context,path,holder.imageView, R.mipmap.ttzhuan_new);
               }

            // `article_status` 1 means in progress and 0 means ended. Other values clear the label.
            int article_status = list.get(position - 1).article_status;
            if(article_status == 1){
                holder.text_share_hdiscy_Tv.setText("活动进行中");
                holder.text_share_hdiscy_Tv.setTextColor(Color.parseColor("#F7CF59"));
            }else if(article_status == 0){
                holder.text_share_hdiscy_Tv.setTextColor(Color.parseColor("#FF0000"));
                holder.text_share_hdiscy_Tv.setText("活动已结束");
            }else {
                holder.text_share_hdiscy_Tv.setText("");
            }

            //已完成进度
           String views = list.get(position-1).views;
            // views is shown as-is after the label "已完成进度：" (completed progress).
            holder.number_Tv.setText("已完成进度：" + views);

            //标题
            String title = list.get(position - 1).title;
            holder.title_Tv.setText(title);
            //时间

            String addtime = list.get(position-1).addtime;
            int outtime = list.get(position-1).outtime;
            // When outtime is 0, the row shows addtime, or a blank when addtime is missing or
            // empty. Otherwise outtime is converted to a string, formatted by timeDateTime and
            // suffixed with "到期" (expires).
            if(outtime == 0){
                if(addtime != null && !addtime.equals("")){
                    holder.time_Tv.setText(TimeUtils.timeDateTime(addtime));
                }else {
                    holder.time_Tv.setText("");
                }
            }else {
                holder.time_Tv.setText(TimeUtils.timeDateTime(String.valueOf(outtime)) + "到期");
            }

            //钱
            String price = list.get(position - 1).price;
            // A null price clears the text, so a recycled row does not keep the previous task's
            // price.
            if(price != null){
                holder.money_Tv.setText(price);
            }else {
                holder.money_Tv.setText("");
            }


            // The footer index is list.size(), not list.size() - 1, because of the header offset.
            // With 3 tasks the footer sits on row 3, the last row. It shows loadMore while
            // pagination is below page, otherwise the refresh text.
            if(TextShareActivity.pagination < TextShareActivity.page){
                    if(position == list.size()){
                        holder.show_Tv.setVisibility(View.VISIBLE);
                        holder.show_Tv.setText(ShowTextString.loadMore);
                    }else {
                        holder.show_Tv.setVisibility(View.GONE);
                    }
                }else {
                    if(position == list.size()){
                        holder.show_Tv.setVisibility(View.VISIBLE);
                        holder.show_Tv.setText(ShowTextString.ronRefresh);
                    }else {
                        holder.show_Tv.setVisibility(View.GONE);
                    }
                }

        }



        return convertView;
    }

    /**
     * Holds both row layouts and all item views for one inflated row, so either layout can be
     * shown without new lookups.
     */
    public static class ViewHolder{
        public RelativeLayout supter_share_adapter_Rel,text_share_adapter_Rel;
        public TextView title_Tv,text_share_hdiscy_Tv,number_Tv,money_Tv,time_Tv,show_Tv;

        public ImageView imageView;

    }

}
