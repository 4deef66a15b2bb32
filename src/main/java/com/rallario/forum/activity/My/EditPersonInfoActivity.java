/*
 * Sends the declaration field's text to UserApi.requestSaveDeclaration when save is tapped. The
 * screen closes once the server answers with ret 0; a network error or a non-zero ret leaves it
 * open with a toast.
 */
package com.rallario.forum.activity.My;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.rallario.forum.R;
import com.rallario.forum.api.UserApi;
import com.rallario.forum.common.QfResultCallback;
import com.rallario.forum.entity.pai.PaiFriendChooseEntity;
import com.squareup.okhttp.Request;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 完善资料：当前用户的交友宣言，保存后即加入交友
 */
public class EditPersonInfoActivity extends FragmentActivity {

    @BindView(R.id.et_declaration)
    EditText et_declaration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_person_info);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_save)
    public void onSaveClick() {
        // The text is sent as typed, empty included, with no local check, and each tap sends a new
        // request.
        new UserApi<PaiFriendChooseEntity>().requestSaveDeclaration(et_declaration.getText().toString(), new QfResultCallback<PaiFriendChooseEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(EditPersonInfoActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(PaiFriendChooseEntity response) {
                // Only ret and text of PaiFriendChooseEntity are read here, so success needs no
                // data.
                if (response.getRet() != 0) {
                    Toast.makeText(EditPersonInfoActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                finish();
            }
        });
    }
}
