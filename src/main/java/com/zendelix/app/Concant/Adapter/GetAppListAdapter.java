/*
 * Binds app task records into rows for two screens chosen by the mode string. "AppDown" shows the
 * app icon and maps three task states to labels, while "TakeMoney" hides the icon and maps five.
 * In both modes the row shows the remaining count, the price and the name, and textShow sets each
 * status text together with its background drawable. Rows are inflated once and their views cached
 * in a ViewHolder stored as the tag. The last-row footer reads AppDownActivity's static pagination
 * and page in either mode.
 */
package com.zendelix.app.Concant.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.AppDownActivity;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Http.Imageloader.BaseImageLoaderProvider;
import com.zendelix.app.Http.Model.GetAppListModel;
import com.zendelix.app.R;

import java.util.ArrayList;

public class GetAppListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GetAppListModel> list;

    /**
     * Compared with equals against "AppDown" and "TakeMoney", so it must not be null. Any other
     * value leaves the status label and icon visibility unbound.
     */
    private String mode;

    public GetAppListAdapter(Context context, ArrayList<GetAppListModel> list, String mode) {
        this.context=context;
        this.list=list;
        this.mode=mode;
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

        ViewHolder viewHolder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.get_app_list_item,null);
            viewHolder=new ViewHolder();
            viewHolder.money_Tv=convertView.findViewById(R.id.get_app_list_money_Tv);
            viewHolder.number_Tv=convertView.findViewById(R.id.get_app_list_number_Tv);
            viewHolder.appname_Tv=convertView.findViewById(R.id.get_app_list_appname_Tv);
            viewHolder.task_Tv=convertView.findViewById(R.id.get_app_list_task_Tv);
            viewHolder.imag_Imag=convertView.findViewById(R.id.get_app_list_app_imag_Imag);
            viewHolder.show_Tv=convertView.findViewById(R.id.app_down_lsit_show_Tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // app_task picks the label. Values 0 to 2 use the same background drawables in both modes,
        // but with different wording, and only TakeMoney handles 3 and 4.
        int app_task = list.get(position).app_task;

        //app下载界面
        if (mode.equals("AppDown")){

            viewHolder.imag_Imag.setVisibility(View.VISIBLE);

            //进行中、已完成、未领取
            if (app_task==1){
                textShow(viewHolder, "正在进行", R.drawable.app_down_detial_red);
            }else if (app_task==2){
                textShow(viewHolder, "已经完成", R.drawable.app_down_detail_gra);
            }else if(app_task==0){
                textShow(viewHolder, "未领取", R.drawable.app_down_detial_gray);
            }

            //图标加载
            if (list.get(position).ico!=null){
                // The icon string is trimmed before loading, and R.mipmap.shopping is passed along
                // as the last argument.
                String ico = list.get(position).ico.toString().trim();
                if (ico!=null){
                    BaseImageLoaderProvider.displayImage(context,ico,viewHolder.imag_Imag,R.mipmap.shopping);
                }
            } else {
                // No icon: the placeholder replaces what a recycled row showed.
                BaseImageLoaderProvider.displayImage(context,null,viewHolder.imag_Imag,R.mipmap.shopping);
            }

            //提现界面
        }else if (mode.equals("TakeMoney")){

            viewHolder.imag_Imag.setVisibility(View.GONE);

            if (app_task==0){//未领取
                textShow(viewHolder, "未领取", R.drawable.app_down_detial_gray);
            }else if (app_task==1){//已领取
                textShow(viewHolder, "已领取", R.drawable.app_down_detial_red);
            }else if (app_task==2){//审核中
                textShow(viewHolder, "审核中", R.drawable.app_down_detail_gra);
            }else if (app_task==3){//已完成
                textShow(viewHolder, "已完成", R.drawable.app_down_detial_yell);
            }else if (app_task==4){//审核失败
                textShow(viewHolder, "审核失败", R.drawable.app_down_detail_bule);
            }
        }

        // Every ".0" in number is removed before the fixed prefix and suffix are added, so "12.0"
        // is shown as 12.
        String number = list.get(position).number.replace(".0","");
        viewHolder.number_Tv.setText("剩余"+number+"份");

        // Price and name are trimmed of surrounding whitespace before display; if either field is
        // null, the toString call throws.
        String price = list.get(position).price.toString().trim();
        viewHolder.money_Tv.setText(price);

        String app_name = list.get(position).name.toString().trim();
        viewHolder.appname_Tv.setText(app_name);


        // Only the last row shows the footer, with loadMore while pagination is below page and
        // ronRefresh otherwise. The same AppDownActivity statics are read in TakeMoney mode.
        if(AppDownActivity.pagination<AppDownActivity.page){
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

        return convertView;
    }

    /**
     * Text and background are set in one call, so a label and its drawable always come from the
     * same case.
     */
    public void textShow(ViewHolder viewHolder,String text,int resource){
        viewHolder.task_Tv.setText(text);
        viewHolder.task_Tv.setBackgroundResource(resource);
    }

    public static class ViewHolder{

        public TextView money_Tv;
        public TextView number_Tv;
        public TextView appname_Tv;
        public TextView task_Tv;
        public ImageView imag_Imag;
        public TextView show_Tv;

    }
}
