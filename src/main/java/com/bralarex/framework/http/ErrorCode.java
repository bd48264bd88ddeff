package com.bralarex.framework.http;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * The message shown to the user for a failed request.
 */
public class ErrorCode {

    public static String error(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后再试";
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        }
        return "网络请求失败，请稍后再试";
    }
}
