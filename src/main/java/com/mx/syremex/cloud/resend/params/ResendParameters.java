/*
 * Shared fields of a resend item, Serializable so ResendSender can put it in a notification
 * intent's extras. sendStatus starts as orgin, and DownloadResendTask changes it to downloaded.
 * Subclasses replace toJson.
 */
package com.mx.syremex.cloud.resend.params;

import java.io.Serializable;

public class ResendParameters implements Serializable {
    public String sendStatus = "orgin";
    public String data;
    public String uri;
    public String type;
    public String screenName;
    public boolean canReadFromCache;
    public String currentUrl;
    public String localPath;
    public String serverPath;
    public String description;

    public String toString() {
        return "Parameters [mData=" + this.data + ", mType=" + this.type + ", mScreenName=" + this.screenName + ", mCanReadFromCache=" + this.canReadFromCache + "]";
    }

    public String toJson() {
        return this.toString();
    }
}
