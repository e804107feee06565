/*
 * Binds a ranked list of participants into rows, each with a 1-based index, an avatar loaded from
 * head_img, the nickname and a result column. Views are inflated once and their four children
 * cached in a ViewHolder kept as the row's tag, so recycled rows are only rebound. The result
 * column depends on is_win: a fixed label for 0 and the record's win_money text for 1.
 */
package com.zendelix.app.Concant.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendelix.app.Http.Imageloader.GlideImageLoaderProvider;
import com.zendelix.app.Http.Model.EarlyChallListModel;
import com.zendelix.app.R;

import java.util.List;

public class EarlyChallListMeAdapter  extends BaseAdapter {

    private List<EarlyChallListModel> list;
    private Context context;

    public EarlyChallListMeAdapter(Context context, List<EarlyChallListModel> list) {
        this.list=list;
        this.context=context;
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
            // Only a new row is inflated and searched with findViewById; a reused row reads its
            // holder back from the tag.
            convertView= LayoutInflater.from(context).inflate(R.layout.early_chall_daka_list_item,null);
            viewHolder=new ViewHolder();
            viewHolder.xuhao_Tv=convertView.findViewById(R.id.early_chall_me_xuhao_Tv);
            viewHolder.handimg_Img=convertView.findViewById(R.id.early_chall_me_handimg_Img);
            viewHolder.name_Tv=convertView.findViewById(R.id.early_chall_me_name_Tv);
            viewHolder.win_Tv=convertView.findViewById(R.id.early_chall_me_win_Tv);

            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // The index is position + 1, so the first row shows "1". The empty-string prefix turns the
        // int into text, so setText takes a CharSequence rather than treating the number as a
        // resource id.
        viewHolder.xuhao_Tv.setText(""+(position+1));

        String head_img = list.get(position).head_img;
        // The avatar URL and the row's ImageView go to GlideImageLoaderProvider.displayCricleImage
        // on every bind, including for recycled rows.
        GlideImageLoaderProvider.displayCricleImage(context,head_img,viewHolder.handimg_Img);
        String nickname = list.get(position).nickname;
        viewHolder.name_Tv.setText(nickname);

        int is_win = list.get(position).is_win;
        if (is_win==0){
            viewHolder.win_Tv.setText("未打卡");
        }else if (is_win==1){
            String win_money = list.get(position).win_money;
            viewHolder.win_Tv.setText(win_money);
        }

        return convertView;
    }

    public static class ViewHolder{

        public TextView xuhao_Tv;
        public ImageView handimg_Img;
        public TextView name_Tv;
        public TextView win_Tv;

    }
}
