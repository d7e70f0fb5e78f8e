/*
 * Checks that Svs2ClientHelper, given two addresses by initServers and a third by the
 * svs.service.addrs property, spreads requests evenly over three SvsStubServer instances and keeps
 * working after one stops. Each server counts the POSTs it answers, and the test asserts those
 * counts before and after stopping server a.
 */
package com.meltevo.svs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltevo.svs.client.Svs2ClientHelper.SvsResultData;
import com.meltevo.svs.stub.SvsStubServer;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * initServers with two stand-ins and a third from svs.service.addrs: requests go round all of them,
 * and go on when one stops.
 */
class SeveralServersTest {

    @Test
    void requestsSpreadOverAllServersAndSurviveOneStopping() throws Exception {
        SvsStubServer a = new SvsStubServer(0, -1).start();
        SvsStubServer b = new SvsStubServer(0, -1).start();
        SvsStubServer c = new SvsStubServer(0, -1).start();
        // Set before initServers, because the third address is expected to come from this
        // property. System properties are JVM-wide, so it is cleared in finally.
        System.setProperty("svs.service.addrs", "127.0.0.1:" + c.httpPort());
        try {
            Svs2ClientHelper helper = Svs2ClientHelper.getInstance();
            assertTrue(helper.initServers("127.0.0.1:" + a.httpPort(), "127.0.0.1:" + b.httpPort()));
            for (int i = 0; i < 6; i++) {
                assertEquals(0, helper.genRandom(1, 8).m_errno);
            }
            assertEquals(2, a.requests.get());
            assertEquals(2, b.requests.get());
            assertEquals(2, c.requests.get());

            a.stop();
            byte[] data = "still served".getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < 3; i++) {
                SvsResultData signed = helper.cdbSignData(data, "testuser");
                assertEquals(0, signed.m_errno, signed.m_message);
                assertEquals(0, helper.cdbVerifySign(data, signed.m_b64SignedData, "testuser").m_errno);
            }
            assertEquals(2, a.requests.get());
            // Each of the three rounds sends two requests, a sign and a verify. That puts 6 more
            // on b and c on top of their earlier 2 + 2.
            assertEquals(4 + 6, b.requests.get() + c.requests.get());
        } finally {
            System.clearProperty("svs.service.addrs");
            b.stop();
            c.stop();
        }
    }
}
