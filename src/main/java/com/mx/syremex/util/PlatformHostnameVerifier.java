package com.mx.syremex.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Sends every hostname check to the default verifier as it stood when this class loaded.
 */
final class PlatformHostnameVerifier implements HostnameVerifier {

   // Captured at class load, before this verifier can be installed as the default
   private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

   final TextPostClient sslSettings;

   PlatformHostnameVerifier(TextPostClient client) {
      this.sslSettings = client;
   }

   @Override
   public final boolean verify(String hostname, SSLSession session) {
      return DEFAULT_VERIFIER.verify(hostname, session);
   }
}
