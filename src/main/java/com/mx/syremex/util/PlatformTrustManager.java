/*
 * X509TrustManager that delegates client and server certificate checks to the platform's default
 * X509 trust manager. Each check builds that manager afresh through defaultTrustManager. A lookup
 * failure therefore surfaces as a CertificateException from the check itself.
 */
package com.mx.syremex.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {

   final TextPostClient sslSettings;

   PlatformTrustManager(TextPostClient client) {
      this.sslSettings = client;
   }

   // Looks up the platform's default trust manager so that certificates are actually checked
   private static X509TrustManager defaultTrustManager() throws CertificateException {
      try {
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         // A null KeyStore makes the factory use the platform's default trust store.
         factory.init((KeyStore) null);
         // The first X509TrustManager among the factory's managers is returned; if there is none,
         // the method throws after the loop.
         for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
               return (X509TrustManager) manager;
            }
         }
      } catch (GeneralSecurityException e) {
         // Wrapping keeps the checked exception type that the interface methods declare.
         throw new CertificateException(e);
      }
      throw new CertificateException("No default X509TrustManager");
   }

   @Override
   public final void checkClientTrusted(X509Certificate[] x509Cert, String authType) throws CertificateException {
      defaultTrustManager().checkClientTrusted(x509Cert, authType);
   }

   @Override
   public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      defaultTrustManager().checkServerTrusted(chain, authType);
   }

   @Override
   public final X509Certificate[] getAcceptedIssuers() {
      return null;
   }
}
