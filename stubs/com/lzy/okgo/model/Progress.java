/*
 * Stand-in for OkGo's Progress (com.lzy.okgo.model), which no registry serves: the state of a
 * download (bytes so far, total bytes, fraction, status).
 */
package com.lzy.okgo.model;

public class Progress {
    public static final int NONE = 0;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public long currentSize;
    /** -1 when the server does not say */
    public long totalSize = -1;
    public float fraction;
    public int status = NONE;
    public Object extra1;
    public Object extra2;
}
