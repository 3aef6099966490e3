package com.cocos.play.magic;

/**
 * 服务器请求回调接口
 */
public interface RequestCallback {
    /**
     * 请求成功
     * @param response 响应内容
     */
    void onSuccess(String response);

    /**
     * 请求失败
     */
    void onError();
}
