/*
 * Puts a speech recognizer behind a listening dialog. The dialog's listener forwards start,
 * result, end, volume and stop events into this class's overrides. Those overrides drive the
 * dialog state and pass results and errors on to an optional USCRecognizerDialogListener. The
 * listening flag lets onStart begin a session once until onStop clears it. resultBuffer gathers
 * each session's text so that onEnd can choose between showing an error, showing a no-sound
 * message or dismissing the dialog. Callers construct it, optionally call setListener, then call
 * show.
 */
package cn.gardario.basic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.gardario.asr.RecognizerBase;
import cn.gardario.common.USCError;
import cn.gardario.ui.ListeningDialog;
import cn.gardario.ui.ListeningDialogListener;

public final class USCRecognizerDialog extends RecognizerBase {
    USCRecognizerDialogListener listener;
    ListeningDialog dialogUi;
    /**
     * Cleared at each session start and appended on every result; onEnd reads only whether it is
     * empty.
     */
    StringBuilder resultBuffer;
    boolean listening;
    private ListeningDialogListener recognizerListener;

    public USCRecognizerDialog(Context context, String appKey) {
        super(context, appKey);
        this.resultBuffer = new StringBuilder();
        this.listening = false;
        this.recognizerListener = new ListeningDialogListener() {
            public void onStart() {
                USCRecognizerDialog.this.onStart();
            }

            public void onResult(String result, boolean turned) {
                USCRecognizerDialog.this.onResult(result, turned);
            }

            public void onEnd(int errorId) {
                USCRecognizerDialog.this.onEnd(errorId);
            }

            public void onVolume(int volume) {
                USCRecognizerDialog.this.onVolume(volume);
            }

            public void onStop() {
                USCRecognizerDialog.this.onStop();
            }

            public void onCancel() {
            }
        };
        this.dialogUi = new ListeningDialog(context, this.recognizerListener);
        // Touches outside the dialog don't close it in the middle of a session.
        this.dialogUi.setCanceledOnTouchOutside(false);
    }

    final boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    @Override
    protected void onEnd(int errorId) {
        USCError error = this.engine.getError(errorId);
        if (this.listener != null) {
            this.listener.onEnd(error);
        }

        // An error takes priority over everything else. With no error, an empty buffer means
        // nothing was recognized. For example, results "a" then "b" leave "ab", so the dialog is
        // dismissed.
        if (error != null) {
            this.dialogUi.showMessage(error.msg, false);
        } else if ("".equals(this.resultBuffer.toString())) {
            this.dialogUi.showMessage("没有听到声音", false);
        } else {
            this.dialogUi.dismiss();
        }

    }

    @Override
    protected void onResult(String result, boolean last) {
        if (this.listener != null) {
            this.listener.onResult(result, last);
        }

        this.resultBuffer.append(result);
    }

    @Override
    protected void onVolume(int volume) {
        this.dialogUi.setVolume(volume);
    }

    @Override
    public void cancel() {
        super.cancel();
        this.dialogUi.cancel();
    }

    @Override
    protected void onStart() {
        if (!this.listening) {
            // Cleared before starting so that text from the previous session can't hide a silent
            // one in onEnd.
            this.resultBuffer.setLength(0);
            this.startRecognition();
            this.listening = true;
            this.dialogUi.showListening();
        }

    }

    @Override
    protected void onStop() {
        this.listening = false;
        this.dialogUi.showRecognizing();
    }

    public void setListener(USCRecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        this.dialogUi.show();
    }
}
