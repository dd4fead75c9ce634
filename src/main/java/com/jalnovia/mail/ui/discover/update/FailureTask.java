/*
 * Posted to the checker's handler when the version check throws; it shows an error toast only when
 * the checker was built with showFailureToast.
 */
package com.jalnovia.mail.ui.discover.update;

import com.jalnovia.mail.core.util.DialogUtils;

class FailureTask implements Runnable {
    final UpdateChecker checker;

    FailureTask(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        if (checker.showFailureToast)
            DialogUtils.showToast(checker.context,
                    "升级过程发生错误，请稍后重试。");
    }
}
