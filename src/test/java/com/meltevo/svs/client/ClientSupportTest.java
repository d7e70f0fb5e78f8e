/*
 * Tests of the helper that need no working SVS server. They cover the version string, writing a
 * log file and stopping it, the token header and its HMAC, and pings against a local HTTP server
 * and a closed port. They also check the error code for a request to a port where nothing listens.
 * The helper from getInstance keeps settings such as the log file and the token between calls.
 */
package com.meltevo.svs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltevo.svs.bss.model.SignDataReqModel;
import com.meltevo.svs.client.rest.BssTemplate;
import com.meltevo.svs.client.util.loadbalancer.KoalPingUrl;
import com.netflix.client.config.DefaultClientConfigImpl;
import com.netflix.loadbalancer.Server;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client's support jobs that need no SVS server: version, log file, service token, ping, and
 * a server that is not there.
 */
class ClientSupportTest {

    private final Svs2ClientHelper helper = Svs2ClientHelper.getInstance();

    @Test
    void versionComesFromTheBuild() {
        assertTrue(Svs2ClientHelper.version().matches("\\d+\\.\\d+\\.\\d+.*"), Svs2ClientHelper.version());
    }

    @Test
    void logFileGetsLinesUntilItIsSetToNull(@TempDir Path dir) throws Exception {
        // The nested folders do not exist yet, so setLogFile must create them.
        Path log = dir.resolve("logs/sub/svs.log");
        helper.setLogFile(log.toString());
        // Length 0 is refused with 1101, and the refusal still writes an INFO line and an ERROR
        // line.
        assertEquals(1101, helper.genRandom(1, 0).m_errno);
        String text = Files.readString(log);
        assertTrue(text.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\[INFO\\] \\[\\d+\\]do genRandom.*"), text);
        assertTrue(text.contains("[ERROR]") && text.contains("<==errno:1101"), text);

        helper.setLogFile(null);
        helper.genRandom(1, 0);
        // With the log file set to null the second call writes nothing, so the file still holds
        // the earlier text.
        assertEquals(text, Files.readString(log));
    }

    @Test
    void tokenIsSentAndVerifiesWithTheSecret() throws Exception {
        helper.setToken("app-1", "secret-1");
        String token = BssTemplate.getInstance().appendToken(new SignDataReqModel()).get("BSS-Token");
        String[] parts = token.split(":");
        assertEquals("app-1", parts[0]);
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(parts[1])) < 60000);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret-1".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // Recomputes the HMAC here over "appKey:time", keyed with the secret, to check the third
        // part.
        byte[] expected = mac.doFinal((parts[0] + ":" + parts[1]).getBytes(StandardCharsets.UTF_8));
        assertEquals(Svs2ClientHelper.bytesToHex(expected), parts[2]);

        // a service with no key of its own is sent no token made for another
        SignDataReqModel other = new SignDataReqModel();
        other.setServiceName("other");
        assertFalse(BssTemplate.getInstance().appendToken(other).containsKey("BSS-Token"));
    }

    @Test
    void pingIsAliveOnlyWhereAServerAnswers() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        KoalPingUrl ping = new KoalPingUrl();
        // The default config leaves IsSecure false, so the ping goes over plain http.
        ping.initWithNiwsConfig(DefaultClientConfigImpl.getClientConfigWithDefaultValues());
        try {
            assertTrue(ping.isAlive(new Server("127.0.0.1", server.getAddress().getPort())));
        } finally {
            server.stop(0);
        }
        // Nothing listens on the fresh port, so the connection fails and the ping reports not
        // alive.
        assertFalse(ping.isAlive(new Server("127.0.0.1", freePort())));
    }

    @Test
    void aServerThatIsNotThereGivesTheResponseError() throws Exception {
        // init returns true without reaching the server; the failure shows only on the first
        // request, as 1211.
        assertTrue(helper.init("127.0.0.1", freePort(), 3));
        assertEquals(1211, helper.genRandom(1, 16).m_errno);
    }

    static int freePort() throws Exception {
        // Binding port 0 lets the system pick a free port. The socket closes on return, so the
        // port is free but not reserved.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
