package push;

import com.google.gson.GsonBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Acknowledgement;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Credential;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.HeartbeatInit;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.HeartbeatResponse;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Message;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.MessageCMD;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Response;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.ServiceBind;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Push server stand-in for the push client (com.rentato.push), on 127.0.0.1 only, state in memory.
 * It speaks the client's framing: a 12-byte big-endian header (label | MessageCMD number | body length),
 * then the MessageRouting protobuf body. It answers HEARTBEAT_INIT / HEARTBEAT with HEARTBEAT_RESPONSE
 * (delay in seconds), DEVICE_REGISTER with a CREDENTIAL, AUTH with a RESPONSE ("Success" for a credential
 * it handed out), SERVICE_BIND / SERVICE_UNBIND with SERVICE_BIND_UPDATE (echoing the label; a bind
 * without a client id gets a new one), and every ACKNOWLEDGEMENT with RESPONSE "Success", recording device
 * and app acks per message uid. push(..) sends a MESSAGE (label 0, to "cid.appId@dev", content the JSON
 * MyQBReceiver reads) to a bound client id, or queues it until that client id is bound.
 * main(): port from args[0] (default 5757); a line "push <clientId> <text>" on stdin, or sent to the admin
 * port (the push port + 1, e.g. with nc), pushes a text message; "pushurl <clientId> <url> <text>" a link
 * message (contenttype "02", content the url). The log names the client id each bind hands out.
 */
public class PushServer {

    private static final String USAGE = "push <clientId> <text> | pushurl <clientId> <url> <text>";

    private final ServerSocket server;
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
    private final Map<String, String> credentials = new HashMap<String, String>();   // device id -> key
    private final Map<String, String> appOfClient = new HashMap<String, String>();   // client id -> app id
    private final Map<String, Conn> bound = new HashMap<String, Conn>();             // client id -> link
    private final Map<String, List<Message>> queued = new HashMap<String, List<Message>>();
    private final Map<String, int[]> acks = new HashMap<String, int[]>();            // uid -> {device, app}
    private int nextId = 1;
    private int heartbeatDelay = 60;
    private int lastHeartbeatDelay;
    private int heartbeats;
    private int logins;
    private boolean verbose;

    private final Thread accept;

