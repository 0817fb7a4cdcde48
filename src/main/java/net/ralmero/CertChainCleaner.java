/*
 * Builds a checked certificate chain for a peer, starting from its leaf. Each step asks the
 * TrustRootIndex for a trusted issuer of the newest certificate in the result. If there is none,
 * it uses the matching signer from the remaining certificates the peer sent, and appends each
 * issuer or signer it finds. The walk returns the result once a self-signed trusted certificate
 * verifies with its own key, or once no further signer exists after the index has matched at least
 * one certificate. Otherwise it throws SSLPeerUnverifiedException. Equality and hashing depend
 * only on the index.
 */
package net.ralmero;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.util.FontUtils;

public final class CertChainCleaner extends FontUtils {
    public final TrustRootIndex issuerSource;

    public CertChainCleaner(TrustRootIndex issuerSource) {
        this.issuerSource = issuerSource;
    }

    // Walks from the leaf towards a trusted, self-signed root in at most 9 steps.
    @Override
    public final List verifyCertificateChain(String hostname, List chain) throws SSLPeerUnverifiedException {
        boolean foundIssuer;
        // Works on a copy, so removing used certificates leaves the caller's chain untouched. The
        // first entry is taken as the leaf; an empty chain makes removeFirst throw
        // NoSuchElementException.
        ArrayDeque queue = new ArrayDeque(chain);
        ArrayList result = new ArrayList();
        result.add(queue.removeFirst());
        // Stays 0 until the index returns some certificate, so a chain that never reaches a
        // trusted certificate throws instead of being returned.
        int trustedCertFound = 0;
        for (int depth = 0; depth < 9; depth++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = this.issuerSource.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                // Skips the trusted certificate when it is the leaf itself, so a leaf that is a
                // trusted root yields a one-entry result.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                // A trusted certificate whose issuer differs from its subject is not a root, so
                // the next iteration checks it in turn.
                if (!trustedCert.getIssuerDN().equals(trustedCert.getSubjectDN())) {
                    trustedCertFound = 1;
                } else {
                    try {
                        trustedCert.verify(trustedCert.getPublicKey());
                        return result;
                    } catch (GeneralSecurityException unused) {
                        trustedCertFound = 1;
                    }
                }
            } else {
                // No trusted issuer known: look for the signer among the certificates the peer sent.
                foundIssuer = false;
                Iterator it = queue.iterator();
                while (it.hasNext()) {
                    X509Certificate signingCert = (X509Certificate) it.next();
                    if (toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
                        try {
                            toVerify.verify(signingCert.getPublicKey());
                            it.remove();
                            result.add(signingCert);
                            foundIssuer = true;
                            break;
                        } catch (GeneralSecurityException unused2) {
                            continue;
                        }
                    }
                }
                // Example: leaf, then a trusted intermediate, then no signer in the queue; the
                // flag is 1, so the two-entry result is returned.
                if (!foundIssuer) {
                    if (trustedCertFound == 0) {
                        throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                    }
                    return result;
                }
            }
        }
        // Reached when nine iterations pass without a return, for instance when the peer sends a
        // long run of certificates, each signed by the next.
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    @Override
    public final boolean equals(Object obj) {
        // Two cleaners are equal when their indexes are equal, which keeps this consistent with
        // hashCode.
        return obj == this || ((obj instanceof CertChainCleaner) && ((CertChainCleaner) obj).issuerSource.equals(this.issuerSource));
    }

    @Override
    public final int hashCode() {
        return this.issuerSource.hashCode();
    }
}
