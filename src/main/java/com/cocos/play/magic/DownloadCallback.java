package com.cocos.play.magic;

/**
 * 文件下载回调接口
 */
public interface DownloadCallback {
    /**
     * 下载开始
     */
    void onStart();
    
    /**
     * 下载进度更新
     * @param current 当前已下载字节数
     * @param total 文件总字节数
     */
    void onProgress(long current, long total);

    /**
     * 下载失败
     */
    void onError();

    /**
     * 下载完成
     */
    void onComplete();
}
