/*
 * A confirm dialog with a message and OK and Cancel buttons. showInfo fills all three texts and
 * then shows the dialog. No click handling is set here: callers attach it to the buttons returned
 * by the getters.
 */
package com.rallario.forum.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.rallario.forum.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 确认框：一段文字，确定和取消两个按钮
 */
public class Custom2btnDialog extends Dialog {

    @BindView(R.id.tv_message)
    TextView tv_message;
    @BindView(R.id.btn_ok)
    Button btn_ok;
    @BindView(R.id.btn_cancel)
    Button btn_cancel;

    public Custom2btnDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_custom2btn);
        ButterKnife.bind(this);
    }

    public void showInfo(String message, String okText, String cancelText) {
        tv_message.setText(message);
        btn_ok.setText(okText);
        btn_cancel.setText(cancelText);
        // Called last, so the dialog first appears with the texts just set.
        show();
    }

    /**
     * Whatever the caller's listener does is all a click does; nothing here dismisses the dialog.
     */
    public Button getOkButton() {
        return btn_ok;
    }

    public Button getCancelButton() {
        return btn_cancel;
    }
}
