/*
 * Low-level request callback; LibRequest calls both methods on the main thread.
 */
package com.seltarel.lib_base.net;

public abstract class ARequstCall<T> {
    public abstract void onSuccessCall(T t);

    public abstract void onFailedCall(int code, String msg);
}
