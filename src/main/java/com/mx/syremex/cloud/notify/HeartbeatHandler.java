/*
 * Runs on the heart thread and handles two messages. Message 0 sends a heartbeat, spaced by the
 * client's interval. Message 1 is a heartbeat timeout: it marks the client disconnected and asks
 * for an immediate reconnect. Every heartbeat that is sent also queues a message 1 for 180 seconds
 * later. PushClient.cancelReconnect removes that pending message when any frame arrives, so only a
 * silent server lets the timeout fire.
 */
package com.mx.syremex.cloud.notify;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.mx.syremex.util.AppUtils;

import java.nio.channels.NotYetConnectedException;

final class HeartbeatHandler extends Handler {

    final PushClient client;


    HeartbeatHandler(PushClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0://心跳消息
                // A null or empty result from buildHeartbeat skips the whole send, and no further
                // heartbeat is scheduled from here.
                String heartbeat = client.buildHeartbeat();
                //提高线程优先级
                Process.setThreadPriority(-17);
                if (!TextUtils.isEmpty(heartbeat)) {
                    try {
                        int interval = client.getHeartbeatInterval();
                        long currentTime = System.currentTimeMillis();
                        //超过3分钟未完成心跳，需要重新连接
                        if (client.lastHeartbeatTime > 0
                                && currentTime - client.lastHeartbeatTime >= 180000L) {
                            // Reached when the last heartbeat went out 180 seconds or more ago. A
                            // lastHeartbeatTime of 0 or -1 (set by stopHeartbeat) fails the "> 0"
                            // test and skips this branch and the next.
                            String log = "heart beat to reconnect time out,start to reconnect: "
                                    + AppUtils.getCurrentTime();
                            client.stopHeartbeat();
                            this.sendEmptyMessage(1);
                        }
                        //上次心跳时间与系统时间间隔 < （心跳周期 - 10秒）
                        else if (client.lastHeartbeatTime > 0
                                && currentTime - client.lastHeartbeatTime <
                                (client.heartbeatInterval - 10) * 1000) {
                            // Reached when the last send is newer than the interval minus 10
                            // seconds. For example, with interval 120 and the last send 50 s ago,
                            // 50000 < 110000. The heartbeat is then rescheduled for (last + 120000
                            // - now) / 1000 = 70 seconds, which is when a full interval will have
                            // passed.
                            String log = "heart beat is too fast,delay request,now= " +
                                    AppUtils.getCurrentTime() + ",interval(s)=" + interval;
                            client.scheduleHeartbeat((int) ((client.lastHeartbeatTime
                                    + interval * 1000 - currentTime) / 1000));
                        } else {
                            String log = "heart beat is wroking time: " + AppUtils.getCurrentTime() + ",interval(s)=" + interval;
                            // The time is stored before the send, so a send failure still counts
                            // as an attempt when the next heartbeat is spaced.
                            client.lastHeartbeatTime = currentTime;
                            client.send(heartbeat);
                            //给心跳发送超时留一个临时的3分钟缓冲时间。
                            this.sendEmptyMessageDelayed(1, 180000L);
                            //心跳执行完成后，为下次心跳预定。
                            client.scheduleHeartbeat(interval);
                        }
                    } catch (NotYetConnectedException e) {
                        // A failed send only marks the client unbound and disconnected. No
                        // heartbeat or reconnect is queued here, so recovery depends on a pending
                        // timeout message or on other callers.
                        client.clientBound = false;
                        client.connected = false;
                        String log = "Exception:  send herart  e: " + e.getMessage();
                    } catch (Exception e) {
                        client.clientBound = false;
                        client.connected = false;
                        String log = "Exception:  send herart  e: " + e.getMessage();
                    }
                }
                break;
            case 1:
                //心跳超时，立即重连
                client.connected = false;
                //立即建立连接
                client.scheduleReconnect(0);
                break;
            default:
                break;
        }
    }
}
