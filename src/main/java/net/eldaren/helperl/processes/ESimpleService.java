/*
 * Runs a daemon thread per instance that receives Erlang terms on a mailbox and dispatches them.
 * The bare atom stop ends the loop. {ping, Pid, Ref} is answered with {pong, Ref}. {request, Pid,
 * Ref, Request} is wrapped in an ESSRequest and handed to the subclass's notifyReceived, and
 * anything else goes to notifyBadMessage. Replies go out as {response, Ref, Response} through a
 * second mailbox, tx, with sends serialized by locking it. Decode errors, exit signals and runtime
 * exceptions also end the loop, each reported through a hook, and then both mailboxes are closed.
 */
package net.eldaren.helperl.processes;

import com.ericsson.otp.erlang.OtpErlangAtom;
import com.ericsson.otp.erlang.OtpErlangDecodeException;
import com.ericsson.otp.erlang.OtpErlangExit;
import com.ericsson.otp.erlang.OtpErlangObject;
import com.ericsson.otp.erlang.OtpErlangPid;
import com.ericsson.otp.erlang.OtpErlangTuple;
import com.ericsson.otp.erlang.OtpMbox;
import com.ericsson.otp.erlang.OtpNode;

import net.eldaren.helperl.ET;
import net.eldaren.helperl.util.DataUtils;

