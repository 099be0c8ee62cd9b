/*
 * Runs one login session on its own thread: it asks a login server for a chat host, port, domain
 * and keys, logs in to that host, then reads packets until closed, kicked, timed out or failed.
 * Outgoing packets go through send() onto the heartbeat sender's queue once the session is ready.
 * Incoming packets go onto the receiver's queue and are processed one at a time on this thread.
 * Status, close and quit messages go out through receiver.dispatch. start() must be called before
 * close() has any effect, and close() blocks until run() has finished its cleanup.
 */
package com.taldelor.net.connection;

import com.taldelor.absl.AbsHttpQueue;
import com.taldelor.net.Connection;
import com.taldelor.net.ConnectionListener;
import com.taldelor.net.Packet;
import com.taldelor.net.PacketType;
import com.taldelor.net.message.CloseMessage;
import com.taldelor.net.message.EndMessage;
import com.taldelor.net.message.QuitMessage;
import com.taldelor.net.message.StatusMessage;
import com.taldelor.net.online.UserLoginRequest;
import com.taldelor.net.online.InfoResponse;
import com.taldelor.net.online.KickPacket;
import com.taldelor.net.online.LoginRequest;
import com.taldelor.net.online.UserLoginResponse;
import com.taldelor.net.types.ElementType;
import com.taldelor.net.types.LoginType;
import com.taldelor.utils.DesCipher;
import com.taldelor.utils.Log;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoginThread extends Thread {

    /**
     * Login server address read by run(); since it is static, a change affects every instance
     * started afterwards.
     */
    public static String host = "login.server.example";
    public static int port = 8888;

    private static String encryptKey = "";
    private static byte[] emptyBytes = {};

    private static long timeout = 30000;
    private boolean serverKicked;
    private String domain;
    /**
     * Set in run() from encryptKey and the keys sent by the login server, through
     * DesCipher.xorWithKey.
     */
    byte[] encKey;
    private byte[] keys;
    long userId;
    private boolean closing;
    /**
     * Guarded by lock: send() only queues packets while this is true, and run() sets it only after
     * both logins succeed and clears it before shutdown.
     */
    private boolean ready;
    private boolean loggedIn;
    /**
     * True when the last reported status was non-zero; in that case run() skips the CloseMessage
     * at the end.
     */
    private boolean failed;
    private boolean stopRequested;
    private boolean started;
    private boolean finished;
    private HeartbeatThread sender;
    private ReceiveThread receiver;
    private LoginType loginType;
    private String appKey;
    private String packageName;
    private String userAgent;
    private String userName;
    private AbsHttpQueue httpQueue;

    private Connection loginConnection, connection;
    /**
     * Counts replies still expected. run() decrements it for each received packet whose request
     * command id is above zero, and ends the session when a read times out while it is above zero.
     */
    AtomicInteger pendingCount;
    AtomicInteger counter;

    ConnectionListener listener;
    /**
     * Guards ready and loggedIn between send(), other callers and the run thread; it is separate
     * from the instance monitor that close() waits on.
     */
    private Object lock;
    private boolean destroyed;

    {
        // Each instance builds its own two connections and helper threads; the sender writes to
        // the chat connection and the receiver is given the sender.
        serverKicked = false;
        closing = false;
        ready = false;
        loggedIn = false;
        failed = false;
        stopRequested = false;
        started = false;
        finished = false;
        pendingCount = new AtomicInteger();
        counter = new AtomicInteger(0);
        lock = new Object();
        destroyed = false;

        loginConnection = new SocketConnection();
        connection = new SocketConnection();
        sender = new HeartbeatThread(this, connection);
        receiver = new ReceiveThread(this, sender);
    }

    public LoginThread(ConnectionListener listener, String appKey, String packageName,
                       LoginType loginType, String userName,
                       AbsHttpQueue httpQueue, String userAgent) {
        this.listener = listener;
        this.userName = userName;
        this.appKey = appKey;
        this.packageName = packageName;
        this.loginType = loginType;
        this.httpQueue = httpQueue;
        this.userAgent = userAgent;
        // The heartbeat sender starts at construction, so it runs even if this thread is never
        // started.
        sender.start();
    }

    /**
     * Any non-zero status sets failed, e.g. reportStatus(5), and a later reportStatus(0) clears
     * it; a StatusMessage is then handed to the receiver.
     */
    private void reportStatus(int status) {
        if (status == 0)
            failed = false;
        else
            failed = true;
        StatusMessage statusmessage = new StatusMessage();
        statusmessage.setStatus(status);
        receiver.dispatch(statusmessage);
    }

    private void setDomain(String domain) {
        this.domain = domain;
    }

    private void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    private void setEncKey(byte[] keys) {
        this.encKey = keys;
    }

    private String getDomain() {
        return this.domain;
    }

    private byte[] getEncKey() {
        return this.encKey;
    }

    private byte[] getKeys() {
        return this.keys;
    }

    private long getUserId() {
        return this.userId;
    }

    private boolean isFinished() {
        return this.finished;

    }

    /**
     * Does nothing before start() or after an earlier close. Otherwise it flags the stop, closes
     * both sockets so a blocked read in run() fails, and waits on this object until run() sets
     * finished and calls notifyAll.
     */
    public final synchronized void close() {
        if (!started || destroyed)
            return;
        stopRequested = true;
        closing = true;
        destroyed = true;
        try {
            if (this.loginConnection != null)
                loginConnection.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.connection != null)
                connection.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If run() has already finished, nothing would ever wake the wait, so return here.
        if (!started || finished)
            return;
        try {
            // wait() releases this monitor, which run() needs for its final synchronized block.
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null packets are ignored; a packet sent while not ready gets state 2 and goes to
     * listener.onSendFailed instead of the queue.
     */
    public final void send(Packet packet) {
        if (packet == null)
            return;
        synchronized (lock) {

            if (ready) {
                try {
                    this.sender.queue.put(packet);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        packet.setState(2);
        this.listener.onSendFailed(packet);
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public final void run() {

        super.run();

        // Every path through the loop body either breaks or clears ret, so the login sequence runs
        // at most once.
        boolean ret = true;

        while (ret) {
            // connect to loginserver
            try {
                Log.d("", "loginip : " + this.host);
                // A failed connect or exchange at any step ends the session with status 5; a
                // non-zero code from the login server reports 2, and one from the chat server
                // reports 3.
                loginConnection.connect(this.host, this.port);
            } catch (Exception e) {
                // unable to connect to the login server
                e.printStackTrace();
                closing = true;
                reportStatus(5);
                break;
            }

            // build the login request
            LoginRequest loginRequest = (LoginRequest) PacketType.C2L_REQ_LOGIN_API
                    .newPacket();
            // A fixed user agent string is used when none was given.
            loginRequest.setLoginData(emptyBytes,
                    (byte) ElementType.ELT_USERID.ordinal(), userName, "",
                    appKey, (byte) loginType.ordinal(), packageName,
                    userAgent == null ? "TaldelorAPI 1.0" : userAgent);

            InfoResponse infoRsp;
            // send the login request and read the response
            try {
                loginConnection.sendPacket(loginRequest);
                Packet packet = loginConnection.receivePacket();
                infoRsp = (InfoResponse) packet.decrypt();

                if (infoRsp.getCode() != 0) {
                    // the login server rejected the request
                    loginConnection.close();
                    closing = true;
                    reportStatus(2);
                    break;
                }
            } catch (Exception e) {
                // send/recv failed
                e.printStackTrace();
                loginConnection.close();
                closing = true;
                reportStatus(5);
                break;
            }

            // The login server connection is needed only for this single request and reply.
            try {
                loginConnection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String server = infoRsp.getChatHost();
            int port = infoRsp.getChatPort();
            setDomain(infoRsp.getAddress());
            keys = infoRsp.getKey();
            setEncKey(DesCipher.xorWithKey(encryptKey, keys));

            // The HTTP queue gets the same domain and keys before the chat connection is tried.
            httpQueue.setDomain(domain);
            httpQueue.setKeys(keys);

            // connect to the server assigned by loginserver
            try {
                connection.connect(server, port);

            } catch (Exception e) {
                e.printStackTrace();
                reportStatus(5);
                break;
            }

            // read the response
            Packet packet = null;
            UserLoginRequest userLoginRequest = (UserLoginRequest) PacketType.C2U_REQ_LOGIN_API
                    .newPacket();
            userLoginRequest.setPayload(emptyBytes, "Android", keys);
            try {
                connection.sendPacket(userLoginRequest);
                packet = connection.receivePacket();
                UserLoginResponse response = (UserLoginResponse) packet
                        .decrypt();
                if (response.getCode() != 0) {
                    // userlogin failed
                    closing = true;
                    reportStatus(3);
                    break;
                }

                userId = response.getUserId();
                listener.onLoggedIn(userId);
            } catch (Exception e) {
                e.printStackTrace();
                reportStatus(5);
                break;
            }

            // Both flags are set under lock, so send() starts queueing only after the chat login
            // has succeeded.
            synchronized (lock) {
                loggedIn = true;
                ready = true;
            }
            reportStatus(0);

            // Reads time out after the interval set in SocketConnection; a timeout with no pending
            // replies just loops again.
            while (!closing) {
                try {
                    // receivePacket() may throw SocketTimeoutException without declaring it
                    if (false) {
                        throw (SocketTimeoutException) null;
                    }
                    packet = connection.receivePacket();
                    Log.d("", "receive data from server" + packet);
                    // Null means an unknown packet type or one that failed to initialize, so it is
                    // skipped.
                    if (packet == null)
                        continue;

                    // A kick ends the session without queueing the packet, and the close reason
                    // becomes 4.
                    if (packet instanceof KickPacket) {
                        serverKicked = true;
                        ret = false;
                        break;
                    }

                    receiver.queue.put(packet);

                    if (packet.getRequestCommandId() > 0) {
                        pendingCount.decrementAndGet();
                    }

                } catch (SocketTimeoutException e) {
                    Log.d("", "timeout check - >" + e.getMessage());
                    if (pendingCount.get() > 0) {
                        Log.d("", "timeout check -> " + pendingCount.get()
                                + " package timeout.");
                        ret = false;
                        break;
                    } else {
                        Log.d("", "timeout check - > notimeout");
                        continue;
                    }

                } catch (Exception e) {
                    // something bad happened
                    e.printStackTrace();
                    ret = false;
                    break;
                }

                // process incoming packet
                if (!receiver.processNext()) {
                    // A false result from processing the next queued packet ends the session.
                    ret = false;
                    break;
                }
            }
            // the connection was closed: do not log in again
            ret = false;
        }
        // Cleared first, so send() rejects new packets while the helpers shut down.
        synchronized (lock) {
            this.ready = false;
        }

        // cleanup sender thread
        sender.setRunning(false);
        // An EndMessage is put on each helper queue after its running flag is cleared, so a thread
        // blocked taking from that queue receives an item.
        try {
            sender.queue.put(new EndMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        receiver.setRunning(false);
        // cleanup receiver thread
        try {
            receiver.queue.put(new EndMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // Waits for the sender thread to exit before the receiver's queues are drained.
            sender.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        receiver.drainQueues();
        synchronized (lock) {
            this.loggedIn = false;
        }
        // logout

        if (!failed) {
            // Reason 0 when close() requested the stop, 4 when the server kicked, and 5 for any
            // other end, such as a read error or a reply timeout.
            CloseMessage disconnect = new CloseMessage();
            if (stopRequested)
                disconnect.setReason(0);
            else if (this.serverKicked)
                disconnect.setReason(4);
            else
                disconnect.setReason(5);

            receiver.dispatch(disconnect);
        }
        // The QuitMessage is dispatched on every exit path, after any CloseMessage.
        QuitMessage quit = new QuitMessage();
        receiver.dispatch(quit);

        // Done under the same monitor close() waits on, so close() either sees finished or is
        // woken by notifyAll.
        synchronized (this) {
            this.finished = true;
            this.destroyed = true;
            notifyAll();
        }
    }

    @Override
    public final synchronized void start() {
        // Recorded so close() can tell whether run() will ever reach notifyAll.
        this.started = true;
        super.start();
    }
}
