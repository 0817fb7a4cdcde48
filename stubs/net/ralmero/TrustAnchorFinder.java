// Stand-in for OkHttp's TrustRootIndex: the trusted certificate that signed a certificate, if any.
package net.ralmero;

import java.security.cert.X509Certificate;

public interface TrustAnchorFinder {
    X509Certificate findIssuer(X509Certificate certificate);
}
