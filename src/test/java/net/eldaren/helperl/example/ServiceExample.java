package net.eldaren.helperl.example;

import com.ericsson.otp.erlang.OtpMbox;
import com.ericsson.otp.erlang.OtpNode;

import net.eldaren.helperl.ET;
import net.eldaren.helperl.processes.ESimpleService;

/**
 * The library's one example: runs an echo service on a registered mailbox, sends it a request and
 * a ping from a second mailbox, prints both replies and stops it. Needs epmd running.
 */
public class ServiceExample {

    static class EchoService extends ESimpleService {
        EchoService(OtpNode node, String name) {
            super(node, name);
        }

        @Override
        protected void notifyReceived(ESSRequest request) {
            request.respond(ET.eTuple(ET.eAtom("echo"), request.request));
        }
    }

    public static void main(String[] args) throws Exception {
        // The time suffix keeps the node name unique across runs.
        OtpNode node = new OtpNode("helperl_example_" + System.currentTimeMillis());
        new EchoService(node, "echo");
        OtpMbox client = node.createMbox();

        // The reply goes to client.self(), and the ref pairs it with this request.
        client.send("echo", ET.eTuple(ET.eAtom("request"), client.self(), ET.eRef(node), ET.eAtom("hello")));
        // receive waits up to 5000 ms and returns null on timeout.
        System.out.println("reply to request: " + client.receive(5000));

        client.send("echo", ET.eTuple(ET.eAtom("ping"), client.self(), ET.eRef(node)));
        System.out.println("reply to ping: " + client.receive(5000));

        // The atom stop ends the service before the node closes.
        client.send("echo", ET.eAtom("stop"));
        node.close();
    }
}
