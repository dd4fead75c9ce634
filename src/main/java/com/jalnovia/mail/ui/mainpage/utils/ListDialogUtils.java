package com.jalnovia.mail.ui.mainpage.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.showmail.detail.LightingReplyDialog;

import java.util.List;

/**
 * 列表选择对话框：标题、可选的条目（当前选中项高亮）和关闭按钮。
 */
public class ListDialogUtils {

    /** Receives a row click and the close button of a list dialog, with the dialog itself. */
    public interface DialogItemListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, LightingReplyDialog dialog);

        void onClick(View view, LightingReplyDialog dialog);
    }

    /** Receives the chosen row's index and text; the dialog closes by itself. */
    public interface onOptionSelectConfirmListener {
        void onConfirm(int index, String item);
    }

    /**
     * Shows items under title, select highlighted; visibleItemCount rows high (0: as many as fit).
     */
    public static LightingReplyDialog showListDialog(Context context, String title, List items,
            DialogItemListener listener, String select, int visibleItemCount) {
        LightingReplyDialog dialog = new LightingReplyDialog(context, title, select, visibleItemCount);
        // The item listener is read by setReplyList, so it is set first.
        dialog.setItemClickListener(new ReplyItemClickListener(listener, dialog));
        dialog.setClickListener(new ReplyClickListener(listener, dialog));
        dialog.setReplyList((List<String>) items);
        dialog.show();
        return dialog;
    }

    public static LightingReplyDialog showListDialog(Context context, String title, final List<String> items,
            final onOptionSelectConfirmListener listener, String select, int visibleItemCount) {
        return showListDialog(context, title, items, new DialogItemListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id,
                    LightingReplyDialog dialog) {
                dialog.dismiss();
                listener.onConfirm(position, items.get(position));
            }

            @Override
            public void onClick(View view, LightingReplyDialog dialog) {
                dialog.cancel();
            }
        }, select, visibleItemCount);
    }

    /** A plain dialog showing view. */
    public static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.senderReceiverDialogStyle);
        dialog.setContentView(view);
        return dialog;
    }
}
