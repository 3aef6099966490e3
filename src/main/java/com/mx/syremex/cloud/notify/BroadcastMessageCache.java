/*
 * Filters repeated broadcast messages by msgId through one process-wide map. addIfNew both decides
 * whether a message is new and records it, and remove lets a caller drop an entry.
 */
package com.mx.syremex.cloud.notify;

import java.util.HashMap;

public final class BroadcastMessageCache {

  private static final BroadcastMessageCache INSTANCE = new BroadcastMessageCache();

  //缓存提供的全部信息
  private HashMap<String, BroadcastMessageInfo> messages; 

  private BroadcastMessageCache() {
    messages = new HashMap<String, BroadcastMessageInfo>(); 
  }

  public static BroadcastMessageCache getInstance() {
    return INSTANCE;
  }

  public final boolean addIfNew(BroadcastMessageInfo msg) {
    final BroadcastMessageInfo oldMessage = messages.get(msg.msgId);
    //缓存中没有同id的消息，或同id消息已超过10秒，则保存
    if (oldMessage == null || System.currentTimeMillis() - oldMessage.createdAt > 10000) {
      messages.put(msg.msgId, msg);
      return true;
    }
    return false;
  }

  public final void remove(BroadcastMessageInfo msgInfo) {
    messages.remove(msgInfo.msgId);
  }

}
