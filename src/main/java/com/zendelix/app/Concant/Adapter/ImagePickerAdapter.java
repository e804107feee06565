/*
 * Shows picked images in a RecyclerView, followed by an extra add tile while fewer than
 * maxImgCount images are held. setImages copies the given list, appends an empty ImageItem as the
 * tile when there is room, and records that in isAdded; getImages drops the tile again. When
 * bound, the tile shows the add drawable and is the only item that reports clicks, with position
 * -1, to the registered listener, while image rows show a delete icon instead. Deleting removes
 * the same index from this adapter's list and from ImageToActivity.selImageList, so both must stay
 * index-aligned.
 */
package com.zendelix.app.Concant.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.ImageToActivity;
import com.zendelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ImageItem> mData;
    private int maxImgCount;

    private OnRecyclerViewItemClickListener listener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> images) {
        // The size test runs after copying and before appending. With maxImgCount 9, three images
        // give four items, the last being the add tile, while nine images give nine items and no
        // tile.
        mData = new ArrayList<>(images);
        if (getItemCount() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }

        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        // With the tile present, the last item is left out of a new list; without it, the
        // adapter's own list is returned.
        if (isAdded) return new ArrayList<>(mData.subList(0, mData.size() - 1));
        else return mData;
    }

    private boolean isAdded;

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        mContext = context;
        this.maxImgCount = maxImgCount;
        mInflater = LayoutInflater.from(mContext);
        this.data=data;
        setImages(data);
    }

    /**
     * Field initializers run before the constructor body, so selectLimit is read from the
     * ImagePicker singleton once, when the adapter is created.
     */
    private final int selectLimit=ImagePicker.getInstance().getSelectLimit();
    private final List<ImageItem> data;

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_img;
        private ImageView dele_iv_img;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            dele_iv_img = itemView.findViewById(R.id.dele_iv_img);
        }

        public void bind(final int position) {

            if (mData.size()==0){
                iv_img.setOnClickListener(this);
                dele_iv_img.setVisibility(View.GONE);
            }else {

                ImageItem item = mData.get(position);
                // The tile is recognised only by being last while isAdded is set. Its
                // clickPosition of -1 lets the listener tell it apart from an image.
                if (isAdded && position == getItemCount() - 1) {
                    iv_img.setImageResource(R.drawable.selector_image_add);
                    clickPosition = -1;
                    dele_iv_img.setVisibility(View.GONE);
                    iv_img.setOnClickListener(this);

                } else {
                    ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, item.path, iv_img, 0, 0);
                    clickPosition = position;
                    // Image rows clear any click listener a recycled tile view may have set, so
                    // tapping an image reports nothing.
                    iv_img.setOnClickListener(null);
                    dele_iv_img.setVisibility(View.VISIBLE);
                }
            }

            // position is the value captured when this row was bound, and the delete removes that
            // index from both lists.
            dele_iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mData.size()>0){
                        // When selImageList's size equals selectLimit, setImages runs again on the
                        // shortened list and decides afresh whether to append an add tile.
                        // Otherwise the list is only refreshed, keeping any tile already in it.
                        if (selectLimit==ImageToActivity.selImageList.size()){
                            mData.remove(position);
                            ImageToActivity.selImageList.remove(position);
                            setImages(mData);
                        }else {
                            mData.remove(position);
                            ImageToActivity.selImageList.remove(position);
                            notifyDataSetChanged();
                        }
                    }

                }
            });
        }

        @Override
        public void onClick(View v) {

            // If no listener has been registered, taps on the add tile are ignored.
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
