package com.bralarex.framework.http.ifs;

/**
 * The outcome of a Requst call; flag is the number the caller passed in, handed back unchanged.
 */
public interface OnRequstListener<T> {

    void onRequstSuccess(int flag, T obj);

    void onRequstFailure(int flag, String msg);
}
