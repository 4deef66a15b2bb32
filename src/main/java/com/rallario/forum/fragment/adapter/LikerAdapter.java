/*
 * GridView adapter over a Liker list held by reference, so MyLikeActiivty can fill that list and
 * call notifyDataSetChanged. Each cell view is inflated once, then reused with its ViewHolder kept
 * as the view's tag and rebound to the liker at that position.
 */
package com.rallario.forum.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallario.forum.R;
import com.rallario.forum.entity.my.MakeFriendsData;
import com.rallario.forum.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 喜欢TA的人：头像，用户名，喜欢次数
 */
public class LikerAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<MakeFriendsData.Liker> mList;

    public LikerAdapter(Context context, List<MakeFriendsData.Liker> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MakeFriendsData.Liker getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id stays with the same liker only while the list order
        // does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_liker, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Every bind sets all three views, so nothing from a reused view's previous liker remains.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final MakeFriendsData.Liker liker = getItem(position);
        // a null path clears a recycled view's old avatar
        Picasso.with(mContext).load(StringUtils.isEmpty(liker.getAvatar()) ? null : liker.getAvatar()).into(holder.iv_avatar);
        holder.tv_name.setText(liker.getUser_name());
        // liked_times is a String, so setText takes the CharSequence overload rather than treating
        // the value as a resource id.
        holder.tv_times.setText(liker.getLiked_times());
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_times)
        TextView tv_times;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
