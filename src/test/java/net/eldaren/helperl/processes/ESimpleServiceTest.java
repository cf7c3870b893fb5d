/*
 * Runs a Recorder service on a live OtpNode and drives it from a client mailbox. A request tuple
 * gets a response tuple that carries the same ref, and a ping gets a pong. A message whose reply
 * address is not a pid goes to notifyBadMessage, and the atom stop calls notifyStop, after which
 * requests get no answer.
 */
package net.eldaren.helperl.processes;

import com.ericsson.otp.erlang.OtpErlangObject;
import com.ericsson.otp.erlang.OtpErlangRef;
import com.ericsson.otp.erlang.OtpErlangTuple;
import com.ericsson.otp.erlang.OtpMbox;
import com.ericsson.otp.erlang.OtpNode;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.eldaren.helperl.ET;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ESimpleServiceTest {

    static class Recorder extends ESimpleService {
        /**
         * A blocking queue lets the test wait with a timed poll for callbacks that arrive while
         * the service handles messages.
         */
        final BlockingQueue<OtpErlangObject> seen = new LinkedBlockingQueue<>();

        Recorder(OtpNode node, String name) {
            super(node, name);
        }

        @Override
        protected void notifyReceived(ESSRequest request) {
            request.respond(ET.eTuple(ET.eAtom("got"), request.request));
        }

        @Override
        protected void notifyBadMessage(OtpErlangObject msg) {
            seen.add(msg);
        }

        @Override
        protected void notifyStop() {
            seen.add(ET.eAtom("stopped"));
        }
    }

    @Test
    public void servesRequestsPingsAndStop() throws Exception {
        OtpNode node = new OtpNode("helperl_test_" + System.nanoTime());
        try {
            Recorder service = new Recorder(node, "svc");
            // A blank name still gives a working service, reached through its pid.
            Recorder anonymous = new Recorder(node, " ");
            OtpMbox client = node.createMbox();
            OtpErlangRef ref = ET.eRef(node);

            client.send("svc", ET.eTuple(ET.eAtom("request"), client.self(), ref, ET.eAtom("hi")));
            assertEquals(ET.eTuple(ET.eAtom("response"), ref, ET.eTuple(ET.eAtom("got"), ET.eAtom("hi"))),
                    client.receive(5000));

            client.send(anonymous.getPid(), ET.eTuple(ET.eAtom("ping"), client.self(), ref));
            assertEquals(ET.eTuple(ET.eAtom("pong"), ref), client.receive(5000));

            // The reply slot holds an atom instead of a pid, so the tuple is passed to
            // notifyBadMessage unchanged and not answered.
            OtpErlangTuple bad = ET.eTuple(ET.eAtom("request"), ET.eAtom("notapid"), ref, 1);
            client.send("svc", bad);
            assertEquals(bad, service.seen.poll(5, TimeUnit.SECONDS));
            OtpErlangTuple badPing = ET.eTuple(ET.eAtom("ping"), ET.eAtom("notapid"), ref);
            client.send("svc", badPing);
            assertEquals(badPing, service.seen.poll(5, TimeUnit.SECONDS));

            client.send("svc", ET.eAtom("stop"));
            assertEquals(ET.eAtom("stopped"), service.seen.poll(5, TimeUnit.SECONDS));
            client.send("svc", ET.eTuple(ET.eAtom("request"), client.self(), ref, 1));
            // After stop, a well-formed request gets no reply within 300 ms.
            assertNull(client.receive(300));
        } finally {
            // The node is closed in finally so that its mailboxes are shut down even when an
            // assertion fails.
            node.close();
        }
    }
}
