/*
 * Full-size viewer for one entry of the "photo_list" extra: it loads that entry's big_url with
 * Picasso and shows its 1-based index against the list size.
 */
package com.rallario.forum.activity.photo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallario.forum.R;
import com.rallario.forum.entity.AttachesEntity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 查看大图：photo_list中第position张，以及"n/总数"
 */
public class PhotoSeeAndSaveActivity extends FragmentActivity {

    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.tv_index)
    TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_see);
        ButterKnife.bind(this);
        final ArrayList<AttachesEntity> photos = (ArrayList<AttachesEntity>) getIntent().getSerializableExtra("photo_list");
        final int position = getIntent().getIntExtra("position", 0);
        // Position is 0-based, so position 2 in a list of 5 shows "3/5"; the extra must hold a
        // list and position must fall inside it.
        tv_index.setText((position + 1) + "/" + photos.size());
        Picasso.with(this).load(photos.get(position).getBig_url()).into(iv_photo);
    }
}
