package com.jalnovia.uid.sdk.d;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.jalnovia.uid.sdk.c.ResourceUtils;

/**
 * 确认对话框
 */
public class ConfirmDialog extends BaseDialog {
    
    /**
     * 构造函数
     * 
     * @param context
     *            上下文对象
     * @param title
     *            标题
     * @param message
     *            消息内容
     * @param okListener
     *            确定按钮监听器
     */
    public ConfirmDialog( Context context, String title, String message, View.OnClickListener okListener) {
        // Without a cancel listener, the cancel button only dismisses the dialog.
        this( context, title, message, okListener, null);
    }
    
    /**
     * 构造函数
     * 
     * @param context
     *            上下文对象
     * @param title
     *            标题
     * @param message
     *            消息内容
     * @param okListener
     *            确定按钮监听器
     * @param cancelListener
     *            取消按钮监听器
     */
    public ConfirmDialog( Context context, String title, String message, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // The cancel button is added after the base constructor returns, so it comes after any
        // buttons that constructor adds.
        super( context, title, message, okListener);
        /* (3)增加取消按钮 */
        Button cancelButton = createButton( context, "\u53d6\u6d88", ResourceUtils.getDrawableId( getContext(), "button_cancel_bg"), 
                                            ( View v) -> {
                                                /* (1)执行定制业务 */
                                                if ( cancelListener != null) {
                                                    // The caller's listener runs first. The dialog is
                                                    // dismissed afterwards either way, so the listener
                                                    // does not need to dismiss it.
                                                    cancelListener.onClick( v);
                                                }
                                                /* (2)清除对话框  */
                                                ConfirmDialog.this.dismiss();
                                            });
        addButton( cancelButton);
    }
}
