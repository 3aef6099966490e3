/*
 * One quick dial row: id, page url and icon url. The constructor takes the icon url before the
 * page url.
 */
package com.mx.syremex.navigation;

public final class QuickDialEntry {

   public String url;
   public long rowId;
   public String iconUrl;
    
   public QuickDialEntry(long rowid, String iUrl, String nurl) {
       	   this.rowId =rowid;
           this.url = nurl;
           this.iconUrl = iUrl;
       }
}
