// Stand-in for the speech SDK's dialog listener (cn.gardario.basic), an outside engine that can't be had: told the recognised text and the end.
package cn.gardario.basic;

import cn.gardario.common.USCError;

public interface USCRecognizerDialogListener {
    void onResult(String result, boolean last);

    /** The recognition ended; error is null when it ended without one. */
    void onEnd(USCError error);
}
