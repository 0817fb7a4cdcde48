// Stand-in for OkHttp's TrustRootIndex: the trusted certificate that signed a certificate, if any.
package net.ralmero;

import java.security.cert.X509Certificate;

public interface TrustRootIndex {
    X509Certificate findByIssuerAndSignature(X509Certificate certificate);
}
