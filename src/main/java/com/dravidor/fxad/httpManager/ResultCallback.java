/*
 * Both methods take Object because AdHttpManager.enqueue hands SystemUtil either Retrofit
 * Responses or Throwables.
 */
package com.dravidor.fxad.httpManager;

/**
 * 网络请求结果回调
 */
public interface ResultCallback {

    void onSuccess(Object response);

    void onFailure(Object response);
}
