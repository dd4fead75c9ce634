// Stand-in for the speech SDK's recognizer (cn.gardario.asr), an outside engine that can't be had: with no engine a recognition stops listening at once and ends with no recognised text.
package cn.gardario.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.gardario.common.USCError;

public abstract class RecognizerBase {
    protected final Context context;
    protected final Engine engine = new Engine();
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected RecognizerBase(Context context, String appKey) {
        this.context = context;
    }

    /** Listens: the recording stops at once (volume 0) and the recognition ends without error. */
    protected void startRecognition() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onVolume(0);
                onStop();
                onEnd(Engine.NO_ERROR);
            }
        });
    }

    /** Drops a recognition that has not ended. */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract void onVolume(int volume);

    protected abstract void onResult(String result, boolean last);

    protected abstract void onEnd(int errorId);

    /** The engine's errors by id; NO_ERROR stands for none. */
    public static class Engine {
        public static final int NO_ERROR = 0;

        public USCError getError(int errorId) {
            return errorId == NO_ERROR ? null : new USCError(errorId, "识别出错（" + errorId + "）");
        }
    }
}
