/*
 * Shows the PhotoInfoEntity list from the "PHOTO_DETAIL" extra in a three-column grid through
 * HorizontalPhotoAdapter. When "TIPS_STATUS" is 0, which is also the default, tapping a photo
 * converts the whole list to AttachesEntity items and opens PhotoSeeAndSaveActivity at the tapped
 * position. Any other value makes taps do nothing.
 */
package com.rallario.forum.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.rallario.forum.R;
import com.rallario.forum.entity.AttachesEntity;
import com.rallario.forum.entity.my.PhotoInfoEntity;
import com.rallario.forum.fragment.adapter.HorizontalPhotoAdapter;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 交友照片墙：PHOTO_DETAIL为照片(各带遮罩状态)，TIPS_STATUS为0时点击查看大图
 */
public class MakeFriendPhotoActivity extends FragmentActivity {

    @BindView(R.id.rv_photo)
    RecyclerView rv_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_friend_photo);
        ButterKnife.bind(this);
        // The extra must be present, because the adapter and the click handler both use this list
        // without a null check.
        final ArrayList<PhotoInfoEntity> photos = (ArrayList<PhotoInfoEntity>) getIntent().getSerializableExtra("PHOTO_DETAIL");
        final int tipsStatus = getIntent().getIntExtra("TIPS_STATUS", 0);
        final HorizontalPhotoAdapter adapter = new HorizontalPhotoAdapter(this, photos);
        adapter.setOnItemClickListener(new HorizontalPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (tipsStatus != 0) {
                    return;
                }
                // The whole list is copied, masked and url-less entries included, so the tapped
                // position indexes it directly and the viewer's "n/total" count matches this grid.
                final ArrayList<AttachesEntity> list = new ArrayList<>();
                for (PhotoInfoEntity photo : photos) {
                    final AttachesEntity attachesEntity = new AttachesEntity();
                    attachesEntity.setUrl(photo.getUrl());
                    attachesEntity.setBig_url(photo.getBig_url());
                    list.add(attachesEntity);
                }
                final Intent intent = new Intent(MakeFriendPhotoActivity.this, PhotoSeeAndSaveActivity.class);
                intent.putExtra("photo_list", list);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        rv_photo.setLayoutManager(new GridLayoutManager(this, 3));
        rv_photo.setAdapter(adapter);
    }
}
