/*
 * Request callback: success must be handled, and errors are ignored unless overridden.
 */
package com.seltarel.lib_base.funinterfaces;

public abstract class IBaseRequestImp<T> {
    public abstract void onRequestSuccess(T t);

    public void onRequestError(int code, String error) {
    }
}
