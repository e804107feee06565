package com.zendelix.app.Concant.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zendelix.app.Http.Model.ImagToModel;
import com.zendelix.app.R;

import java.util.List;
import java.util.Map;

/**
 * Each row shows a key and an input box. Typed text is written into the shared map under the row
 * position, so the caller reads the answers from that map.
 */
public class ImagToAdapter extends BaseAdapter {

    private List<ImagToModel> listData;
    private Context context;
    private Map<Integer, String> answers;

    public ImagToAdapter(Context context, List<ImagToModel> listData, Map<Integer, String> answers) {
        this.listData=listData;
        this.context=context;
        this.answers=answers;
    }

    @Override
    public int getCount() {
        return listData.size();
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

        ViewHolder viewHolder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.imag_to_list_item,null);
            viewHolder=new ViewHolder();
            viewHolder.toimage_key=convertView.findViewById(R.id.toimage_key);
            viewHolder.image_to_edt=convertView.findViewById(R.id.image_to_edt);
            convertView.setTag(viewHolder);
            // The position is stored on the EditText, not captured in the listener. The listener,
            // added once per box, reads it back when text changes, so an entry goes under the
            // position the box was last bound to.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.image_to_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int key = (int)finalViewHolder.image_to_edt.getTag();
                // Each edit replaces the whole value for that position, so the map holds the
                // latest text. A box that was never typed in has no entry or an empty one.
                answers.put(key, s.toString());
            }
            });
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        String key = listData.get(position).key;
        viewHolder.toimage_key.setText(key);
        viewHolder.image_to_edt.setHint("请输入"+key);

        viewHolder.image_to_edt.setTag(position);
        // A recycled box shows this position's answer, not the text of the row it was bound to.
        viewHolder.image_to_edt.setText(answers.get(position));

        return convertView;
    }

    public static class ViewHolder{

        public TextView toimage_key;
        public EditText image_to_edt;
    }
}
