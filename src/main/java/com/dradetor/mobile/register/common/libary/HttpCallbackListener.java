/*
 * Callback pair: onFinish receives a TaskReturn result, onError receives an Exception.
 */
package com.dradetor.mobile.register.common.libary;

import com.dradetor.mobile.register.common.libary.data.TaskReturn;

public interface HttpCallbackListener {
    void onFinish(TaskReturn taskReturn);
    void onError(Exception e);
}
