/*
 * Checks that an HTTP 500 answer gives the response error 1211 and does not hold the client's only
 * connection. The local server refuses the first POST with "busy" and answers each later one with
 * a JSON result, so the second genRandom must get through.
 */
package com.meltevo.svs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * A server that answers a request with an error status, on a client with one connection to it.
 */
class ErrorStatusTest {

    @Test
    void anErrorStatusGivesTheResponseErrorAndFreesTheConnection() throws Exception {
        AtomicInteger posts = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request body is read in full before answering, so the exchange completes cleanly
            // on the connection.
            exchange.getRequestBody().readAllBytes();
            // Only POSTs are counted, so a request of any other method gets the success body.
            boolean refused = "POST".equals(exchange.getRequestMethod()) && posts.incrementAndGet() == 1;
            byte[] body = (refused ? "busy" : "{\"errorCode\":0,\"hexRandom\":\"00ff\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(refused ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
            assertTrue(helper.init("127.0.0.1", server.getAddress().getPort(), 3, 1));
            assertEquals(1211, helper.genRandom(1, 2).m_errno);
            // Had the failed response kept the one connection, this call could not get it.
            Svs2ClientHelper.SvsResultData next = helper.genRandom(1, 2);
            assertEquals(0, next.m_errno);
            assertEquals("00ff", next.m_hexRandom);
        } finally {
            server.stop(0);
        }
    }
}
