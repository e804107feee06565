/*
 * Adapts a list of help-center items for a ListView, showing each item's title in a row inflated
 * from item_help_center_list. Views are recycled through a ViewHolder kept in each row's tag.
 */
package com.zendelix.app.Concant.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendelix.app.Http.Model.HelpCenterListModel;
import com.zendelix.app.R;

import java.util.ArrayList;

/**
 * 帮助中心问题列表, 每行一个标题
 */
public class HelpCenterListAdapter extends BaseAdapter {

    private ArrayList<HelpCenterListModel> list;
    private Context context;

    public HelpCenterListAdapter(Context context, ArrayList<HelpCenterListModel> list) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so after changing it the caller must
        // call notifyDataSetChanged. It must not be null, because getCount calls size on it.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered. Passing parent with
        // attachToRoot false lets the row's layout params apply without adding the row to parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help_center_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title_Tv = convertView.findViewById(R.id.item_help_center_title_Tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title_Tv.setText(list.get(position).title);
        return convertView;
    }

    public static class ViewHolder {
        public TextView title_Tv;
    }
}
