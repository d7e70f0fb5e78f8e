/*
 * Gives Ribbon an SSLContext built from JKS key and trust stores loaded from URLs with their
 * passwords. The constructor loads each store once for the superclass and once for its own fields,
 * which the store getters and getSSLContext use. Every getSSLContext call builds a new context. It
 * adds key managers only when a key store exists and trust managers only when a trust store
 * exists, passing null otherwise so JSSE defaults fill in. Failures while loading or initializing
 * are wrapped in ClientSslSocketFactoryException. toString masks the passwords using the lengths
 * kept by the superclass.
 */
package com.meltevo.svs.client.util.loadbalancer;

import com.meltevo.kgsp.core.util.StringUtil;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.netflix.client.ssl.AbstractSslContextFactory;
import com.netflix.client.ssl.ClientSslSocketFactoryException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class KoalSSLSocketFactory extends AbstractSslContextFactory {
    private KeyStore keyStore;
    private KeyStore trustStore;
    private URL keyStoreUrl;
    private URL trustStoreUrl;
    private String keyStorePassword;

    public KoalSSLSocketFactory(URL trustStoreUrl, String trustStorePassword, URL keyStoreUrl,
            String keyStorePassword) throws ClientSslSocketFactoryException {
        // Each store file is opened and parsed here for the superclass and again just below, so a
        // URL is read twice per construction.
        super(createKeyStore(trustStoreUrl, trustStorePassword), trustStorePassword,
                createKeyStore(keyStoreUrl, keyStorePassword), keyStorePassword);
        this.keyStore = createKeyStore(keyStoreUrl, keyStorePassword);
        this.trustStore = createKeyStore(trustStoreUrl, trustStorePassword);
        this.keyStoreUrl = keyStoreUrl;
        this.trustStoreUrl = trustStoreUrl;
        this.keyStorePassword = keyStorePassword;
    }

    @Override
    public KeyStore getKeyStore() {
        return keyStore;
    }

    @Override
    public KeyStore getTrustStore() {
        return trustStore;
    }

    /**
     * No context is cached. Each call builds and initializes a new SSLContext from the stored key
     * stores.
     */
    @Override
    public SSLContext getSSLContext() throws ClientSslSocketFactoryException {
        return createSSLContext();
    }

    private SSLContext createSSLContext() throws ClientSslSocketFactoryException {
        KeyManager[] keyManagers = null;
        TrustManager[] trustManagers = null;
        // A null manager array passed to SSLContext.init makes JSSE use the default from the
        // installed providers for that side.
        if (keyStore != null) {
            keyManagers = createKeyManagers();
        }
        if (trustStore != null) {
            trustManagers = createTrustManagers();
        }
        try {
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            // A null SecureRandom makes the context use the platform default source of randomness.
            sslcontext.init(keyManagers, trustManagers, null);
            return sslcontext;
        } catch (NoSuchAlgorithmException nsae) {
            throw new ClientSslSocketFactoryException(String.format(
                    "Failed to create an SSL context that supports algorithm %s: %s", "SSL", nsae.getMessage()),
                    nsae);
        } catch (KeyManagementException kme) {
            throw new ClientSslSocketFactoryException(String.format("Failed to initialize an SSL context: %s",
                    kme.getMessage()), kme);
        }
    }

    private KeyManager[] createKeyManagers() throws ClientSslSocketFactoryException {
        KeyManagerFactory factory = null;
        try {
            factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The store password is also used as the key password, so every private key in the
            // store must be protected with that same password.
            factory.init(keyStore, keyStorePassword.toCharArray());
        } catch (NoSuchAlgorithmException nsae) {
            throw new ClientSslSocketFactoryException(String.format(
                    "Failed to create the key store because the algorithm %s is not supported. ",
                    KeyManagerFactory.getDefaultAlgorithm()), nsae);
        } catch (UnrecoverableKeyException uke) {
            throw new ClientSslSocketFactoryException(
                    "Unrecoverable Key Exception initializing key manager factory; this is probably fatal",
                    uke);
        } catch (KeyStoreException kse) {
            throw new ClientSslSocketFactoryException(
                    "KeyStore exception initializing key manager factory; this is probably fatal",
                    kse);
        }

        return factory.getKeyManagers();
    }

    // Server certificates are validated against the configured trust store.
    private TrustManager[] createTrustManagers() throws ClientSslSocketFactoryException {
        TrustManagerFactory factory = null;
        try {
            factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The factory is initialized from the trust store alone, and server chains are checked
            // against the certificates it holds.
            factory.init(trustStore);
        } catch (NoSuchAlgorithmException nsae) {
            throw new ClientSslSocketFactoryException(String.format(
                    "Failed to create the trust store because the algorithm %s is not supported. ",
                    TrustManagerFactory.getDefaultAlgorithm()), nsae);
        } catch (KeyStoreException kse) {
            throw new ClientSslSocketFactoryException(
                    "KeyStore exception initializing trust manager factory; this is probably fatal",
                    kse);
        }

        return factory.getTrustManagers();
    }

    private static KeyStore createKeyStore(URL storeFile, String password)
            throws ClientSslSocketFactoryException {

        // A missing URL gives a null store. createSSLContext then skips that side, and toString
        // prints the URL as null with no mask.
        if (storeFile == null) {
            return null;
        }

        // A store URL with an empty password throws an unchecked IllegalArgumentException, not the
        // declared ClientSslSocketFactoryException.
        Preconditions.checkArgument(StringUtil.isNotEmpty(password),
                "Null keystore should have empty password, defined keystore must have password");

        KeyStore keyStore = null;
        try {
            // Only the JKS format is accepted. Any other store type fails in load and is reported
            // as an IO exception.
            keyStore = KeyStore.getInstance("jks");
            InputStream is = storeFile.openStream();
            try {
                keyStore.load(is, password.toCharArray());
            } catch (NoSuchAlgorithmException nsae) {
                throw new ClientSslSocketFactoryException(String.format(
                        "Failed to create a keystore that supports algorithm %s: %s", "SSL", nsae.getMessage()),
                        nsae);
            } catch (CertificateException ce) {
                throw new ClientSslSocketFactoryException(
                        String.format(
                                "Failed to create keystore with algorithm %s due to certificate exception: %s",
                                "SSL", ce.getMessage()),
                        ce);
            } finally {
                // The stream is closed whether load succeeded or threw. A close error is dropped
                // so it cannot replace the load result.
                try {
                    is.close();
                } catch (IOException ioe) {
                    // Swallow the close error
                }
            }
        } catch (KeyStoreException kse) {
            throw new ClientSslSocketFactoryException(String.format(
                    "KeyStore exception creating keystore: %s", kse.getMessage()), kse);
        } catch (IOException ioe) {
            // Catches failures from opening the URL or from load, including a wrong store
            // password, which JKS reports as an IOException.
            throw new ClientSslSocketFactoryException(String.format("IO exception creating keystore: %s",
                    ioe.getMessage()), ioe);
        }
        return keyStore;
    }

    /**
     * Displays information about this object. Note that the password of key stores is always hidden.
     */
    @Override
    public String toString() {
        // Each password is shown as one asterisk per character, so only its length, taken from the
        // superclass getters, is visible.
        StringBuilder builder = new StringBuilder();
        builder.append("ClientSslSocketFactory [trustStoreUrl=").append(trustStoreUrl);
        if (trustStoreUrl != null) {
            builder.append(", trustStorePassword=");
            builder.append(Strings.repeat("*", getTrustStorePasswordLength()));
        }
        builder.append(", keyStoreUrl=").append(keyStoreUrl);
        if (keyStoreUrl != null) {
            builder.append(", keystorePassword = ");
            builder.append(Strings.repeat("*", getKeyStorePasswordLength()));
        }
        builder.append(']');
        return builder.toString();
    }
}
