// Stand-in for the speech SDK's listening dialog (cn.gardario.ui), an outside engine that can't be had: a plain dialog that tells its listener when it opens and is cancelled, and shows the state and the volume.
package cn.gardario.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ListeningDialog extends Dialog {
    private final ListeningDialogListener listener;
    private final TextView status;
    private final ProgressBar volume;

    public ListeningDialog(Context context, final ListeningDialogListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(32, 32, 32, 32);
        status = new TextView(context);
        status.setTextColor(Color.BLACK);
        status.setTextSize(18);
        volume = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        volume.setMax(100);
        content.addView(status);
        content.addView(volume);
        setContentView(content);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        listener.onStart();
    }

    public void showListening() {
        status.setText("请说话…");
    }

    public void showRecognizing() {
        status.setText("正在识别…");
    }

    /** Shows the message; with dismiss the dialog closes. */
    public void showMessage(String message, boolean dismiss) {
        status.setText(message);
        if (dismiss) {
            dismiss();
        }
    }

    public void setVolume(int level) {
        volume.setProgress(level);
    }
}
