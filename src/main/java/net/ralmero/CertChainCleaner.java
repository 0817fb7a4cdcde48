package net.ralmero;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.util.FontUtils;

/**
 * Builds a cleaned certificate chain that starts with the leaf and adds one issuer per step. Each
 * issuer comes from issuerSource if it knows one, otherwise from the certificates the peer sent.
 */
public final class CertChainCleaner extends FontUtils {
    public final TrustAnchorFinder issuerSource;

    public CertChainCleaner(TrustAnchorFinder issuerSource) {
        this.issuerSource = issuerSource;
    }

    // Walks from the leaf towards a trusted, self-signed root in at most 9 steps.
    @Override
    public final List verifyCertificateChain(String str, List list) throws SSLPeerUnverifiedException {
        boolean foundIssuer;
        // Works on a copy, so removing used certificates leaves the caller's list untouched. The
        // first entry is taken as the leaf; an empty list makes removeFirst throw
        // NoSuchElementException.
        ArrayDeque arrayDeque = new ArrayDeque(list);
        ArrayList arrayList = new ArrayList();
        arrayList.add(arrayDeque.removeFirst());
        int trustedCertFound = 0;
        for (int depth = 0; depth < 9; depth++) {
            X509Certificate x509Certificate = (X509Certificate) arrayList.get(arrayList.size() - 1);
            X509Certificate x509CertificateFindIssuer = this.issuerSource.findIssuer(x509Certificate);
            if (x509CertificateFindIssuer != null) {
                // Keeps the leaf from being listed twice when the trust source returns the leaf
                // itself.
                if (arrayList.size() > 1 || !x509Certificate.equals(x509CertificateFindIssuer)) {
                    arrayList.add(x509CertificateFindIssuer);
                }
                // A trusted issuer that is not self-signed marks the chain as anchored, and the
                // walk continues from it.
                if (!x509CertificateFindIssuer.getIssuerDN().equals(x509CertificateFindIssuer.getSubjectDN())) {
                    trustedCertFound = 1;
                } else {
                    try {
                        // Only a self-signed trusted certificate whose own signature verifies ends
                        // the walk successfully.
                        x509CertificateFindIssuer.verify(x509CertificateFindIssuer.getPublicKey());
                        return arrayList;
                    } catch (GeneralSecurityException unused) {
                        trustedCertFound = 1;
                    }
                }
            } else {
                // No trusted issuer known: look for the signer among the certificates the peer sent.
                foundIssuer = false;
                Iterator it = arrayDeque.iterator();
                while (it.hasNext()) {
                    X509Certificate x509Certificate2 = (X509Certificate) it.next();
                    if (x509Certificate.getIssuerDN().equals(x509Certificate2.getSubjectDN())) {
                        try {
                            x509Certificate.verify(x509Certificate2.getPublicKey());
                            // Removing the used certificate means each one the peer sent is used
                            // at most once.
                            it.remove();
                            arrayList.add(x509Certificate2);
                            foundIssuer = true;
                            break;
                        } catch (GeneralSecurityException unused2) {
                            continue;
                        }
                    }
                }
                if (!foundIssuer) {
                    // With no next signer, the partial chain is returned only if a trusted
                    // certificate was already reached.
                    if (trustedCertFound == 0) {
                        throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + x509Certificate);
                    }
                    return arrayList;
                }
            }
        }
        // Reached after 9 steps without ending at a verified self-signed trusted certificate.
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + arrayList);
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality and hashCode depend only on issuerSource.
        return obj == this || ((obj instanceof CertChainCleaner) && ((CertChainCleaner) obj).issuerSource.equals(this.issuerSource));
    }

    @Override
    public final int hashCode() {
        return this.issuerSource.hashCode();
    }
}
