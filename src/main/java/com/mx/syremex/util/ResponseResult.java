/*
 * Plain holder for an HTTP response's status code, body and header text.
 */
package com.mx.syremex.util;

public final class ResponseResult {

   public int responseCode;
   public String responseBody;
   public String responseHeader;

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // The header field is left out of the string form.
      builder.append("ResponseResult [").append("responseCode=").append(this.responseCode).append(", responseBody=").append(this.responseBody).append("]");
      return builder.toString();
   }
}
