// Stand-in for Google Play services: a result answered to its callback once set.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private R result;
    private ResultCallback<? super R> callback;

    public boolean isDone() { return result != null; }

    public R get() { return result; }

    public void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        if (result != null) callback.onResult(result);
    }

    /**
     * The library's PendingResult has no public setResult like this one.
     */
    public void setResult(R result) {
        this.result = result;
        if (callback != null) callback.onResult(result);
    }
}
