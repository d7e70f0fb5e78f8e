/*
 * Liveness check for a Ribbon load balancer: a server counts as alive when a request to the root
 * path of its host and port gets any HTTP answer. initWithNiwsConfig reads the client config once.
 * For secure clients it builds an SSL socket factory that isAlive reuses for every ping. Until
 * that call, isSecure stays false and pings use plain http.
 */
package com.meltevo.svs.client.util.loadbalancer;

import com.meltevo.kgsp.core.util.LogUtil;
import com.netflix.client.IClientConfigAware;
import com.netflix.client.config.CommonClientConfigKey;
import com.netflix.client.config.IClientConfig;
import com.netflix.client.ssl.ClientSslSocketFactoryException;
import com.netflix.loadbalancer.IPing;
import com.netflix.loadbalancer.Server;
import com.netflix.niws.client.http.RestClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * @filename KoalPingUrl.java
 * @description: 负载均衡连通检测：请求服务地址，有应答即存活；https 时信任与 RibbonTemplate 相同的证书库
 */
public class KoalPingUrl implements IPing, IClientConfigAware {

    private static final int PING_TIMEOUT_MS = 3000;

    private boolean isSecure = false;

    private SSLSocketFactory sslSocketFactory = null;

    @Override
    public void initWithNiwsConfig(IClientConfig clientConfig) {
        isSecure = clientConfig.getPropertyAsBoolean(CommonClientConfigKey.IsSecure, false);
        if (!isSecure) {
            return;
        }
        // The one key store URL and password are passed in both as the key store and as the trust
        // store.
        URL keyStoreUrl = RestClient.getResource(clientConfig.getPropertyAsString(CommonClientConfigKey.KeyStore, null));
        String keyStorePassword = clientConfig.getPropertyAsString(CommonClientConfigKey.KeyStorePassword, null);
        try {
            sslSocketFactory = new KoalSSLSocketFactory(keyStoreUrl, keyStorePassword, keyStoreUrl, keyStorePassword)
                    .getSSLContext().getSocketFactory();
        } catch (ClientSslSocketFactoryException e) {
            // On failure the factory stays null, so https pings fall back to the JDK's default
            // socket factory.
            LogUtil.error("Failed to create the ping SSLSocketFactory:" + e.getMessage());
        }
    }

    @Override
    public boolean isAlive(Server server) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL((isSecure ? "https://" : "http://") + server.getHostPort() + "/")
                    .openConnection();
            // The factory is only set when isSecure was true, so the URL is https and the cast
            // holds.
            if (null != sslSocketFactory) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            }
            conn.setConnectTimeout(PING_TIMEOUT_MS);
            conn.setReadTimeout(PING_TIMEOUT_MS);
            // Any status, 500 included, means alive; -1 comes back only when the reply is not
            // valid HTTP.
            return conn.getResponseCode() != -1;
        } catch (IOException e) {
            LogUtil.warn("ping " + server.getHostPort() + " failed:" + e.getMessage());
            return false;
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
    }
}