public abstract class ESimpleService
        implements Runnable {

    /**
     * Atoms compared against incoming messages (stop, request, ping) and used as tags on outgoing
     * replies (response, pong).
     */
    private static final OtpErlangAtom stopAtom = ET.eAtom("stop");
    private static final OtpErlangAtom requestAtom = ET.eAtom("request");
    private static final OtpErlangAtom responseAtom = ET.eAtom("response");
    private static final OtpErlangAtom pingAtom = ET.eAtom("ping");
    private static final OtpErlangAtom pongAtom = ET.eAtom("pong");

    /**
     * One decoded request message; respond sends the reply through the owning service, tagged with
     * the caller's ref so the caller can match it.
     */
    protected class ESSRequest {
        public final OtpErlangPid from;
        public final OtpErlangObject ref;
        public final OtpErlangObject request;

        public ESSRequest(OtpErlangPid from, OtpErlangObject ref, OtpErlangObject request) {
            this.from = from;
            this.ref = ref;
            this.request = request;
        }

        public void respond(OtpErlangObject response) {
            ESimpleService.this.sendResponse(from, ref, response);
        }

        @Override
        public String toString() {
            return "ESSRequest{" +
                    "from=" + from +
                    ", ref=" + ref +
                    ", request=" + request +
                    '}';
        }
    }

    protected final OtpNode node;
    protected final OtpMbox mbox;
    /**
     * Anonymous mailbox used only by sendResponse; callers on any thread reach it under a lock on
     * itself.
     */
    protected final OtpMbox tx;
    protected final String name;

    private final Thread thread;
    /**
     * Written by the loop thread on stop or error and read by sendResponse from other threads,
     * hence volatile; once false it is never set true again.
     */
    private volatile boolean isRunning;

    protected ESimpleService(OtpNode node) {
        this(node, null);
    }

    protected ESimpleService(OtpNode node, String name) {
        // The name is trimmed first; if the result is empty the mailbox is not registered, and the
        // name field keeps the trimmed value.
        name = DataUtils.trim(name);
        this.node = node;
        this.mbox = DataUtils.isEmpty(name) ? node.createMbox() : node.createMbox(name);
        this.tx = node.createMbox();
        this.name = name;

        // Must be true before the thread starts, since run loops only while it holds.
        this.isRunning = true;

        this.thread = new Thread(this);
        // Daemon, so a service blocked in receive does not keep the JVM alive.
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public String getName() {
        return this.name;
    }

    public OtpErlangPid getPid() {
        return this.mbox.self();
    }

    public OtpErlangPid self() {
        return getPid();
    }

    protected void sendResponse(ESSRequest request, OtpErlangObject response) {
        sendResponse(request.from, request.ref, response);
    }

    protected void sendResponse(OtpErlangPid to, OtpErlangObject ref, OtpErlangObject response) {
        // Once the loop has stopped, responses are dropped without sending.
        if (isRunning) {
            synchronized (tx) {
                tx.send(to, ET.eTuple(responseAtom, ref, response));
            }
        }
    }

    /**
     * Runs on the loop thread for each well-formed request; the next message, including ping or
     * stop, waits until it returns.
     */
    protected abstract void notifyReceived(ESSRequest request);

    protected void notifyBadMessage(OtpErlangObject msg) {
        /* default no-op */
    }

    protected void notifyExitSignal(Exception e) {
        /* default no-op */
    }

    protected void notifyStopOnError(Exception e) {
        /* default no-op */
    }

    protected void notifyStop() {
        /* default no-op */
    }


    @Override
    public void run() {
        while (isRunning) {
            try {
                // Blocks without a timeout until a message arrives or the mailbox fails.
                OtpErlangObject msg = mbox.receive();

                // Only the bare atom ends the loop; a tuple such as {stop} reaches
                // notifyBadMessage instead.
                if (msg instanceof OtpErlangAtom && ((OtpErlangAtom) msg).atomValue().equals(stopAtom.atomValue())) {
                    notifyStop();
                    isRunning = false;
                } else if (isPingMessage(msg)) {
                    replyToPingMessage(msg, mbox);
                } else if (isRequestMessage(msg)) {
                    OtpErlangTuple tuple = (OtpErlangTuple) msg;
                    // These casts hold because isRequestMessage checked for arity 4 and a pid at
                    // element 1; ref and request may be any term.
                    OtpErlangPid from = (OtpErlangPid) tuple.elementAt(1);
                    OtpErlangObject ref = tuple.elementAt(2);
                    OtpErlangObject request = tuple.elementAt(3);

                    notifyReceived(new ESSRequest(from, ref, request));
                } else {
                    notifyBadMessage(msg);
                }

            } catch (OtpErlangDecodeException e) {
                notifyStopOnError(e);
                isRunning = false;
            } catch (OtpErlangExit e) {
                notifyExitSignal(e);
                isRunning = false;
            } catch (RuntimeException e) {
                notifyStopOnError(e);
                isRunning = false;
            }
        }

        // Once stopped, the registered name and both mailboxes are released from the node.
        mbox.close();
        tx.close();
    }

    private boolean isRequestMessage(OtpErlangObject msg) {
        boolean isGoodMessage;

        // Accepts only {request, Pid, Ref, Request}; elements 2 and 3 are not checked.
        if (!(msg instanceof OtpErlangTuple)) {
            isGoodMessage = false;
        } else {
            OtpErlangTuple tuple = (OtpErlangTuple) msg;

            if (tuple.arity() != 4) {
                isGoodMessage = false;
            } else if (!(tuple.elementAt(0) instanceof OtpErlangAtom)) {
                isGoodMessage = false;
            } else if (!requestAtom.equals(tuple.elementAt(0))) {
                isGoodMessage = false;
            } else if (!(tuple.elementAt(1) instanceof OtpErlangPid)) {
                isGoodMessage = false;
            } else {
                isGoodMessage = true;
            }
        }

        return isGoodMessage;
    }

    /**
     * Element 1 must be a pid; {ping, NotAPid, Ref} is handed to notifyBadMessage.
     */
    private boolean isPingMessage(OtpErlangObject msg) {
        return msg instanceof OtpErlangTuple &&
                ((OtpErlangTuple) msg).arity() == 3 &&
                ((OtpErlangTuple) msg).elementAt(0).equals(pingAtom) &&
                ((OtpErlangTuple) msg).elementAt(1) instanceof OtpErlangPid;
    }

    /**
     * Answers from the receiving mailbox rather than tx, echoing the caller's ref unchanged, e.g.
     * {ping, P, 7} gets {pong, 7}.
     */
    private void replyToPingMessage(OtpErlangObject msg, OtpMbox mbox) {
        OtpErlangPid from = (OtpErlangPid) ((OtpErlangTuple) msg).elementAt(1);
        OtpErlangObject ref = ((OtpErlangTuple) msg).elementAt(2);

        mbox.send(from, ET.eTuple(pongAtom, ref));
    }

}
