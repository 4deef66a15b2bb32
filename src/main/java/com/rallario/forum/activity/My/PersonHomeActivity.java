/*
 * Profile page for the user whose id arrives as the String extra "uid". onCreate registers on the
 * shared EventBus and requests that user's info. On success it shows the name, keeps the entity
 * and adds DataListFragment carrying it. The like button posts a type-2 PersonEvent; type-3 events
 * update the distance text, and onDestroy undoes the registration.
 */
package com.rallario.forum.activity.My;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.forum.MyApplication;
import com.rallario.forum.R;
import com.rallario.forum.activity.LoginActivity;
import com.rallario.forum.api.UserApi;
import com.rallario.forum.common.QfResultCallback;
import com.rallario.forum.entity.my.ResultUserInformationEntity;
import com.rallario.forum.event.person.PersonEvent;
import com.rallario.forum.fragment.person.DataListFragment;
import com.squareup.okhttp.Request;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 个人主页：uid(String)为主页的主人。取到TA的资料后显示资料页DataListFragment
 */
public class PersonHomeActivity extends FragmentActivity {

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_distance)
    TextView tv_distance;

    /**
     * Null until user/info succeeds; onLikeClick relies on this to ignore taps made before the
     * data arrives.
     */
    private ResultUserInformationEntity.UserInformationEntity userInformationEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_home);
        ButterKnife.bind(this);
        MyApplication.getBus().register(this);
        new UserApi<ResultUserInformationEntity>().requestUserInfo(getIntent().getStringExtra("uid"), new QfResultCallback<ResultUserInformationEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(PersonHomeActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResultUserInformationEntity response) {
                if (response.getRet() != 0) {
                    Toast.makeText(PersonHomeActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                userInformationEntity = response.getData();
                tv_name.setText(userInformationEntity.getUsername());
                final Fragment fragment = DataListFragment.newInstance(0);
                // The entity goes into the arguments Bundle the new fragment already carries,
                // under "bundle_userinfo", and this happens before the transaction is committed.
                fragment.getArguments().putSerializable("bundle_userinfo", userInformationEntity);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
            }
        });
    }

    @OnClick(R.id.btn_like)
    public void onLikeClick() {
        if (userInformationEntity == null) {
            return;
        }
        // Logged-out users are sent to LoginActivity and nothing is posted.
        if (!MyApplication.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        final PersonEvent personEvent = new PersonEvent();
        // Type 2 means liking this user and content 1 is one like; leftXinTimes passes on the
        // likes left today, as user/info reported them.
        personEvent.setType(2);
        personEvent.setContent(1);
        personEvent.setLeftXinTimes(userInformationEntity.getLeft_xin_times());
        MyApplication.getBus().post(personEvent);
    }

    /**
     * EventBus calls this for every PersonEvent, including this screen's own type-2 posts, which
     * fall through; only type 3 changes the distance text.
     */
    public void onEvent(PersonEvent event) {
        if (event.getType() == 3) {
            tv_distance.setText(event.getContentStr());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getBus().unregister(this);
    }
}
