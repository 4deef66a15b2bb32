/*
 * RecyclerView adapter over a PhotoInfoEntity list it holds by reference, binding each item to a
 * photo and an optional mask image. Clicks are reported through the listener with the bound
 * position, and without a listener they do nothing. The masking rule is applied on every bind, so
 * list changes show up after the next notify.
 */
package com.rallario.forum.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallario.forum.R;
import com.rallario.forum.entity.my.PhotoInfoEntity;
import com.rallario.forum.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 交友照片：maskStatus不为3时除第一张外都盖上遮罩，没有url的补位项只显示遮罩
 */
public class HorizontalPhotoAdapter extends RecyclerView.Adapter<HorizontalPhotoAdapter.PhotoViewHolder> {

    private final Context mContext;
    private final ArrayList<PhotoInfoEntity> mList;
    private OnItemClickListener mOnItemClickListener;

    public HorizontalPhotoAdapter(Context context, ArrayList<PhotoInfoEntity> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        final PhotoInfoEntity entity = mList.get(position);
        final boolean hasPhoto = !StringUtils.isEmpty(entity.getUrl());
        // a null path clears a recycled view's old photo
        Picasso.with(mContext).load(hasPhoto ? entity.getUrl() : null).into(holder.iv_photo);
        // A url-less entry is always masked, and with maskStatus 3 no other entry is. Otherwise
        // position 0 is clear and later positions are masked, so three photos with maskStatus 0
        // show the first clear and the other two masked.
        final boolean masked = !hasPhoto || (entity.getMaskStatus() != 3 && position != 0);
        holder.iv_mask.setVisibility(masked ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // position is the value captured at bind time, and MakeFriendPhotoActivity
                    // uses it as the index into its own copy of the list.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_photo)
        ImageView iv_photo;
        @BindView(R.id.iv_mask)
        ImageView iv_mask;

        PhotoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
