/*
 * A message dialog with one button. The constructor inflates the layout and binds both views, so
 * setText and the listener can be set right away; neither shows the dialog, so callers call show()
 * themselves.
 */
package com.rallario.forum.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallario.forum.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 提示框：一段文字和一个按钮
 */
public class Custom2ItemDialog extends Dialog {

    @BindView(R.id.tv_message)
    TextView tv_message;
    @BindView(R.id.btn_item2)
    Button btn_item2;

    public Custom2ItemDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_custom2item);
        // Binding must follow setContentView, because the views are looked up in that layout.
        ButterKnife.bind(this);
    }

    public void setText(String message, String buttonText) {
        tv_message.setText(message);
        btn_item2.setText(buttonText);
    }

    public void setOnItem2ClickListener(View.OnClickListener listener) {
        btn_item2.setOnClickListener(listener);
    }
}
