/*
 * Binds a grid of option cells in one of two modes, chosen by the string passed at construction.
 * With "MyChallenge", each cell shows a headline from list over a caption from text_list. Any
 * other value shows only text_list captions, in shorter cells. In both modes getView first resets
 * each cell to the muted style and then highlights at most one position: position 0 in challenge
 * mode, or otherwise the position picked by detial ("Withdraw" 1, "balance" 0, "TeacherAll" 2,
 * "TeacherNow" 3). The mode fields are set only in the constructor, so every cell of one adapter
 * takes the same branch.
 */
package com.zendelix.app.Concant.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendelix.app.R;

import java.util.List;

public class MyChallengeAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    private String[] text_list;
    private String string,detial;

    /**
     * list and detial are assigned only when non-null, so a null argument leaves that field null.
     * string is dereferenced in getCount and getView and must be non-null. detial must be non-null
     * whenever string is not "MyChallenge".
     */
    public MyChallengeAdapter(Context context,List<String> list, String[] text_list,String string,String detial) {
        if(list != null){
            this.list = list;
        }
        this.context = context;
        this.text_list = text_list;
        this.string = string;

        if(detial != null){
            this.detial = detial;
        }

    }

    @Override
    public int getCount() {
        // The row count follows the mode. In "MyChallenge" mode, a three-entry list gives three
        // cells even if text_list is longer. In the other mode only text_list.length counts.
        if(string.equals("MyChallenge")){
            return list.size();
        }else {
            return text_list.length;
        }
    }

    /**
     * Both item lookups return fixed placeholders, so a click handler has to resolve the position
     * against the caller's own data.
     */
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
        ViewHolder holdr;
        if(convertView == null){
            // The holder is built once per inflated cell and kept as the view's tag, so recycled
            // cells skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_challenge_grid_item,null);
            holdr = new ViewHolder();
            holdr.adapter_text = convertView.findViewById(R.id.my_chall_adapter_text);
            holdr.my_chall_one_Tv = convertView.findViewById(R.id.my_chall_one_Tv);
            holdr.my_chall_one_one_Tv = convertView.findViewById(R.id.my_chall_one_one_Tv);

            holdr.my_chall_lot1_Rel = convertView.findViewById(R.id.my_chall_lot1_Rel);
            convertView.setTag(holdr);
        }else {
            holdr = (ViewHolder) convertView.getTag();
        }
        // A recycled cell starts muted; each mode below highlights its one cell.
        holdr.my_chall_one_Tv.setTextColor(Color.parseColor("#55000000"));
        holdr.my_chall_one_one_Tv.setTextColor(Color.parseColor("#55000000"));
        holdr.my_chall_lot1_Rel.setBackgroundResource(R.drawable.my_chall_btn_bg);

        if(string.equals("MyChallenge")){

            // One mode hides adapter_text and the other hides the headline view, so each branch
            // sets both visibilities for cells recycled from either state.
            holdr.adapter_text.setVisibility(View.GONE);
            holdr.my_chall_one_Tv.setVisibility(View.VISIBLE);

            holdr.my_chall_one_Tv.setText(list.get(position));
            holdr.my_chall_one_one_Tv.setText(text_list[position]);

            // Only the first cell gets the accent color and the alternate background; the reset
            // above restores every other cell.
            if(position == 0){
                holdr.my_chall_one_Tv.setTextColor(Color.parseColor("#FF6742"));
                holdr.my_chall_one_one_Tv.setTextColor(Color.parseColor("#FF6742"));

                holdr.my_chall_lot1_Rel.setBackgroundResource(R.drawable.my_chall_btn_bg1);
            }

        }else {
            holdr.adapter_text.setVisibility(View.VISIBLE);
            holdr.my_chall_one_Tv.setVisibility(View.GONE);

            holdr.my_chall_one_one_Tv.setText(text_list[position]);
            holdr.my_chall_one_one_Tv.setTextSize(12);

            // The height is in pixels, so 120 gives different physical sizes across screen
            // densities, while setTextSize(12) above is in sp.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holdr.my_chall_lot1_Rel.getLayoutParams();
            layoutParams.height = 120;
            holdr.my_chall_lot1_Rel.setLayoutParams(layoutParams);

            // detial picks the single highlighted position; any other value leaves every cell in
            // the muted style.
            if(detial.equals("Withdraw")){

                if(position == 1){
                    holdr.my_chall_one_one_Tv.setTextColor(Color.parseColor("#FF6742"));
                    holdr.my_chall_lot1_Rel.setBackgroundResource(R.drawable.my_chall_btn_bg1);
                }

            }else if(detial.equals("balance")){

                if(position == 0){
                    holdr.my_chall_one_one_Tv.setTextColor(Color.parseColor("#FF6742"));
                    holdr.my_chall_lot1_Rel.setBackgroundResource(R.drawable.my_chall_btn_bg1);
                }

            }else if(detial.equals("TeacherAll")){

                if(position == 2){
                    holdr.my_chall_one_one_Tv.setTextColor(Color.parseColor("#FF6742"));
                    holdr.my_chall_lot1_Rel.setBackgroundResource(R.drawable.my_chall_btn_bg1);
                }

            }else if(detial.equals("TeacherNow")){

                if(position == 3){
                    holdr.my_chall_one_one_Tv.setTextColor(Color.parseColor("#FF6742"));
                    holdr.my_chall_lot1_Rel.setBackgroundResource(R.drawable.my_chall_btn_bg1);
                }
            }

        }




        return convertView;
    }

    /**
     * Caches the four views looked up once per inflated cell.
     */
    public static class ViewHolder{
        public TextView adapter_text;
        public TextView my_chall_one_Tv,my_chall_one_one_Tv;
        public RelativeLayout my_chall_lot1_Rel;
    }


}
