/*
 * Login screen: checks that both fields are filled and posts the credentials through UserApi. On a
 * zero ret it stores the returned user in MyApplication, posts LoginEvent on the shared bus and
 * closes. Failures keep the screen open with a toast showing either a network error or the
 * server's text.
 */
package com.rallario.forum.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.rallario.forum.MyApplication;
import com.rallario.forum.R;
import com.rallario.forum.api.UserApi;
import com.rallario.forum.common.QfResultCallback;
import com.rallario.forum.entity.BaseResultEntity;
import com.rallario.forum.entity.UserDataEntity;
import com.rallario.forum.event.LoginEvent;
import com.rallario.forum.util.StringUtils;
import com.squareup.okhttp.Request;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class LoginActivity extends FragmentActivity {

    @BindView(R.id.et_username)
    EditText et_username;
    @BindView(R.id.et_password)
    EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_login)
    public void onLoginClick() {
        final String username = et_username.getText().toString();
        final String password = et_password.getText().toString();
        // When StringUtils.isEmpty reports either field empty, a toast asks for both and no
        // request is sent.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        new UserApi<BaseResultEntity<UserDataEntity>>().requestLogin(username, password, new QfResultCallback<BaseResultEntity<UserDataEntity>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(LoginActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseResultEntity<UserDataEntity> response) {
                // A non-zero ret means the server refused the login, so its text is shown and the
                // activity stays open for another try.
                if (response.getRet() != 0) {
                    Toast.makeText(LoginActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The user is stored before the event is posted, so anything handling LoginEvent
                // already sees isLogin() as true and getUid() as the new uid.
                MyApplication.getInstance().setUserDataEntity(response.getData());
                MyApplication.getBus().post(new LoginEvent());
                finish();
            }
        });
    }
}
