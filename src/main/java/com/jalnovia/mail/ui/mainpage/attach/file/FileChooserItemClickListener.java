/*
 * Handles taps in a file chooser list: a directory tap lists that directory, and a file tap
 * toggles its check state and updates the running count and byte total kept on the activity. In
 * attachment mode a tapped .zip is also extracted and the extracted folder listed, and any other
 * existing file is opened. Every path except the refused large zip ends by giving the check map
 * back to the adapter and refreshing the size and count labels.
 */
package com.jalnovia.mail.ui.mainpage.attach.file;

import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.ToastUtils;
import com.jalnovia.mail.ui.mainpage.attach.file.FileChooserAdapter.FileInfo;
import com.jalnovia.mail.ui.mainpage.utils.AttachmentOpener;

import java.io.File;

class FileChooserItemClickListener implements AdapterView.OnItemClickListener {
    final FileChooserActivity activity;

    FileChooserItemClickListener(FileChooserActivity fileChooserActivity) {
        activity = fileChooserActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileInfo fileInfo = ((FileChooserAdapter) parent.getAdapter()).getFileInfo(position);
        // Rebinds the adapter with the current check map before listing the new directory.
        if (fileInfo.isDirectory()) {
            activity.adapter.setCheckedMap(activity.checkedStates);
            activity.fileListView.setAdapter(activity.adapter);
            activity.refreshFileList(fileInfo.getPath());
        } else {
            // In attachment mode a .zip over 50*1024*1024 = 52428800 bytes (compared against the
            // full size) is refused before its check state changes; returning here skips the
            // label updates below.
            if (activity.fromAttachment && fileInfo.getName().endsWith(".zip")
                    && fileInfo.getSize() > 50 * 1024 * 1024) {
                ToastUtils.showToast(activity, "请访问web端查询大附件", 3);
                return;
            }
            // checkedStates is keyed by list position; toggling adds or subtracts this file's
            // size. Example: checking a 2048-byte file with selectedSize 1000 gives 3048, and
            // unchecking it gives 1000 again.
            if (activity.checkedStates.get(position)) {
                activity.selectedCount--;
                activity.selectedSize = activity.selectedSize - fileInfo.getSize();
                activity.checkedStates.put(position, false);
            } else {
                activity.selectedCount++;
                activity.selectedSize = activity.selectedSize + fileInfo.getSize();
                activity.checkedStates.put(position, true);
            }
            // The same tap that checks or unchecks a file also opens it here, so in attachment
            // mode selecting and opening happen together.
            if (activity.fromAttachment) {
                File attach = new File(fileInfo.path);
                if (fileInfo.getName().endsWith(".zip")) {
                    // The extraction target sits beside the archive; for example /data/a/b.zip is
                    // extracted into /data/a/unzip/b.zip, and that folder is listed on success.
                    String unzipPath = fileInfo.path.substring(0, fileInfo.path.lastIndexOf("/")) + "/unzip/" + fileInfo.getName();
                    if (AttachmentOpener.getInstance().unzipFile(attach, unzipPath)) {
                        activity.adapter.setCheckedMap(activity.checkedStates);
                        activity.fileListView.setAdapter(activity.adapter);
                        activity.refreshFileList(unzipPath);
                    } else {
                        ToastUtils.showToast(activity, "附件解压失败", 3);
                    }
                } else if (attach.exists()) {
                    AttachmentOpener.getInstance().openFile(attach, activity);
                }
            }
        }
        // Also runs after directory taps, so the labels are refreshed after navigation too.
        activity.adapter.setCheckedMap(activity.checkedStates);
        activity.selectedSizeText.setText(activity.getString(R.string.file_chooser_size, ScreenUtil.formatSize(activity.selectedSize)));
        activity.okButton.setText(activity.getString(R.string.file_chooser_num, activity.selectedCount));
    }
}
