package com.meltevo.svs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltevo.svs.client.Svs2ClientHelper.SvsResultData;
import com.meltevo.svs.stub.SvsStubServer;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * enableHttps: the client's own store svsclient.pfx is its trust store, and the stand-in's HTTPS
 * port presents that store's key. In a JVM of its own, as a client made for http stays http.
 */
class HttpsTest {

    @Test
    void enableHttpsThenSignAndVerifyOverTls() throws Exception {
        SvsStubServer server = new SvsStubServer(0, 0).start();
        try {
            Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
            // Must come before init, because init builds the client, and a client built for http
            // stays http.
            helper.enableHttps();
            assertTrue(helper.init("127.0.0.1", server.httpsPort(), 10));
            byte[] data = "over tls".getBytes(StandardCharsets.UTF_8);
            SvsResultData signed = helper.cdbSignData(data, "testuser");
            assertEquals(0, signed.m_errno, signed.m_message);
            assertEquals(0, helper.cdbVerifySign(data, signed.m_b64SignedData, "testuser").m_errno);
            // Two requests, one for each call, so neither call was retried.
            assertEquals(2, server.requests.get());
        } finally {
            server.stop();
        }
    }
}
