/*
 * Stand-in for the home gateway (a device) and its relay server, which cannot be had here: a small program that
 * answers the app's frames on loopback (UDP 9881 discovery, TCP 9882 local, TCP 9889 relay) from its own state
 * (gateway.Home, loaded from home.txt) and changes that state on each command. Not the real firmware.
 *
 * Frame: AA len(LE, 11+n) dest4 src4 initiator seq cmd data[n] checksum 55; checksum = sum of the len bytes after the
 * length field. Replies carry seq|0x80 and the request's command; unsolicited frames carry seq < 0x80.
 * Layouts follow the app's ConnectService, DevInfoAdd and the screens that send each command.
 */
package gateway;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GatewayStub {
    public static final int UDP_PORT = 9881, LOCAL_PORT = 9882, RELAY_PORT = 9889;
    static final int MAX_DATA = 1440 - 16;   // the app reads at most 1440 bytes a frame
    static final int GAP_MS = 30;            // spacing of multi-frame answers (the app handles each frame on its own thread)
    /** Its address: loopback, the same setting that points the app at it (-Dtelvator.host, 127.0.0.x). */
    static final String LOOPBACK = System.getProperty("telvator.host", "127.0.0.1");
    /** Error replies (command | 0x80) that the app forwards to its screens (ConnectService's Exception list). */
    static final int[] ERRORS = {0x83, 0x84, 0x85, 0x86, 0x88, 0x89, 0x8A, 0x8B, 0x8C, 0x8D, 0x90, 0x91, 0x92, 0x93,
            0x94, 0x95, 0x99, 0x9A, 0x9E, 0x9F, 0xA0, 0xA1, 0xA2, 0xA4, 0xA5, 0xA8, 0xAA, 0xAC, 0xAD, 0xAE, 0xB0, 0xB1,
            0xDE, 0xDF, 0xE0};

    private final Home home;
    private DatagramSocket udp;
    private final List<ServerSocket> servers = new ArrayList<ServerSocket>();
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private final List<Thread> threads = new ArrayList<Thread>();
    private volatile boolean running;
    private final List<Integer> receivedCmds = new ArrayList<Integer>();     // guarded by itself
    private final List<byte[]> receivedData = new ArrayList<byte[]>();
    private volatile long sensorReportMillis = 20000;
    private int scanIndex;

    private GatewayStub(Home home) { this.home = home; }

    // ================================================================ start / stop

    public static GatewayStub start(String dataFile) throws IOException {
        return start(dataFile, UDP_PORT, LOCAL_PORT, RELAY_PORT);
    }

    public static GatewayStub start(String dataFile, int udpPort, int localPort, int relayPort) throws IOException {
        GatewayStub gw = new GatewayStub(Home.load(dataFile));
        gw.running = true;
        try {
            gw.udp = new DatagramSocket(null);
            gw.udp.setReuseAddress(true);
            gw.udp.bind(new InetSocketAddress(LOOPBACK, udpPort));
            gw.listen(localPort);
            gw.listen(relayPort);
        } catch (IOException e) {
            gw.stop();
            throw e;
        }
        gw.thread("gateway-udp", new Runnable() { public void run() { gw.udpLoop(); } });
        gw.thread("gateway-sensors", new Runnable() { public void run() { gw.sensorLoop(); } });
        gw.log("gateway stand-in on " + LOOPBACK + " udp " + udpPort + ", tcp " + localPort + " and " + relayPort);
        return gw;
    }

    private void listen(final int port) throws IOException {
        final ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(LOOPBACK, port));
        servers.add(ss);
        thread("gateway-tcp-" + port, new Runnable() {
            public void run() {
                while (running) {
                    try {
                        Socket s = ss.accept();
                        Client c = new Client(s, port);
                        clients.add(c);
                        if (!running) { c.close(); break; }
                        thread("gateway-client-" + port, c);
                    } catch (IOException e) {
                        if (running) log("accept on " + port + ": " + e);
                    }
                }
            }
        });
    }

    private void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        synchronized (threads) { threads.add(t); }
        t.start();
    }

    /** Closes every socket and client; a new start() on the same ports works afterwards. */
    public void stop() {
        running = false;
        if (udp != null) udp.close();
        for (ServerSocket s : servers) { try { s.close(); } catch (IOException ignored) { } }
        for (Client c : clients) c.close();
        clients.clear();
        synchronized (threads) {
            for (Thread t : threads) t.interrupt();
            for (Thread t : threads) { try { t.join(1000); } catch (InterruptedException ignored) { } }
            threads.clear();
        }
    }

    /** Starts with args[0] (default stubs/gateway/home.txt); --params-unset starts with the system-parameters flag unset. */
    public static void main(String[] args) throws Exception {
        String file = "stubs/gateway/home.txt";
        boolean unset = false;
        for (String a : args) {
            if (a.equals("--params-unset")) unset = true; else file = a;
        }
        GatewayStub gw = start(file);
        if (unset) gw.setParamsSet(false);
        WebStub.start(WebStub.DEFAULT_PORT);
        Object forever = new Object();
        synchronized (forever) { while (true) forever.wait(); }
    }

    // ================================================================ test API

    /** The whole state; read it under synchronized (gw.home()) when the app may be changing it. */
    public Home home() { return home; }
    public Home.Device device(int type, String name) { synchronized (home) { return home.device(type, name); } }
    public Home.Device device(int type, byte[] addr) { synchronized (home) { return home.device(type, addr); } }
    /** State of relay seq of the switch/socket/relay-box/single-fire device with that name. */
    public boolean relayOn(String deviceName, int seq) {
        synchronized (home) {
            for (Home.Device d : home.devices) {
                if (d.isRelay() && d.name.equals(deviceName) && d.relay(seq) != null) return d.relay(seq).on;
            }
            throw new IllegalArgumentException("no relay " + deviceName + "/" + seq);
        }
    }
    public Home.Scene scene(String name) { synchronized (home) { return home.scene(name); } }
    public Home.Task task(String name) { synchronized (home) { return home.task(name); } }
    public Home.User user(String name) { synchronized (home) { return home.user(name); } }
    public Home.Floor floor(String name) { synchronized (home) { return home.floor(name); } }
    public Home.Room room(String name) { synchronized (home) { return home.room(name); } }
    public Home.Appliance appliance(String name) { synchronized (home) { return home.appliance(name); } }
    /** The login reply's "system parameters set" flag (bit 0); false makes the app open the system-parameter screen. */
    public void setParamsSet(boolean set) { synchronized (home) { home.paramsSet = set; } }
    /** Commands of the frames received from the app, in order (the app's acks of unsolicited frames left out). */
    public List<Integer> commands() {
        synchronized (receivedCmds) { return new ArrayList<Integer>(receivedCmds); }
    }
    /** Data of every received frame with that command, in order. */
    public List<byte[]> received(int cmd) {
        synchronized (receivedCmds) {
            List<byte[]> l = new ArrayList<byte[]>();
            for (int i = 0; i < receivedCmds.size(); i++) if (receivedCmds.get(i) == cmd) l.add(receivedData.get(i));
            return l;
        }
    }
    public void clearReceived() { synchronized (receivedCmds) { receivedCmds.clear(); receivedData.clear(); } }
    public int loggedInClients() { int n = 0; for (Client c : clients) if (c.loggedIn) n++; return n; }
    public void setSensorReportMillis(long ms) { sensorReportMillis = ms; }

    // ================================================================ frames

    static byte[] frame(byte[] src, int seq, int cmd, byte[] data) {
        int n = data.length, len = n + 11;
        byte[] f = new byte[n + 16];
        f[0] = (byte) 0xAA; f[1] = (byte) len; f[2] = (byte) (len >> 8);
        f[3] = (byte) 0xFF; f[4] = (byte) 0xFF;                 // destination: the app's client address FF FF 00 00
        System.arraycopy(src, 0, f, 7, 4);                      // source: host address
        f[11] = 1; f[12] = (byte) seq; f[13] = (byte) cmd;
        System.arraycopy(data, 0, f, 14, n);
        int cs = 0;
        for (int i = 3; i < 14 + n; i++) cs += f[i];
        f[14 + n] = (byte) cs; f[15 + n] = 0x55;
        return f;
    }

    static String hex(byte[] b, int off, int len) {
        StringBuilder s = new StringBuilder();
        for (int i = off; i < off + len; i++) s.append(String.format("%02X", b[i] & 0xFF)).append(i + 1 < off + len ? " " : "");
        return s.toString();
    }

    void log(String s) { System.out.println("[gateway] " + s); }

    /** One frame to send, in order, ~30 ms after the previous one. */
    static final class Out {
        static final int REPLY = 0, PUSH = 1, PUSH_ALL = 2;
        final int kind, cmd, delay; final byte[] data;
        Out(int kind, int cmd, byte[] data, int delay) { this.kind = kind; this.cmd = cmd; this.data = data; this.delay = delay; }
    }

    final class Client implements Runnable {
        final Socket socket; final int port; final OutputStream out; final InputStream in;
        volatile boolean loggedIn;
        private int seq;

        Client(Socket s, int port) throws IOException {
            socket = s; this.port = port; out = s.getOutputStream(); in = s.getInputStream();
            s.setTcpNoDelay(true);
        }

        void send(int seqByte, int cmd, byte[] data) throws IOException {
            byte[] f = frame(home.hostAddr, seqByte, cmd, data);
            synchronized (this) { out.write(f); out.flush(); }
        }

        synchronized int nextSeq() { seq = seq % 127 + 1; return seq; }

        void close() { try { socket.close(); } catch (IOException ignored) { } }

        public void run() {
            byte[] buf = new byte[16384];
            int have = 0;
            try {
                int n;
                while (running && (n = in.read(buf, have, buf.length - have)) > 0) {
                    have += n;
                    int p = 0;
                    while (true) {
                        while (p < have && (buf[p] & 0xFF) != 0xAA) p++;
                        if (have - p < 3) break;
                        int len = (buf[p + 1] & 0xFF) | (buf[p + 2] & 0xFF) << 8;
                        if (len < 11 || len > 1440) { p++; continue; }
                        if (have - p < len + 5) break;
                        int cs = 0;
                        for (int i = p + 3; i < p + 3 + len; i++) cs += buf[i];
                        if ((buf[p + len + 4] & 0xFF) != 0x55 || (cs & 0xFF) != (buf[p + len + 3] & 0xFF)) { p++; continue; }
                        onFrame(this, Arrays.copyOfRange(buf, p, p + len + 5));
                        p += len + 5;
                    }
                    System.arraycopy(buf, p, buf, 0, have - p);
                    have -= p;
                    if (have == buf.length) have = 0;
                }
            } catch (IOException e) {
                if (running) log("client on " + port + ": " + e);
            } finally {
                close();
                clients.remove(this);
            }
        }
    }

    private void onFrame(Client c, byte[] f) {
        int seq = f[12] & 0xFF, cmd = f[13] & 0xFF;
        byte[] d = Arrays.copyOfRange(f, 14, f.length - 2);
        boolean ack = (seq & 0x80) != 0;   // the app's answer to one of our unsolicited frames
        log("<- " + c.port + (ack ? " ack " : " ") + String.format("0x%02X", cmd) + (d.length > 0 ? "  " + hex(d, 0, d.length) : ""));
        if (ack) return;
        record(cmd, d);
        List<Out> outs = new ArrayList<Out>();
        synchronized (home) {
            try {
                handle(c, cmd, d, outs);
            } catch (RuntimeException e) {
                log("   cannot handle 0x" + Integer.toHexString(cmd) + ": " + e);
                outs.clear();
            }
        }
        send(c, seq, outs);
    }

    private void record(int cmd, byte[] d) { synchronized (receivedCmds) { receivedCmds.add(cmd); receivedData.add(d); } }

    private void send(Client c, int reqSeq, List<Out> outs) {
        for (int i = 0; i < outs.size(); i++) {
            Out o = outs.get(i);
            sleep(o.delay >= 0 ? o.delay : (i == 0 ? 0 : GAP_MS));
            try {
                if (o.kind == Out.REPLY) c.send(reqSeq | 0x80, o.cmd, o.data);
                else if (o.kind == Out.PUSH) c.send(c.nextSeq(), o.cmd, o.data);
                else for (Client x : clients) {
                    if (x != c && !x.loggedIn) continue;
                    try { x.send(x.nextSeq(), o.cmd, o.data); } catch (IOException e) { x.close(); }
                }
            } catch (IOException e) {
                c.close();
                return;
            }
        }
    }

    private static void sleep(long ms) {
        if (ms <= 0) return;
        try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    // ================================================================ UDP discovery

    private void udpLoop() {
        byte[] buf = new byte[1500];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                byte[] f = Arrays.copyOf(p.getData(), p.getLength());
                if (f.length < 14) continue;
                int cmd = f[13] & 0xFF;
                log("<- udp " + String.format("0x%02X", cmd) + "  " + hex(f, 14, Math.max(0, f.length - 16)));
                if (cmd != 0x5A) continue;
                record(cmd, Arrays.copyOfRange(f, 14, Math.max(14, f.length - 2)));
                byte[] ip = udp.getLocalAddress().getAddress();   // 127.0.0.1, sent reversed: the app reads [17].[16].[15].[14]
                byte[] data = new byte[46];
                for (int i = 0; i < 4; i++) data[i] = ip[3 - i];
                byte[] host;
                synchronized (home) { host = home.hostAddr.clone(); }
                System.arraycopy(host, 0, data, 42, 4);          // frame bytes 56..59: host address
                byte[] r = frame(host, (f[12] & 0x7F) | 0x80, 0x5A, data);
                udp.send(new DatagramPacket(r, r.length, p.getAddress(), p.getPort()));
            } catch (IOException e) {
                if (running) log("udp: " + e);
            }
        }
    }

    // ================================================================ unsolicited sensor reports

    private void sensorLoop() {
        long last = System.currentTimeMillis();
        while (running) {
            try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            if (running && System.currentTimeMillis() - last >= sensorReportMillis) {
                last = System.currentTimeMillis();
                reportSensors();
            }
        }
    }

    /** Sends an unsolicited 0x2A reading of every sensor to the logged-in clients. */
    public void reportSensors() {
        List<byte[]> frames = new ArrayList<byte[]>();
        synchronized (home) {
            for (Home.Device d : home.devices) {
                if (d.isSensor()) { home.walk(d); frames.add(reading(d)); }
            }
        }
        boolean first = true;
        for (byte[] data : frames) {
            boolean any = false;
            for (Client c : clients) {
                if (!c.loggedIn) continue;
                if (!first && !any) sleep(GAP_MS);
                any = true;
                try { c.send(c.nextSeq(), 0x2A, data); } catch (IOException e) { c.close(); }
            }
            first = false;
        }
    }

    /** [type][addr4][kind][values]: 13 lux u16; 14 gas 1/100 % u16; 15 temperature 1/10 C s16 + humidity 1/10 % u16; 16 u16. */
    private byte[] reading(Home.Device d) {
        Home.Buf b = new Home.Buf().u8(d.type).bytes(d.addr);
        switch (d.type) {
            case 13: b.u8(1).u16(d.value[0]); break;
            case 14: b.u8(2).u16(d.value[0]); break;
            case 15: b.u8(4).u16(d.value[0]).u16(d.value[1]); break;
            default: b.u8(6).u16(d.value[0]); break;
        }
        return b.get();
    }

    // ================================================================ commands

    private static void reply(List<Out> o, int cmd, byte[] data) { o.add(new Out(Out.REPLY, cmd, data, -1)); }
    private static void reply(List<Out> o, int cmd, Home.Buf b) { reply(o, cmd, b.get()); }

    /** An error reply, only for the error commands the app handles. */
    private static void error(List<Out> o, int cmd, int code) {
        int e = cmd | 0x80;
        for (int x : ERRORS) if (x == e) { reply(o, e, new byte[]{(byte) code}); return; }
    }

    /** Configuration commands carry the sender's perm first; 2 and 3 are the admins. */
    private static boolean admin(byte[] d, int cmd, List<Out> o) {
        if ((d[0] & 0xFF) >= 2) return true;
        error(o, cmd, 1);
        return false;
    }

    private static int u8(byte[] d, int i) { return d[i] & 0xFF; }
    private static int u16(byte[] d, int i) { return (d[i] & 0xFF) | (d[i + 1] & 0xFF) << 8; }
    private static byte[] addr(byte[] d, int i) { return Arrays.copyOfRange(d, i, i + 4); }

    private static void need(byte[] d, int n) {
        if (d.length < n) throw new IllegalArgumentException("short data: " + d.length + " < " + n);
    }

    private static Home.Bind bindAt(byte[] d, int i, boolean oneByteDelay) {
        Home.Bind x = new Home.Bind();
        x.host = addr(d, i); x.type = d[i + 4]; x.addr = addr(d, i + 5); x.op = addr(d, i + 9);
        if (oneByteDelay) { byte v = d[i + 13]; x.delay = new byte[]{v, v, v, v}; } else x.delay = addr(d, i + 13);
        return x;
    }

    private void handle(Client c, int cmd, byte[] d, List<Out> o) {
        switch (cmd) {
            case 0x0D: login(c, d, o); break;
            case 0x18: reply(o, 0x18, new byte[0]); break;
            case 0x03: query(d, o); break;
            case 0x04: register(d, o); break;
            case 0x05: deleteDevice(d, o); break;
            case 0x06: panelBind(d, o); break;
            case 0x08: saveScene(d, o); break;
            case 0x09: deleteScene(d, o); break;
            case 0x0A: setParams(d, o); break;
            case 0x0B: reply(o, 0x0B, params()); break;
            case 0x0C: editDevice(d, o); break;
            case 0x10: users(d, o); break;
            case 0x11: relayBind(d, o); break;
            case 0x12: saveAppliance(d, o); break;
            case 0x13: deleteAppliance(d, o); break;
            case 0x14: irStudy(d, o); break;
            case 0x15: doorAdminPass(d, o); break;
            case 0x19: floorRoom(d, o); break;
            case 0x1A: deleteFloor(d, o); break;
            case 0x1E: case 0x20: case 0x21: case 0x32: relayControl(cmd, d, o); break;
            case 0x1F: runScene(d, o); break;
            case 0x22: rgb(d, o); break;
            case 0x24: irSend(d, o); break;
            case 0x25: curtain(d, o); break;
            case 0x28: doorLock(d, o); break;
            case 0x2A: sensorRead(d, o); break;
            case 0x2C: sensorThreshold(d, o); break;
            case 0x2D: sensorLink(d, o); break;
            case 0x2E: manipulator(d, o); break;
            case 0x30: smartBed(d, o); break;
            case 0x33: firmware(d, o); break;
            case 0x34: smartLock(d, o); break;
            case 0x5E: saveTask(d, o); break;
            case 0x5F: deleteTask(d, o); break;
            default: log("   (no answer to 0x" + Integer.toHexString(cmd) + ")"); break;
        }
    }

    /** 0x0D [user32][pass16] -> [user32][pass16][perm][hostAddr4][flags]; perm 0 wrong password, 4 unknown user. */
    private void login(Client c, byte[] d, List<Out> o) {
        byte[] in = Arrays.copyOf(d, 48);
        String name = Home.text(in, 0, 32), pass = Home.text(in, 32, 16);
        Home.User u = home.user(name);
        int perm = u == null ? 4 : (u.pass.equals(pass) ? u.perm : 0);
        c.loggedIn = perm >= 1 && perm <= 3;
        reply(o, 0x0D, new Home.Buf().bytes(in).u8(perm).bytes(home.hostAddr).u8(home.paramsSet ? 1 : 0));
    }

    /** 0x03 [selector][4]: FF x5 everything; [type][addr4] one device; F8/F9/FA/FC/FD user/floor/appliance/task/scene; 00 host. */
    private void query(byte[] d, List<Out> o) {
        need(d, 5);
        int sel = u8(d, 0);
        byte[] a = addr(d, 1);
        List<byte[]> recs = new ArrayList<byte[]>();
        List<byte[]> users = new ArrayList<byte[]>();
        int id1 = u8(a, 0), id2 = u8(a, 0) | u8(a, 1) << 8;
        if (sel == 0xFF && Arrays.equals(a, new byte[]{-1, -1, -1, -1})) {
            for (Home.Floor f : home.floors) recs.add(home.record(f));
            for (Home.Device x : home.devices) recs.add(home.record(x));
            for (Home.Appliance x : home.appliances) recs.add(home.record(x));
            for (Home.Scene x : home.scenes) recs.add(home.record(x));
            for (Home.Task x : home.tasks) recs.add(home.record(x));
            for (Home.User x : home.users) users.add(home.record(x));
        } else if (sel == 0x00) {
            reply(o, 0x03, home.hostInfo());
        } else if (sel == 0xF8) {
            if (home.user(id1) != null) users.add(home.record(home.user(id1)));
        } else if (sel == 0xF9) {
            if (home.floor(id2) != null) recs.add(home.record(home.floor(id2)));
        } else if (sel == 0xFA) {
            if (home.appliance(id2) != null) recs.add(home.record(home.appliance(id2)));
        } else if (sel == 0xFC) {
            if (home.task(id1) != null) recs.add(home.record(home.task(id1)));
        } else if (sel == 0xFD) {
            if (home.scene(id1) != null) recs.add(home.record(home.scene(id1)));
        } else if (home.device(sel, a) != null) {
            recs.add(home.record(home.device(sel, a)));
        }
        pack(recs, o);
        pack(users, o);          // user records in frames of their own (DevInfoAdd sizes them from the frame length)
        reply(o, 0x03, new byte[]{0});   // end frame
    }

    /** Puts records into 0x03 frames of [count][records], each frame at most MAX_DATA data bytes. */
    private void pack(List<byte[]> recs, List<Out> o) {
        Home.Buf b = new Home.Buf();
        int count = 0;
        for (byte[] r : recs) {
            if (1 + r.length > MAX_DATA) { log("   record too long for a frame, left out: " + r.length + " bytes"); continue; }
            if (count == 127 || 1 + b.size() + r.length > MAX_DATA) {
                reply(o, 0x03, new Home.Buf().u8(count).bytes(b.get()));
                b = new Home.Buf(); count = 0;
            }
            b.bytes(r); count++;
        }
        if (count > 0) reply(o, 0x03, new Home.Buf().u8(count).bytes(b.get()));
    }

    /** 0x04 [perm][01] scan, [perm][03][type][addr4][name32][room2 floor2 28] register, [perm][04] cancel. */
    private void register(byte[] d, List<Out> o) {
        need(d, 2);
        int op = u8(d, 1);
        if (op == 4) { reply(o, 0x04, new byte[]{4}); return; }
        if (op != 1 && op != 3) return;
        if (!admin(d, 0x04, o)) return;
        if (op == 1) {
            if (home.pending.isEmpty()) { log("   nothing waiting to join"); return; }
            Home.Pending p = home.pending.get(scanIndex++ % home.pending.size());
            // found device, as an unsolicited 0x04 (AddDeviceActivity reads [02][type][addr4])
            o.add(new Out(Out.PUSH, 0x04, new Home.Buf().u8(2).u8(p.type).bytes(p.addr).get(), 500));
            return;
        }
        need(d, 43);
        int type = d[2];
        byte[] a = addr(d, 3);
        Home.Pending p = null;
        for (Home.Pending x : home.pending) if (x.type == type && Arrays.equals(x.addr, a)) p = x;
        if (p != null) { home.pending.remove(p); scanIndex = 0; }   // the next scan starts again at the head of the list
        Home.Device dev = home.device(type, a);
        if (dev == null) {
            dev = new Home.Device();
            dev.type = type; dev.addr = a; dev.channel = home.channel; dev.rfAddr = home.rfAddr;
            if (Home.isRelayType(type)) {
                for (int i = 0; i < (p == null ? 1 : p.relays); i++) { Home.Relay r = new Home.Relay(); r.seq = i; dev.relays.add(r); }
            }
            if (type == 2) dev.keys = 4;
            if (type == 13) dev.value[0] = 800;
            if (type == 14) dev.value[0] = 100;
            if (type == 15) { dev.value[0] = 220; dev.value[1] = 500; }
            home.devices.add(dev);
        }
        dev.name = Home.text(d, 7, 32); dev.room = u16(d, 39); dev.floor = u16(d, 41);
        for (Home.Relay r : dev.relays) { r.room = dev.room; r.floor = dev.floor; }
        Home.Buf b = new Home.Buf().u8(3).u8(type).bytes(a);
        if (dev.isRelay()) b.u8(dev.effRelay());   // 2 bits a relay, 3 = absent: the app shows one name field per relay
        reply(o, 0x04, b);
    }

    /** 0x05 [perm][01][type][addr4] -> exactly [type][addr4]. */
    private void deleteDevice(byte[] d, List<Out> o) {
        need(d, 7);
        if (!admin(d, 0x05, o)) return;
        Home.Device dev = home.device(d[2], addr(d, 3));
        if (dev != null) home.devices.remove(dev);
        reply(o, 0x05, Arrays.copyOfRange(d, 2, 7));
    }

    /** 0x06 [perm][panel4][k][k x (keyNo, type, host4, type, addr4, op4)] -> [panel4]. */
    private void panelBind(byte[] d, List<Out> o) {
        need(d, 6);
        if (!admin(d, 0x06, o)) return;
        Home.Device p = home.device(2, addr(d, 1));
        if (p == null) { error(o, 0x06, 2); return; }
        int k = u8(d, 5);
        need(d, 6 + 15 * k);
        Arrays.fill(p.panel, null);
        for (int i = 0; i < k; i++) {
            int e = 6 + 15 * i, key = u8(d, e) - 1;
            if (key < 0 || key > 3 || d[e + 1] == 0) continue;
            Home.Bind x = new Home.Bind();
            x.type = d[e + 1]; x.host = addr(d, e + 2); x.addr = addr(d, e + 7); x.op = addr(d, e + 11);
            p.panel[key] = x;
        }
        reply(o, 0x06, addr(d, 1));
    }

    /** 0x08 [perm][op 1 add / 5 edit][id][img][name32][n][n x (host4, type, addr4, op4, delay1)] -> [id]. */
    private void saveScene(byte[] d, List<Out> o) {
        need(d, 37);
        if (!admin(d, 0x08, o)) return;
        int op = u8(d, 1), n = u8(d, 36);
        need(d, 37 + 14 * n);
        Home.Scene s = op == 5 ? home.scene(u8(d, 2)) : null;
        if (op == 5 && s == null) { error(o, 0x08, 2); return; }
        if (s == null) { s = new Home.Scene(); s.id = home.nextSceneId(); home.scenes.add(s); }
        s.img = u8(d, 3); s.name = Home.text(d, 4, 32);
        s.binds.clear();
        for (int i = 0; i < n; i++) s.binds.add(bindAt(d, 37 + 14 * i, true));
        reply(o, 0x08, new byte[]{(byte) s.id});
    }

    /** 0x09 [perm][id] -> [id]. */
    private void deleteScene(byte[] d, List<Out> o) {
        need(d, 2);
        if (!admin(d, 0x09, o)) return;
        Home.Scene s = home.scene(u8(d, 1));
        if (s != null) home.scenes.remove(s);
        reply(o, 0x09, new byte[]{d[1]});
    }

    private byte[] params() {
        return new Home.Buf().u8(0).bytes(home.hostAddr).u8(home.channel).u8(home.rfAddr).bytes(home.otherParams).get();
    }

    /** 0x0A [perm][00][host4][channel][rfAddr][6 other] -> [00][host4][channel][rfAddr][6 other]. */
    private void setParams(byte[] d, List<Out> o) {
        need(d, 14);
        if (!admin(d, 0x0A, o)) return;
        home.channel = u8(d, 6); home.rfAddr = u8(d, 7); home.otherParams = Arrays.copyOfRange(d, 8, 14);
        home.paramsSet = true;
        reply(o, 0x0A, params());
    }

    /** 0x0C [perm][relaySeq|FF][type][addr4][name32][room2 floor2 28] -> the request without perm. */
    private void editDevice(byte[] d, List<Out> o) {
        need(d, 43);
        if (!admin(d, 0x0C, o)) return;
        int seq = u8(d, 1), type = d[2];
        byte[] a = addr(d, 3);
        String name = Home.text(d, 7, 32);
        int room = u16(d, 39), floor = u16(d, 41);
        if (type == -6) {
            Home.Appliance x = home.appliance(u8(a, 0) | u8(a, 1) << 8);
            if (x == null) { error(o, 0x0C, 2); return; }
            x.name = name; x.room = room; x.floor = floor;
        } else {
            Home.Device dev = home.device(type, a);
            if (dev == null) { error(o, 0x0C, 2); return; }
            Home.Relay r = dev.isRelay() && seq < 4 ? dev.relay(seq) : null;
            if (r != null) { r.name = name; r.room = room; r.floor = floor; }
            else { dev.name = name; dev.room = room; dev.floor = floor; }
        }
        reply(o, 0x0C, Arrays.copyOfRange(d, 1, d.length));
    }

    /** 0x10 users: 1 create, 2/4 edit (old password checked), 3 delete -> [op][userId][result 0 ok / 1 fail]. */
    private void users(byte[] d, List<Out> o) {
        need(d, 3);
        int op = u8(d, 1);
        if ((op == 1 || op == 3) && !admin(d, 0x10, o)) return;
        if (op == 1) {
            need(d, 54);
            String name = Home.text(d, 3, 32);
            if (name.isEmpty() || home.user(name) != null) { reply(o, 0x10, new byte[]{1, -1, 1}); return; }
            Home.User u = new Home.User();
            u.id = home.nextUserId(); u.name = name; u.pass = Home.text(d, 35, 16);
            u.perm = u8(d, 51); u.floor = u8(d, 52); u.room = u8(d, 53);
            home.users.add(u);
            reply(o, 0x10, new byte[]{1, (byte) u.id, 0});
        } else if (op == 2 || op == 4) {
            need(d, 103);
            Home.User u = home.user(u8(d, 2));
            String oldPass = Home.text(d, 35, 16), newName = Home.text(d, 52, 32), newPass = Home.text(d, 84, 16);
            Home.User other = home.user(newName);
            if (u == null || !u.pass.equals(oldPass) || newName.isEmpty() || (other != null && other != u)) {
                reply(o, 0x10, new byte[]{(byte) op, d[2], 1});
                return;
            }
            u.name = newName;
            if (!newPass.isEmpty()) u.pass = newPass;
            if (u.perm == 1) { u.floor = u8(d, 101); u.room = u8(d, 102); }
            reply(o, 0x10, new byte[]{(byte) op, d[2], 0});
        } else if (op == 3) {
            Home.User u = home.user(u8(d, 2));
            if (u != null) home.users.remove(u);
            reply(o, 0x10, new byte[]{3, d[2], (byte) (u == null ? 1 : 0)});
        }
    }

    /** 0x11 [perm][type][addr4][n][n x (seq, elecType, name32, room2, floor2, 28)] -> [type][addr4]. */
    private void relayBind(byte[] d, List<Out> o) {
        need(d, 7);
        if (!admin(d, 0x11, o)) return;
        Home.Device dev = home.device(d[1], addr(d, 2));
        if (dev == null) { error(o, 0x11, 2); return; }
        int n = u8(d, 6);
        need(d, 7 + 66 * n);
        for (int i = 0; i < n; i++) {
            int e = 7 + 66 * i;
            Home.Relay r = dev.relay(u8(d, e));
            if (r == null) { r = new Home.Relay(); r.seq = u8(d, e); dev.relays.add(r); }
            r.elecType = u8(d, e + 1); r.name = Home.text(d, e + 2, 32); r.room = u16(d, e + 34); r.floor = u16(d, e + 36);
        }
        reply(o, 0x11, Arrays.copyOfRange(d, 1, 6));
    }

    /** 0x12 [perm][op 1 add / 2 edit][elecType][id2][name32][room2 floor2 28][irAddr4] -> [result][elecType][id2]. */
    private void saveAppliance(byte[] d, List<Out> o) {
        need(d, 73);
        if (!admin(d, 0x12, o)) return;
        int op = u8(d, 1), id = u16(d, 3);
        Home.Appliance a = op == 2 ? home.appliance(id) : null;
        if (op == 2 && a == null) { reply(o, 0x12, new byte[]{1, d[2], d[3], d[4]}); return; }
        if (a == null) { a = new Home.Appliance(); a.id = home.nextApplianceId(); a.elecType = d[2]; home.appliances.add(a); }
        a.name = Home.text(d, 5, 32); a.room = u16(d, 37); a.floor = u16(d, 39); a.ir = addr(d, 69);
        reply(o, 0x12, new byte[]{0, (byte) a.elecType, (byte) a.id, (byte) (a.id >> 8)});
    }

    /** 0x13 [perm][elecType][id2] -> [result][elecType][id2]. */
    private void deleteAppliance(byte[] d, List<Out> o) {
        need(d, 4);
        if (!admin(d, 0x13, o)) return;
        Home.Appliance a = home.appliance(u16(d, 2));
        if (a != null) home.appliances.remove(a);
        reply(o, 0x13, new byte[]{(byte) (a == null ? 1 : 0), d[1], d[2], d[3]});
    }

    private static final int[] AIR_KEYS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 16, 17, 18, 19, 20, 21, 22, 23, 24,
            25, 26, 27, 28, 29, 30};

    /** 0x14 [perm][op][elecType][id2]...: 1 start, 2 learn key, 3 end, 4 air-con code library matched. */
    private void irStudy(byte[] d, List<Out> o) {
        need(d, 5);
        if (!admin(d, 0x14, o)) return;
        int op = u8(d, 1);
        Home.Appliance a = home.appliance(u16(d, 3));
        byte[] head = {(byte) op, d[2], d[3], d[4]};
        if (op == 1) {                                   // TVSetActivity reads the result at [1]
            if (a != null) a.studying = true;
            reply(o, 0x14, new byte[]{1, (byte) (a == null ? 1 : 0)});
        } else if (op == 2) {
            need(d, 10);
            int key = u8(d, 5);
            if (a == null || !a.studying) { reply(o, 0x14, new Home.Buf().bytes(head).u8(key).u8(1)); return; }
            reply(o, 0x14, new Home.Buf().bytes(head).u8(key).u8(0xFF));     // confirm: the key is being learned
            Home.IrKey k = a.key(key);
            if (k == null) { k = new Home.IrKey(); k.code = key; a.keys.add(k); }
            k.libType = 0; k.model = new byte[2]; k.opNum = key;
            o.add(new Out(Out.REPLY, 0x14, new Home.Buf().bytes(head).u8(key).u8(k.libType).bytes(k.model).u8(k.opNum).u8(0).get(), 300));
        } else if (op == 3) {
            if (a != null) a.studying = false;
            reply(o, 0x14, new Home.Buf().bytes(head).u8(a == null ? 1 : 0));
        } else if (op == 4) {
            need(d, 10);
            if (a != null) {
                a.keys.clear();
                for (int code : AIR_KEYS) {
                    Home.IrKey k = new Home.IrKey(); k.code = code; k.libType = 3; k.model = new byte[]{d[7], d[8]}; k.opNum = code;
                    a.keys.add(k);
                }
            }
            reply(o, 0x14, new Home.Buf().bytes(head).u8(a == null ? 1 : 0));
        }
    }

    /** 0x15 [perm][type][addr4][admin16][op 3][new16] -> [type][addr4][0 ok / 1 wrong admin password / 2 no device]. */
    private void doorAdminPass(byte[] d, List<Out> o) {
        need(d, 39);
        Home.Device dev = home.device(d[1], addr(d, 2));
        int result = 0;
        if (dev == null) result = 2;
        else if (!dev.adminPin.equals(Home.text(d, 6, 16))) result = 1;
        else dev.adminPin = Home.text(d, 23, 16);
        reply(o, 0x15, new Home.Buf().bytes(Arrays.copyOfRange(d, 1, 6)).u8(result));
    }

    /** 0x19 [perm][op][floorId2][floorName32][roomId2][roomName32]: 1 add floor, 4 rename floor, 2 add, 3 delete, 5 rename room. */
    private void floorRoom(byte[] d, List<Out> o) {
        need(d, 70);
        if (!admin(d, 0x19, o)) return;
        int op = u8(d, 1), fid = u16(d, 2), rid = u16(d, 36);
        String fname = Home.text(d, 4, 32), rname = Home.text(d, 38, 32);
        Home.Floor f = home.floor(fid);
        if (op == 1) {
            f = new Home.Floor(); f.id = home.nextFloorId(); f.name = fname; home.floors.add(f);
        } else if (f == null) {
            error(o, 0x19, 2);
            return;
        } else if (op == 4) {
            f.name = fname;
        } else if (op == 2) {
            Home.Room r = new Home.Room(); r.id = home.nextRoomId(); r.name = rname; f.rooms.add(r);
        } else if (op == 3 || op == 5) {
            Home.Room r = null;
            for (Home.Room x : f.rooms) if (x.id == rid) r = x;
            if (r == null) { error(o, 0x19, 2); return; }
            if (op == 3) f.rooms.remove(r); else r.name = rname;
        } else {
            return;
        }
        reply(o, 0x19, new byte[]{(byte) op, (byte) f.id, (byte) (f.id >> 8)});
    }

    /** 0x1A [perm][floorId2] -> [floorId2][0 ok / 1 fail]. */
    private void deleteFloor(byte[] d, List<Out> o) {
        need(d, 3);
        if (!admin(d, 0x1A, o)) return;
        Home.Floor f = home.floor(u16(d, 1));
        if (f != null) home.floors.remove(f);
        reply(o, 0x1A, new byte[]{d[1], d[2], (byte) (f == null ? 1 : 0)});
    }

    /** Relay ops a relay seq each: 0 off, 1 on, 2 flip, anything else leaves it. */
    private static boolean applyRelays(Home.Device dev, int[] ops) {
        boolean changed = false;
        for (int s = 0; s < 4; s++) {
            Home.Relay r = dev.relay(s);
            if (r == null || ops[s] > 2) continue;
            boolean on = ops[s] == 2 ? !r.on : ops[s] == 1;
            changed |= on != r.on;
            r.on = on;
        }
        return changed;
    }

    /** 0x1E/0x20/0x21/0x32 [type][addr4][00][mask: 2 bits a relay, the new state, 3 = keep] -> [type][addr4][effRelay]. */
    private void relayControl(int cmd, byte[] d, List<Out> o) {
        need(d, 7);
        Home.Device dev = home.device(d[0], addr(d, 1));
        if (dev == null || !dev.isRelay()) { error(o, cmd, 2); return; }
        int mask = u8(d, 6);
        int[] ops = new int[4];
        for (int s = 0; s < 4; s++) ops[s] = (mask >> 2 * s) & 3;
        applyRelays(dev, ops);
        reply(o, cmd, new Home.Buf().u8(dev.type).bytes(dev.addr).u8(dev.effRelay()));
    }

    /** 0x1F [sceneId] -> [sceneId]; then the new states as unsolicited 0x02 frames. */
    private void runScene(byte[] d, List<Out> o) {
        need(d, 1);
        Home.Scene s = home.scene(u8(d, 0));
        if (s == null) { error(o, 0x1F, 2); return; }
        reply(o, 0x1F, new byte[]{d[0]});
        List<Home.Device> changed = new ArrayList<Home.Device>();
        apply(s, changed, 0);
        for (Home.Device dev : changed) {
            Home.Buf b = new Home.Buf().u8(dev.type).bytes(dev.addr);
            if (dev.isRelay()) b.u8(dev.effRelay());
            else if (dev.type == 5) b.u8(dev.model).u8(dev.r).u8(dev.g).u8(dev.b);
            else b.u8(dev.status);                         // 17 manipulator
            o.add(new Out(Out.PUSH_ALL, 0x02, b.get(), -1));
        }
    }

    private void apply(Home.Scene s, List<Home.Device> changed, int depth) {
        for (Home.Bind x : s.binds) {
            int op0 = x.op[0] & 0xFF;
            if (x.type == -3) {
                Home.Scene inner = home.scene(x.addr[0] & 0xFF);
                if (inner != null && depth < 4) apply(inner, changed, depth + 1);
                continue;
            }
            if (x.type == -6) {
                Home.Appliance a = home.appliance(u16(x.addr, 0));
                if (a != null && a.key(op0) != null) pressKey(a, op0);
                continue;
            }
            Home.Device dev = home.device(x.type, x.addr);
            if (dev == null) continue;
            if (dev.isRelay()) {
                int[] ops = new int[4];
                for (int i = 0; i < 4; i++) ops[i] = x.op[i] & 0xFF;
                applyRelays(dev, ops);
            } else if (dev.type == 5) {
                dev.model = op0; dev.r = x.op[1] & 0xFF; dev.g = x.op[2] & 0xFF; dev.b = x.op[3] & 0xFF;
            } else if (dev.type == 8 || dev.type == 17) {
                if (op0 <= 2) dev.status = op0;
            } else {
                continue;
            }
            if (dev.isRelay() || dev.type == 5 || dev.type == 17) { changed.remove(dev); changed.add(dev); }
        }
    }

    /** 0x22 [5][addr4][00][model][v0][v1][v2] -> [5][addr4][model][v0][v1][v2] (no attribute byte). */
    private void rgb(byte[] d, List<Out> o) {
        need(d, 10);
        Home.Device dev = home.device(5, addr(d, 1));
        if (dev == null) { error(o, 0x22, 2); return; }
        dev.model = u8(d, 6); dev.r = u8(d, 7); dev.g = u8(d, 8); dev.b = u8(d, 9);
        reply(o, 0x22, new Home.Buf().u8(5).bytes(dev.addr).u8(dev.model).u8(dev.r).u8(dev.g).u8(dev.b));
    }

    /** Air-con key codes: 0 off, 1 on, 2-6 mode, 7-10 fan, 11-12 swing, 16-30 temperature. */
    private static void pressKey(Home.Appliance a, int key) {
        a.lastKey = key;
        if (a.elecType != 3) return;
        if (key == 0) { a.power = 0; return; }
        a.power = 1;
        if (key >= 2 && key <= 6) a.mode = key;
        else if (key >= 7 && key <= 10) a.fan = key;
        else if (key == 11 || key == 12) a.swing = key;
        else if (key >= 16 && key <= 30) a.temp = key;
    }

    /** 0x24 [00][sub 0 init / 1 match test / 2 send][elecType][id2][key]... -> the request without its first byte + result. */
    private void irSend(byte[] d, List<Out> o) {
        need(d, 10);
        int sub = u8(d, 1), key = u8(d, 5);
        Home.Appliance a = home.appliance(u16(d, 3));
        if (a == null) { error(o, 0x24, 2); return; }
        int result;
        if (sub == 0) result = a.keys.isEmpty() ? 1 : 0;
        else if (sub == 1) result = 0;                       // the appliance answers the test code
        else {
            result = a.key(key) == null ? 1 : 0;             // only learned keys can be sent
            if (result == 0) pressKey(a, key);
        }
        reply(o, 0x24, new Home.Buf().bytes(Arrays.copyOfRange(d, 1, d.length)).u8(result));
    }

    /** 0x25 [type][addr4][00][state 0 close / 1 open / 2 stop] -> [type][addr4][state]; the state is kept for curtains. */
    private void curtain(byte[] d, List<Out> o) {
        need(d, 6);
        Home.Device dev = home.device(d[0], addr(d, 1));
        if (dev == null) { error(o, 0x25, 2); return; }
        // the voice control sends 0x25 for other device types too; only a curtain changes (a lock is not opened without its PIN)
        if (d.length >= 7 && dev.type == 8) dev.status = u8(d, 6);
        reply(o, 0x25, new Home.Buf().u8(dev.type).bytes(dev.addr).u8(d.length >= 7 ? u8(d, 6) : dev.status));
    }

    /** 0x28 [11][addr4][pin16][0x24]: right PIN -> reply + unsolicited 0x02 [0B][addr4][protect][status 1 open]; wrong -> 0xA8 [07]. */
    private void doorLock(byte[] d, List<Out> o) {
        need(d, 21);
        Home.Device dev = home.device(d[0], addr(d, 1));
        if (dev == null) { error(o, 0x28, 2); return; }
        String pin = Home.text(d, 5, 16);
        if (pin.isEmpty() || !(pin.equals(dev.pin) || pin.equals(dev.adminPin))) { error(o, 0x28, 7); return; }
        dev.status = 1;
        reply(o, 0x28, new Home.Buf().u8(dev.type).bytes(dev.addr).u8(0));
        o.add(new Out(Out.PUSH_ALL, 0x02, new Home.Buf().u8(11).bytes(dev.addr).u8(dev.protect).u8(dev.status).get(), -1));
    }

    /** 0x2A [type][addr4] -> [type][addr4][kind][value...]. */
    private void sensorRead(byte[] d, List<Out> o) {
        need(d, 5);
        Home.Device dev = home.device(d[0], addr(d, 1));
        if (dev == null || !dev.isSensor()) { error(o, 0x2A, 2); return; }
        home.walk(dev);
        reply(o, 0x2A, reading(dev));
    }

    /** 0x2C [perm][type][addr4][opType 1..6][linkMark][min u16][max u16] -> [type][addr4]. */
    private void sensorThreshold(byte[] d, List<Out> o) {
        need(d, 12);
        if (!admin(d, 0x2C, o)) return;
        Home.Device dev = home.device(d[1], addr(d, 2));
        if (dev == null || !dev.isSensor()) { error(o, 0x2C, 2); return; }
        int opType = u8(d, 6), i = opType == 4 ? 1 : opType == 5 ? 2 : 0;
        dev.linkMark[i] = u8(d, 7);
        if (opType != 6) { dev.link[i][0] = u16(d, 8); dev.link[i][1] = u16(d, 10); }
        reply(o, 0x2C, Arrays.copyOfRange(d, 1, 6));
    }

    /** 0x2D [perm][type][addr4][group][level][n][n x 17] -> [type][addr4]; replaces that level's bindings. */
    private void sensorLink(byte[] d, List<Out> o) {
        need(d, 8);
        if (!admin(d, 0x2D, o)) return;
        Home.Device dev = home.device(d[1], addr(d, 2));
        if (dev == null || !dev.isSensor()) { error(o, 0x2D, 2); return; }
        int group = u8(d, 6), level = u8(d, 7), n = d.length > 8 ? u8(d, 8) : 0;
        need(d, 9 + 17 * n);
        int idx = dev.type == 13 ? level - 1 : dev.type == 15 ? (group - 3) * 2 + level - 1 : 0;
        idx = Math.max(0, Math.min(4, idx));
        List<Home.Bind> l = dev.levels.get(idx);
        l.clear();
        for (int i = 0; i < n; i++) l.add(bindAt(d, 9 + 17 * i, false));
        reply(o, 0x2D, Arrays.copyOfRange(d, 1, 6));
    }

    /** 0x2E [17][addr4][00][op 1 open / 2 stop / 0 close] -> [17][addr4][state]. */
    private void manipulator(byte[] d, List<Out> o) {
        need(d, 6);
        Home.Device dev = home.device(17, addr(d, 1));
        if (dev == null) { error(o, 0x2E, 2); return; }
        if (d.length >= 7) dev.status = u8(d, 6);
        reply(o, 0x2E, new Home.Buf().u8(17).bytes(dev.addr).u8(dev.status));
    }

    /** 0x30 [18][addr4][sub]...: 01 place +-1, 02 place massage, 03 00 light, FF head foot massage massage (FF = keep). */
    private void smartBed(byte[] d, List<Out> o) {
        need(d, 8);
        Home.Device b = home.device(18, addr(d, 1));
        if (b == null) { error(o, 0x30, 2); return; }
        int sub = u8(d, 5), place = u8(d, 6);
        if (sub == 1) {
            if (place == 1) b.head = Math.max(0, Math.min(100, b.head + d[7]));
            else b.foot = Math.max(0, Math.min(100, b.foot + d[7]));
        } else if (sub == 2) {
            if (place == 1) b.headMassage = u8(d, 7); else b.footMassage = u8(d, 7);
        } else if (sub == 3) {
            b.light = u8(d, 7);
        } else if (sub == 0xFF && d.length >= 10) {
            if (u8(d, 6) != 0xFF) b.head = u8(d, 6);
            if (u8(d, 7) != 0xFF) b.foot = u8(d, 7);
            if (u8(d, 8) != 0xFF) b.headMassage = u8(d, 8);
            if (u8(d, 9) != 0xFF) b.footMassage = u8(d, 9);
        }
        reply(o, 0x30, new Home.Buf().u8(18).bytes(b.addr).u8(b.head).u8(b.foot).u8(b.headMassage).u8(b.footMassage).u8(b.light));
    }

    /** 0x33 [perm][01] check -> [02][01][version16][size16][date16][description256] or [02][00][00]; [perm][03] upgrade -> [03][01] or [03][00][00]. */
    private void firmware(byte[] d, List<Out> o) {
        need(d, 2);
        int op = u8(d, 1);
        boolean newer = !home.firmware.isEmpty() && (Home.parseVersion(home.firmware) & 0xFFFFFFFFL) > (home.version & 0xFFFFFFFFL);
        if (op == 1) {
            if (!newer) { reply(o, 0x33, new byte[]{2, 0, 0}); return; }
            reply(o, 0x33, new Home.Buf().u8(2).u8(1).name(home.firmware, 16).name(home.fwSize, 16).name(home.fwDate, 16).name(home.fwDesc, 256));
        } else if (op == 3) {
            if (!newer) { reply(o, 0x33, new byte[]{3, 0, 0}); return; }
            home.version = Home.parseVersion(home.firmware);
            reply(o, 0x33, new byte[]{3, 1});
        }
    }

    /** 0x34 [21][addr4][03][00][00][pin12 each XOR addr[i%4]] -> [21][addr4][03][00][00][status 3 ok / 4 wrong / 9 not paired]. */
    private void smartLock(byte[] d, List<Out> o) {
        need(d, 20);
        byte[] a = addr(d, 1);
        Home.Device dev = home.device(21, a);
        byte[] pin = new byte[12];
        for (int j = 0; j < 12; j++) pin[j] = (byte) (d[8 + j] ^ a[j % 4]);
        int status;
        if (dev == null) status = 9;
        else if (dev.pin.equals(Home.text(pin, 0, 12))) { status = 3; dev.status = 1; }
        else status = 4;
        reply(o, 0x34, new Home.Buf().u8(21).bytes(a).u8(3).u8(0).u8(0).u8(status));
    }

    /** 0x5E [perm][op 1 add / 5 edit][id][img][name32][h][m][s][week][n][n x 17][valid] -> [id]. */
    private void saveTask(byte[] d, List<Out> o) {
        need(d, 41);
        if (!admin(d, 0x5E, o)) return;
        int op = u8(d, 1), n = u8(d, 40);
        need(d, 41 + 17 * n);
        Home.Task t = op == 5 ? home.task(u8(d, 2)) : null;
        if (op == 5 && t == null) { error(o, 0x5E, 2); return; }
        if (t == null) { t = new Home.Task(); t.id = home.nextTaskId(); home.tasks.add(t); }
        t.img = u8(d, 3); t.name = Home.text(d, 4, 32);
        t.hour = u8(d, 36); t.min = u8(d, 37); t.sec = u8(d, 38); t.repeat = u8(d, 39);
        t.binds.clear();
        for (int i = 0; i < n; i++) t.binds.add(bindAt(d, 41 + 17 * i, false));
        if (d.length > 41 + 17 * n) t.valid = u8(d, 41 + 17 * n);
        reply(o, 0x5E, new byte[]{(byte) t.id});
    }

    /** 0x5F [perm][id] -> [id]. */
    private void deleteTask(byte[] d, List<Out> o) {
        need(d, 2);
        if (!admin(d, 0x5F, o)) return;
        Home.Task t = home.task(u8(d, 1));
        if (t != null) home.tasks.remove(t);
        reply(o, 0x5F, new byte[]{d[1]});
    }
}
