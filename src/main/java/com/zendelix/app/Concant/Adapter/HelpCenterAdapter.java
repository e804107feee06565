/*
 * Shows help-centre categories in a grid, each cell with an image from type_img and a title, and
 * optionally highlights one cell's title. The highlighted index comes only from the constructor
 * and nothing else in the adapter changes it, so a new selection needs a new adapter. Cells are
 * inflated once and their image and text views cached in a ViewHolder kept as the tag.
 */
package com.zendelix.app.Concant.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendelix.app.Http.Imageloader.GlideImageLoaderProvider;
import com.zendelix.app.Http.Model.HelpCenterGridModel;
import com.zendelix.app.R;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpCenterAdapter extends BaseAdapter implements Serializable {

    private ArrayList<HelpCenterGridModel> list;
    private Context context;


    /**
     * -1 means no selection. The constructor always overwrites this default with its argument.
     */
    private int selectedPosition=-1;// 选中的位置

    public HelpCenterAdapter(Context context, ArrayList<HelpCenterGridModel> list,int selectedposition) {
        this.list=list;
        this.context=context;
        this.selectedPosition=selectedposition;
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
        // Unlike getItem, which returns null, this returns the position itself as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder=null;
        if(convertView==null){
            // Only a new cell is inflated; a recycled cell reuses the holder stored in its tag.
            convertView= LayoutInflater.from(context).inflate(R.layout.help_center_gridview_item,null);
            viewHolder=new ViewHolder();

            viewHolder.user_Imag=convertView.findViewById(R.id.help_center_grid_black_Imag);
            viewHolder.user_Tv=convertView.findViewById(R.id.help_center_grid_user_Tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        String type_img = list.get(position).type_img;
        // The loader receives R.mipmap.shopping alongside the row's type_img URL.
        GlideImageLoaderProvider.displayImage(context,type_img,viewHolder.user_Imag,R.mipmap.shopping);


        viewHolder.user_Tv.setText(list.get(position).title);

        // Only the row equal to selectedPosition gets #F89980; a recycled row goes back to #333333.
        // With -1, no row is coloured here.
        if(selectedPosition!=-1){
            if (position==selectedPosition){
                viewHolder.user_Tv.setTextColor(Color.parseColor("#F89980"));
            }else {
                viewHolder.user_Tv.setTextColor(Color.parseColor("#333333"));
            }
        }

        return convertView;
    }

    public static class ViewHolder{

        public ImageView user_Imag;
        public TextView user_Tv;
    }
}
