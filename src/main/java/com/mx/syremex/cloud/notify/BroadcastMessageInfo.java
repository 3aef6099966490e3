/*
 * Holds one broadcast message read from a server JSON whose "message" field is itself a JSON
 * string. Callers set dealFlag and dealDesc to record how the message was handled. toProtocolJson
 * then wraps msgId and those fields in a MsgNotify reply.
 */
package com.mx.syremex.cloud.notify;

import org.json.JSONException;
import org.json.JSONObject;

public final class BroadcastMessageInfo {

  //记录当前信息时间
  public long createdAt =  System.currentTimeMillis();

  public String msgId = "";
  public String msgType = "";
  public String msgContent = "";
  /**
   * The no-arg constructor keeps 10, but the JSON constructor uses 0 when "md" is missing.
   */
  public int delay = 10;
  
  /**
   * The JSON constructor never fills these fields. They keep their defaults until a caller sets
   * them.
   */
  public int dealFlag = 0;
  public String dealDesc = "";

  public BroadcastMessageInfo() {

  }

  /**
   * A missing "message" or a non-JSON body throws. A missing msg_id, mt or ct becomes an empty
   * string.
   */
  public BroadcastMessageInfo(JSONObject json) throws JSONException {
    msgId = json.optString("msg_id");
    String body = json.getString("message");
    JSONObject mJson = new JSONObject(body);
    msgType = mJson.optString("mt");
    msgContent = mJson.optString("ct");
    delay = mJson.optInt("md", 0);
  }

  /**
   * Produces
   * {"protocol":"MsgNotify","data":{"sprotocol":"BroadcastMessage","smsg_id":…,"dealFlag":…,"dealDesc":…}},
   * or "" if a put fails.
   */
  public final String toProtocolJson() {
    String protocolJsonStr = "";

    try {
      JSONObject protocolJson = new JSONObject();
      protocolJson.put("protocol", "MsgNotify");
      JSONObject dataJson = new JSONObject();
      dataJson.put("sprotocol",
            "BroadcastMessage");
      dataJson.put("smsg_id", msgId);
      dataJson.put("dealFlag", dealFlag);
      dataJson.put("dealDesc", dealDesc);
      protocolJson.put("data", dataJson);
      protocolJsonStr = protocolJson.toString();
    } catch (JSONException e) {
      String error = "" + e.getMessage();
    }

    return protocolJsonStr;
  }

  @Override
  public final String toString() {
    return "BroadcastMessageInfo [msgId=" + msgId + ", msgType=" + msgType
          + ", msgContent=" + msgContent + ", delay=" + delay + ", dealFlag="
          + dealFlag + ", dealDesc=" + dealDesc + "]";
  }

}
