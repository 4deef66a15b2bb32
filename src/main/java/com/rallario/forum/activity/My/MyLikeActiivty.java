/*
 * Shows in a grid the users who liked a given uid, taken from the int extra "uid" or else the
 * logged-in user's uid. The list is fetched once in onCreate through requestUserJiaoyouInfo and
 * added to the list LikerAdapter already holds, so notifyDataSetChanged redraws the grid. Tapping
 * a cell opens PersonHomeActivity for that liker.
 */
package com.rallario.forum.activity.My;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallario.forum.MyApplication;
import com.rallario.forum.R;
import com.rallario.forum.api.UserApi;
import com.rallario.forum.common.QfResultCallback;
import com.rallario.forum.entity.my.MakeFriendsData;
import com.rallario.forum.entity.my.MakeFriendsEntity;
import com.rallario.forum.fragment.adapter.LikerAdapter;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 喜欢我的人；带uid(int)时为喜欢该用户的人
 */
public class MyLikeActiivty extends FragmentActivity {

    @BindView(R.id.gv_liker)
    GridView gv_liker;

    /**
     * Shared with LikerAdapter by reference and filled only after a successful reply, so a click
     * can only reach an entry that has been loaded.
     */
    private final List<MakeFriendsData.Liker> mLikerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like);
        ButterKnife.bind(this);
        final LikerAdapter adapter = new LikerAdapter(this, mLikerList);
        gv_liker.setAdapter(adapter);
        gv_liker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Intent intent = new Intent(MyLikeActiivty.this, PersonHomeActivity.class);
                // PersonHomeActivity reads uid as a String, so the int id is converted here.
                intent.putExtra("uid", String.valueOf(mLikerList.get(position).getUser_id()));
                startActivity(intent);
            }
        });
        // Without the extra the logged-in uid is used, which is 0 when logged out.
        final int uid = getIntent().getIntExtra("uid", MyApplication.getInstance().getUid());
        new UserApi<MakeFriendsEntity>().requestUserJiaoyouInfo(uid, new QfResultCallback<MakeFriendsEntity>() {
            @Override
            public void onResponse(MakeFriendsEntity response) {
                if (response.getRet() == 0) {
                    mLikerList.addAll(response.getData().getLiker_list());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