    public PushServer(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Conn conn = new Conn(server.accept());
                        conns.add(conn);
                        Thread reader = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                conn.serve();
                            }
                        }, "push-conn");
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "push-accept");
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Closes the port (free again on return: the accept thread has let go of it) and every client link. */
    public void stop() {
        try {
            server.close();
            accept.join();
        } catch (IOException | InterruptedException ignored) {
        }
        dropConnections();
    }

    /** Closes every client link (the server keeps listening), as a server restart or network loss would. */
    public void dropConnections() {
        for (Conn conn : conns) {
            conn.close();
        }
    }

    /** Pushes a text message ("01") to a client id; appId null = the app the id was bound for. Returns the uid. */
    public String push(String clientId, String appId, String message) {
        return push(null, clientId, appId, message, message, "01");
    }

    /**
     * Pushes a message with uid (null = a new one; a used uid pushes the same message again). content is
     * userinfo.content (text or url), contentType "01" text, "02" url, "03" app. Returns the uid.
     */
    public String push(String uid, String clientId, String appId, String message, String content, String contentType) {
        Conn conn;
        Message msg;
        synchronized (this) {
            if (uid == null) {
                uid = "m" + nextId++;
            }
            if (appId == null) {
                appId = appOfClient.get(clientId);
            }
            if (appId == null) {
                throw new IllegalArgumentException("Unknown client id " + clientId);
            }
            Map<String, Object> userinfo = new LinkedHashMap<String, Object>();
            userinfo.put("content", content);
            userinfo.put("messageno", uid);
            userinfo.put("contenttype", contentType);
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("message", message);
            json.put("userinfo", userinfo);
            msg = Message.newBuilder().setUid(uid).setTo(clientId + "." + appId + "@dev").setFrom("push-server")
                    .setDate(System.currentTimeMillis()).setExpire(86400).setBroadcast(false)
                    .setContent(ByteString.copyFrom(new GsonBuilder().disableHtmlEscaping().create().toJson(json),
                            StandardCharsets.UTF_8)).build();
            conn = appId.equals(appOfClient.get(clientId)) ? bound.get(clientId) : null;
            if (conn == null) {
                queue(clientId, msg);
                return uid;
            }
        }
        if (!conn.send(0, MessageCMD.MESSAGE, msg)) {
            synchronized (this) {
                queue(clientId, msg);
            }
        }
        return uid;
    }

    private void queue(String clientId, Message msg) {
        List<Message> list = queued.get(clientId);
        if (list == null) {
            queued.put(clientId, list = new ArrayList<Message>());
        }
        list.add(msg);
    }

    /** Client ids currently bound for the app id on a live link. */
    public synchronized Set<String> boundClients(String appId) {
        TreeSet<String> ids = new TreeSet<String>();
        for (Map.Entry<String, Conn> e : bound.entrySet()) {
            if (appId.equals(appOfClient.get(e.getKey()))) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    /** Device-level acks (is_app_ack=false) seen for the uid. */
    public synchronized int deviceAcks(String uid) {
        return acks.containsKey(uid) ? acks.get(uid)[0] : 0;
    }

    /** App-level acks (is_app_ack=true) seen for the uid. */
    public synchronized int appAcks(String uid) {
        return acks.containsKey(uid) ? acks.get(uid)[1] : 0;
    }

    /** Messages queued for the client id (not yet sent, it is not bound). */
    public synchronized int queuedFor(String clientId) {
        return queued.containsKey(clientId) ? queued.get(clientId).size() : 0;
    }

    /** Delay (seconds) given in the next HEARTBEAT_RESPONSE. */
    public synchronized void setHeartbeatDelay(int seconds) {
        heartbeatDelay = seconds;
    }

    /** Delay given in the last HEARTBEAT_RESPONSE sent, 0 before any. */
    public synchronized int lastHeartbeatDelay() {
        return lastHeartbeatDelay;
    }

    /** Periodic HEARTBEAT frames received (not counting HEARTBEAT_INIT). */
    public synchronized int heartbeats() {
        return heartbeats;
    }

    /** Successful AUTHs, i.e. completed connects. */
    public synchronized int logins() {
        return logins;
    }

    private void log(String text) {
        if (verbose) {
            System.out.println("[push] " + text);
        }
    }

    /** One client link: reads frames, answers them, and writes pushes. */
    private class Conn {
        private final Socket socket;
        private final DataOutputStream out;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                for (;;) {
                    int label = in.readInt();
                    MessageCMD type = MessageCMD.forNumber(in.readInt());
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    log("<- " + type + " label=" + label);
                    handle(label, type, body);
                }
            } catch (IOException e) {
                log("link closed: " + e);
            } finally {
                close();
            }
        }

        private void handle(int label, MessageCMD type, byte[] body) throws IOException {
            if (type == null) {
                return;
            }
            switch (type) {
                case HEARTBEAT_INIT:
                    log("   " + HeartbeatInit.parseFrom(body).toString().replace('\n', ' '));
                    // fall through
                case HEARTBEAT: {
                    int delay;
                    synchronized (PushServer.this) {
                        if (type == MessageCMD.HEARTBEAT) {
                            heartbeats++;
                        }
                        delay = lastHeartbeatDelay = heartbeatDelay;
                    }
                    send(label, MessageCMD.HEARTBEAT_RESPONSE, HeartbeatResponse.newBuilder().setDelay(delay).build());
                    break;
                }
                case DEVICE_REGISTER: {
                    Credential credential;
                    synchronized (PushServer.this) {
                        credential = Credential.newBuilder().setId("dev-" + nextId++)
                                .setSecureKey(UUID.randomUUID().toString()).build();
                        credentials.put(credential.getId(), credential.getSecureKey());
                    }
                    send(label, MessageCMD.CREDENTIAL, credential);
                    break;
                }
                case AUTH: {
                    Credential credential = Credential.parseFrom(body);
                    boolean known;
                    synchronized (PushServer.this) {
                        known = credential.getSecureKey().equals(credentials.get(credential.getId()));
                        if (known) {
                            logins++;
                        }
                    }
                    send(label, MessageCMD.RESPONSE, Response.newBuilder().setStatus(known ? "Success" : "Unauthorized").build());
                    break;
                }
                case SERVICE_BIND: {
                    ServiceBind bind = ServiceBind.parseFrom(body);
                    String appId = bind.getApplicationId();
                    if (appId.isEmpty()) {
                        send(label, MessageCMD.RESPONSE, Response.newBuilder().setStatus("No application id.").build());
                        break;
                    }
                    String clientId = bind.getClientId();
                    List<Message> pending;
                    synchronized (PushServer.this) {
                        if (clientId.isEmpty() || "null".equalsIgnoreCase(clientId)) {
                            clientId = "c" + nextId++;
                        }
                        appOfClient.put(clientId, appId);
                        bound.put(clientId, this);
                        pending = queued.remove(clientId);
                    }
                    log("   bound " + appId + " to client id " + clientId + " (push " + clientId + " <text>)");
                    send(label, MessageCMD.SERVICE_BIND_UPDATE, ServiceBind.newBuilder().setApplicationId(appId).setClientId(clientId).build());
                    if (pending != null) {
                        for (Message msg : pending) {
                            if (!send(0, MessageCMD.MESSAGE, msg)) {
                                synchronized (PushServer.this) {
                                    queue(clientId, msg);
                                }
                            }
                        }
                    }
                    break;
                }
                case SERVICE_UNBIND: {
                    ServiceBind unbind = ServiceBind.parseFrom(body);
                    log("   unbound " + unbind.getApplicationId() + " from client id " + unbind.getClientId());
                    synchronized (PushServer.this) {
                        if (bound.get(unbind.getClientId()) == this) {
                            bound.remove(unbind.getClientId());
                        }
                    }
                    send(label, MessageCMD.SERVICE_BIND_UPDATE, unbind);
                    break;
                }
                case ACKNOWLEDGEMENT: {
                    Acknowledgement ack = Acknowledgement.parseFrom(body);
                    synchronized (PushServer.this) {
                        int[] seen = acks.get(ack.getUid());
                        if (seen == null) {
                            acks.put(ack.getUid(), seen = new int[2]);
                        }
                        seen[ack.getIsAppAck() ? 1 : 0]++;
                    }
                    log("   ack " + ack.getUid() + (ack.getIsAppAck() ? " (app)" : " (device)"));
                    send(label, MessageCMD.RESPONSE, Response.newBuilder().setStatus("Success").build());
                    break;
                }
                default:
                    // upstream MESSAGE and server-only types: nothing to answer
            }
        }

        /** Writes one frame; false if the link is gone. */
        synchronized boolean send(int label, MessageCMD type, MessageLite body) {
            byte[] bytes = body.toByteArray();
            try {
                out.writeInt(label);
                out.writeInt(type.getNumber());
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
                log("-> " + type + " label=" + label);
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            conns.remove(this);
            synchronized (PushServer.this) {
                bound.values().removeIf(c -> c == this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One console or admin line: "push <clientId> <text>" or "pushurl <clientId> <url> <text>"; returns the answer. */
    private String command(String line) {
        String[] parts = line.trim().split("\\s+", 3);
        String[] link = line.trim().split("\\s+", 4);
        try {
            if (parts.length == 3 && "push".equals(parts[0])) {
                return "pushed " + push(parts[1], null, parts[2]);
            } else if (link.length == 4 && "pushurl".equals(link[0])) {
                return "pushed " + push(null, link[1], null, link[3], link[2], "02");
            }
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
        return "usage: " + USAGE;
    }

    public static void main(String[] args) throws IOException {
        final PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 5757);
        server.verbose = true;
        // the admin port (next to the push port) takes the console's lines, e.g. from nc
        final ServerSocket admin = new ServerSocket(server.port() + 1, 50, InetAddress.getByName("127.0.0.1"));
        Thread adminThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (;;) {
                    try (Socket s = admin.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                        Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                        String line;
                        while ((line = in.readLine()) != null) {
                            if (!line.trim().isEmpty()) {
                                String answer = server.command(line);
                                System.out.println("admin: " + line.trim() + " -> " + answer);
                                out.write(answer + "\n");
                                out.flush();
                            }
                        }
                    } catch (IOException e) {
                        System.out.println("admin: " + e);
                    }
                }
            }
        }, "push-admin");
        adminThread.setDaemon(true);
        adminThread.start();
        System.out.println("Push server on 127.0.0.1:" + server.port() + "; type, or send to 127.0.0.1:" + (server.port() + 1)
                + ": " + USAGE);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                System.out.println(server.command(line));
            }
        }
    }
}
