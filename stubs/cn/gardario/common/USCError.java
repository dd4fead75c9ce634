// Stand-in for the speech SDK's error (cn.gardario.common), an outside engine that can't be had: an error id and its message.
package cn.gardario.common;

public class USCError {
    public final int code;
    public final String msg;

    public USCError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
