/*
 * Static wrapper that hides the shared loading dialog through DialogUtils.
 */
package com.jalnovia.mail.ui.discover.update;

import com.jalnovia.mail.core.util.DialogUtils;

/**
 * 升级处理器
 */
public class UpdateDialogHelper {




    /**
     * 隐藏等待框
     */
    public static void hideLoading() {
        DialogUtils.hideLoading();
    }


}
