// Stand-in for the speech SDK's listening dialog listener (cn.gardario.ui), an outside engine that can't be had.
package cn.gardario.ui;

public interface ListeningDialogListener {
    void onStart();

    void onResult(String result, boolean last);

    void onEnd(int errorId);

    void onVolume(int volume);

    void onStop();

    void onCancel();
}
