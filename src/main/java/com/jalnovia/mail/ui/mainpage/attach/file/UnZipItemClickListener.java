/*
 * Handles taps in the chooser for extracted archives: a directory tap lists that directory, and a
 * file tap toggles its check state and updates the count and byte total kept on the activity. In
 * attachment mode a tapped .zip under the size limit is extracted beside itself and the result
 * listed, and any other existing file is opened. The handler then gives the check map back to the
 * adapter and refreshes the labels.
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

class UnZipItemClickListener implements AdapterView.OnItemClickListener {
    final FileChooseActivityForUnZip activity;

    UnZipItemClickListener(FileChooseActivityForUnZip fileChooseActivityForUnZip) {
        activity = fileChooseActivityForUnZip;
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
            // Keyed by list position; checking a 4096-byte file with selectedSize 0 gives 4096,
            // and unchecking it gives 0 again.
            if (activity.checkedStates.get(position)) {
                activity.selectedCount--;
                activity.selectedSize = activity.selectedSize - fileInfo.getSize();
                activity.checkedStates.put(position, false);
            } else {
                activity.selectedCount++;
                activity.selectedSize = activity.selectedSize + fileInfo.getSize();
                activity.checkedStates.put(position, true);
            }

            if (activity.fromAttachment) {
                File attach = new File(fileInfo.path);
                if (fileInfo.getName().endsWith(".zip")) {
                    // The limit 50*1024*1024 = 52428800 bytes is checked after the tap has already
                    // toggled the check state and totals above; returning here skips the adapter
                    // and label refresh at the end.
                    if ((int)fileInfo.getSize() > 50 * 1024 * 1024){
                        ToastUtils.showToast(activity, "请访问web端查询大附件", 3);
                        return;
                    }
                    // For example /sd/x/a.zip is extracted into /sd/x/unzip/a.zip, and that folder
                    // is listed on success.
                    String unzipPath = fileInfo.path.substring(0, fileInfo.path.lastIndexOf("/")) + "/unzip/"+fileInfo.getName();
                    if (AttachmentOpener.getInstance().unzipFile(attach, unzipPath)) {
                        activity.adapter.setCheckedMap(activity.checkedStates);
                        activity.fileListView.setAdapter(activity.adapter);
                        activity.refreshFileList(unzipPath);
                    } else {
                        ToastUtils.showToast(activity, "附件解压失败", 3);
                    }
                } else if (attach.exists()){
                	AttachmentOpener.getInstance().openFile(attach,activity);
                }
            }
        }
        // Also runs after directory taps, so the labels are refreshed after navigation too.
        activity.adapter.setCheckedMap(activity.checkedStates);
        activity.selectedSizeText.setText(activity.getString(R.string.file_chooser_size, ScreenUtil.formatSize(activity.selectedSize)));
        activity.okButton.setText(activity.getString(R.string.file_chooser_num, activity.selectedCount));
    }
}
