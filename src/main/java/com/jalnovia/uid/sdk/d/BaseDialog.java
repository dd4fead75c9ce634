/*
 * Extends MessageDialog with one confirm button. The constructor builds that button with
 * createButton, using the "button_confirm_bg" drawable looked up by name, and adds it with
 * addButton. A click runs the caller's listener, if one was given, and then dismisses the dialog.
 */
package com.jalnovia.uid.sdk.d;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.jalnovia.uid.sdk.c.ResourceUtils;

/**
 * 带"确定"按钮的消息框: 点击后先执行定制业务, 再关闭对话框.
 */
public class BaseDialog extends MessageDialog {

    public BaseDialog(Context context, String title, String message, final View.OnClickListener okListener) {
        super(context, title, message);
        Button okButton = createButton(context, "\u786e\u5b9a", ResourceUtils.getDrawableId(context, "button_confirm_bg"),
                (View v) -> {
                    // The listener may be null; the dialog still closes.
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                    // The dismiss comes after the listener, so the listener runs while the dialog
                    // is still shown; if the listener throws, the dismiss is not reached.
                    BaseDialog.this.dismiss();
                });
        addButton(okButton);
    }

    /**
     * 对话框按钮
     *
     * @param text 按钮文字
     * @param backgroundId 背景资源
     * @param listener 点击监听器
     */
    protected Button createButton(Context context, String text, int backgroundId, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // Id 0 means ResourceUtils found no drawable of that name, so the button keeps its default
        // background.
        if (backgroundId != 0) {
            button.setBackgroundResource(backgroundId);
        }
        button.setOnClickListener(listener);
        return button;
    }
}
