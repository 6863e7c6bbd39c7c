// Stand-in for the OkGo library (com.lzy.okgo, not served by any registry): only the members this app calls, handing on to OkHttp 3.
package com.lzy.okgo.model;

/** Transfer progress: bytes done, bytes expected (-1 when unknown) and their ratio. */
public class Progress {
    public long currentSize;
    public long totalSize;
    public float fraction;
}
