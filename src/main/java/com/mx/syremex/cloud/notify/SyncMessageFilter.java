/*
 * Lets a caller claim SyncMessage payloads; returning true skips PushClient's own handling.
 */
package com.mx.syremex.cloud.notify;

public interface SyncMessageFilter {

    boolean handlesMessage(String data);

}
