/*
 * Stand-in for the home gateway (a device) that the app talks to: the gateway's own table of floors, rooms,
 * users, devices, appliances, scenes, timed tasks and host settings, loaded from a small text file (home.txt)
 * and written out as the 0x03 records the app's DevInfoAdd parses. Not the real firmware.
 *
 * Data file: UTF-8, one record a line, fields separated by '|', each field key=value; '#' starts a comment line.
 * Byte strings (addresses, ops) are hex, numbers are decimal or 0x-hex. See home.txt for every kind of line.
 */
package gateway;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Home {
    static final Charset GBK = Charset.forName("GBK");
    static final Charset UTF8 = Charset.forName("UTF-8");

    public static class Room { public int id; public String name; }

    public static class Floor {
        public int id; public String name;
        public final List<Room> rooms = new ArrayList<Room>();
    }

    public static class User {
        public int id; public String name, pass; public int perm;
        public int floor = 0xFF, room = 0xFF;            // room the user controls, FF = all
    }

    /** The 17-byte binding entry of scenes, tasks, sensor levels (and 13 of it in scene-panel keys). */
    public static class Bind {
        public byte[] host = new byte[4]; public int type; public byte[] addr = new byte[4];
        public byte[] op = new byte[4]; public byte[] delay = new byte[4];
    }

    public static class Relay {
        public int seq, elecType = 1; public String name = ""; public int floor, room; public boolean on;
    }

    /** One device of any type; only the fields of its type are used. */
    public static class Device {
        public int type; public byte[] addr = new byte[4]; public String name = ""; public int floor, room;
        public int channel = 1, rfAddr = 1, version = 0x10;
        public final List<Relay> relays = new ArrayList<Relay>();  // 1 switch, 3 socket, 4 relay box, 20 single-fire
        public int keys = 4;                                        // 2 scene panel: keys present
        public final Bind[] panel = new Bind[4];                    // 2 scene panel: key bindings, null = unbound
        public int model = 1, r, g, b, brightness;                  // 5 RGB (model, rgb), 19 dimming (model, brightness)
        public int status, protect;                                 // 8 curtain, 17 manipulator, 11/21 locks
        public String pin = "", adminPin = "";                      // 11 door lock, 21 smart lock
        public int libModel;                                        // 6 BTR model, 7 IR save space
        public final int[] linkMark = new int[3];                   // sensors: alarm marks
        public final int[][] link = new int[3][2];                  // sensors: [min, max] per value
        public final List<List<Bind>> levels = new ArrayList<List<Bind>>(); // sensors: linkage levels
        public final int[] value = new int[2];                      // sensors: current reading(s)
        public int head, foot, headMassage, footMassage, light;     // 18 smart bed

        public Device() { for (int i = 0; i < 5; i++) levels.add(new ArrayList<Bind>()); }

        public Relay relay(int seq) { for (Relay x : relays) if (x.seq == seq) return x; return null; }

        /** 2 bits per relay: 0 off, 1 on, 3 absent. */
        public int effRelay() {
            int v = 0;
            for (int s = 0; s < 4; s++) { Relay x = relay(s); v |= (x == null ? 3 : (x.on ? 1 : 0)) << (2 * s); }
            return v & 0xFF;
        }

        public boolean isRelay() { return isRelayType(type); }
        public boolean isSensor() { return type >= 13 && type <= 16; }
    }

    public static class IrKey { public int code, libType; public byte[] model = new byte[2]; public int opNum; }

    public static class Appliance {
        public int id, elecType; public String name = ""; public int floor, room; public byte[] ir = new byte[4];
        public final List<IrKey> keys = new ArrayList<IrKey>();
        public boolean studying;
        public int power, mode = 3, fan = 8, swing = 11, temp = 26;  // air-con state (key codes of AirCtrlActivity)
        public int lastKey = -1;                                      // last key sent (TV and air-con)

        public IrKey key(int code) { for (IrKey k : keys) if (k.code == code) return k; return null; }
    }

    public static class Scene { public int id, img; public String name = ""; public final List<Bind> binds = new ArrayList<Bind>(); }

    public static class Task {
        public int id, img; public String name = "";
        public int hour, min, sec, repeat = 0x7F, valid = 1;   // hour as the protocol carries it (local hour - 8)
        public final List<Bind> binds = new ArrayList<Bind>();
    }

    /** A device waiting to join, reported after a scan start. */
    public static class Pending { public int type; public byte[] addr = new byte[4]; public int relays = 1; }

    // host
    public byte[] hostAddr = {1, 2, 3, 4};
    public byte[] mac = new byte[4];
    public int channel = 1, rfAddr = 1, rfVersion = 0x10;     // system parameters (also shown as host RF info)
    public byte[] otherParams = {-1, -1, -1, -1, -1, -1};
    public boolean paramsSet = true;
    public String ip = "127.0.0.1"; public int port = 9882;
    public int version;                                        // bits 31-27 major, 26-20 minor, 19-12 revision, 11-0 build
    public String firmware = "", fwSize = "", fwDate = "", fwDesc = "";

    public final List<Floor> floors = new ArrayList<Floor>();
    public final List<User> users = new ArrayList<User>();
    public final List<Device> devices = new ArrayList<Device>();
    public final List<Appliance> appliances = new ArrayList<Appliance>();
    public final List<Scene> scenes = new ArrayList<Scene>();
    public final List<Task> tasks = new ArrayList<Task>();
    public final List<Pending> pending = new ArrayList<Pending>();

    final Random random = new Random();

    static boolean isRelayType(int t) { return t == 1 || t == 3 || t == 4 || t == 20; }

    // ---------------------------------------------------------------- look-ups

    public Device device(int type, byte[] addr) {
        for (Device d : devices) if (d.type == type && Arrays.equals(d.addr, addr)) return d;
        return null;
    }
    public Device device(int type, String name) {
        for (Device d : devices) if (d.type == type && d.name.equals(name)) return d;
        return null;
    }
    public Appliance appliance(int id) { for (Appliance a : appliances) if (a.id == id) return a; return null; }
    public Appliance appliance(String name) { for (Appliance a : appliances) if (a.name.equals(name)) return a; return null; }
    public Scene scene(int id) { for (Scene s : scenes) if (s.id == id) return s; return null; }
    public Scene scene(String name) { for (Scene s : scenes) if (s.name.equals(name)) return s; return null; }
    public Task task(int id) { for (Task t : tasks) if (t.id == id) return t; return null; }
    public Task task(String name) { for (Task t : tasks) if (t.name.equals(name)) return t; return null; }
    public User user(int id) { for (User u : users) if (u.id == id) return u; return null; }
    public User user(String name) { for (User u : users) if (u.name.equals(name)) return u; return null; }
    public Floor floor(int id) { for (Floor f : floors) if (f.id == id) return f; return null; }
    public Floor floor(String name) { for (Floor f : floors) if (f.name.equals(name)) return f; return null; }
    public Room room(String name) {
        for (Floor f : floors) for (Room r : f.rooms) if (r.name.equals(name)) return r;
        return null;
    }

    int nextFloorId() { int m = 0; for (Floor f : floors) m = Math.max(m, f.id); return m + 1; }
    int nextRoomId() { int m = 0; for (Floor f : floors) for (Room r : f.rooms) m = Math.max(m, r.id); return m + 1; }
    int nextUserId() { int m = 0; for (User u : users) m = Math.max(m, u.id); return m + 1; }
    int nextApplianceId() { int m = 0; for (Appliance a : appliances) m = Math.max(m, a.id); return m + 1; }
    int nextSceneId() { int m = 0; for (Scene s : scenes) m = Math.max(m, s.id); return m + 1; }
    int nextTaskId() { int m = 0; for (Task t : tasks) m = Math.max(m, t.id); return m + 1; }

    /** Version as the app shows it (SetHostInfoActivity): major.minor.revision.build. */
    public String versionString() {
        return ((version >>> 27) & 0x1F) + "." + ((version >> 20) & 0x7F) + "." + ((version >> 12) & 0xFF) + "." + (version & 0xFFF);
    }
    static int parseVersion(String s) {
        String[] p = s.trim().split("\\.");
        int[] v = new int[4];
        for (int i = 0; i < 4 && i < p.length; i++) v[i] = Integer.parseInt(p[i].trim());
        return (v[0] & 0x1F) << 27 | (v[1] & 0x7F) << 20 | (v[2] & 0xFF) << 12 | (v[3] & 0xFFF);
    }

    /** Sensor readings move by a bounded random walk each time they are read. */
    void walk(Device d) {
        switch (d.type) {
            case 13: d.value[0] = step(d.value[0], 60, 0, 4000); break;          // lux
            case 14: d.value[0] = step(d.value[0], 25, 0, 10000); break;         // gas, 1/100 %
            case 15: d.value[0] = step(d.value[0], 3, -100, 600);                // temperature, 1/10 C
                     d.value[1] = step(d.value[1], 8, 0, 1000); break;           // humidity, 1/10 %
            case 16: d.value[0] = step(d.value[0], 8, 0, 1000); break;
            default: break;
        }
    }
    private int step(int v, int max, int lo, int hi) { return Math.max(lo, Math.min(hi, v + random.nextInt(2 * max + 1) - max)); }

    // ---------------------------------------------------------------- records (layouts of DevInfoAdd)

    /** Small byte builder. */
    static class Buf {
        final ByteArrayOutputStream o = new ByteArrayOutputStream();
        Buf u8(int v) { o.write(v & 0xFF); return this; }
        Buf u16(int v) { u8(v); return u8(v >> 8); }                  // little-endian
        Buf bytes(byte[] b) { o.write(b, 0, b.length); return this; }
        Buf zeros(int n) { for (int i = 0; i < n; i++) o.write(0); return this; }
        Buf name(String s, int width) { return bytes(text(s, width)); }
        Buf id2(int id) { return u8(id).u8(id >> 8); }              // 2-byte id, low byte first
        Buf id4(int id) { return u8(id).u8(id >> 8).u8(0).u8(0); }  // id followed by zero bytes
        int size() { return o.size(); }
        byte[] get() { return o.toByteArray(); }
    }

    /** GBK, fixed width, NUL padded; cut at a whole character. */
    static byte[] text(String s, int width) {
        byte[] out = new byte[width];
        int n = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            byte[] c = new String(Character.toChars(cp)).getBytes(GBK);
            if (n + c.length > width) break;
            System.arraycopy(c, 0, out, n, c.length);
            n += c.length; i += Character.charCount(cp);
        }
        return out;
    }

    /** Reads a fixed-width GBK field: up to the first NUL, trimmed. */
    static String text(byte[] d, int off, int width) {
        int end = off;
        while (end < off + width && end < d.length && d[end] != 0) end++;
        return new String(d, off, end - off, GBK).trim();
    }

    private Buf header(Device d) {
        return new Buf().u8(d.type).bytes(d.addr).u8(d.channel).u8(d.rfAddr).u8(d.version)
                .name(d.name, 32).id2(d.room).id2(d.floor).zeros(28);
    }

    static void bind(Buf b, Bind x) { b.bytes(x.host).u8(x.type).bytes(x.addr).bytes(x.op).bytes(x.delay); }

    private static void level(Buf b, List<Bind> binds) { b.u8(binds.size()); for (Bind x : binds) bind(b, x); }

    private static void linkValue(Buf b, int[] minMax) { b.u16(minMax[0]).u16(minMax[1]); }

    public byte[] record(Device d) {
        Buf b = header(d);
        switch (d.type) {
            case 1: case 3: case 4: case 20: {
                int eff = d.effRelay(), keys = 0;
                for (int s = 0; s < 4; s++) keys |= (((eff >> 2 * s) & 3) == 3 ? 3 : 0) << 2 * s;
                b.u8(keys).u8(eff).u8(d.relays.size());
                for (Relay r : d.relays) b.u8(r.seq).u8(r.elecType).name(r.name, 32).id2(r.room).id2(r.floor).zeros(28);
                break;
            }
            case 2: {
                int eff = 0;
                for (int k = 0; k < 4; k++) eff |= (k < d.keys ? 0 : 3) << 2 * k;
                b.u8(eff);
                for (int k = 0; k < 4; k++) {
                    Bind x = d.panel[k];
                    if (x == null) b.zeros(13); else b.bytes(x.host).u8(x.type).bytes(x.addr).bytes(x.op);
                }
                break;
            }
            case 5: b.u8(d.model).u8(d.r).u8(d.g).u8(d.b); break;
            case 6: case 7: b.u8(d.libModel >> 8).u8(d.libModel); break;
            case 8: case 17: b.u8(d.status); break;
            case 11: case 12: case 21: b.u8(d.protect).u8(d.status); break;
            case 13: b.u8(d.linkMark[0]); linkValue(b, d.link[0]); for (int i = 0; i < 4; i++) level(b, d.levels.get(i)); break;
            case 14: b.u8(d.linkMark[0]); linkValue(b, d.link[0]); level(b, d.levels.get(0)); break;
            case 15: b.u8(d.linkMark[0]).u8(d.linkMark[1]).u8(d.linkMark[2]);
                     for (int i = 0; i < 3; i++) linkValue(b, d.link[i]);
                     for (int i = 0; i < 5; i++) level(b, d.levels.get(i));
                     break;
            case 16: b.u8(d.linkMark[0]); level(b, d.levels.get(0)); break;
            case 18: b.u8(d.head).u8(d.foot).u8(d.headMassage).u8(d.footMassage).u8(d.light); break;
            case 19: b.u8(d.model).u8(d.brightness); break;
            default: break;
        }
        return b.get();
    }

    public byte[] record(Floor f) {
        Buf b = new Buf().u8(0xF9).id4(f.id).name(f.name, 32).u16(f.rooms.size());
        for (Room r : f.rooms) b.id2(r.id).name(r.name, 32);
        return b.get();
    }

    public byte[] record(Appliance a) {
        Buf b = new Buf().u8(0xFA).id4(a.id).name(a.name, 32).id2(a.room).id2(a.floor).zeros(28)
                .u8(a.keys.size()).u8(a.elecType).bytes(a.ir);
        for (IrKey k : a.keys) b.u8(k.code).u8(k.libType).bytes(k.model).u8(k.opNum);
        return b.get();
    }

    public byte[] record(Scene s) {
        Buf b = new Buf().u8(0xFD).id4(s.id).u8(s.img).name(s.name, 32).u8(s.binds.size());
        for (Bind x : s.binds) bind(b, x);
        return b.get();
    }

    public byte[] record(Task t) {
        Buf b = new Buf().u8(0xFC).id4(t.id).u8(t.img).name(t.name, 32).u8(t.hour).u8(t.min).u8(t.sec)
                .u8(t.repeat).u8(t.valid).u8(t.binds.size());
        for (Bind x : t.binds) bind(b, x);
        return b.get();
    }

    /** 40 bytes: all user records in a frame must have the same size (DevInfoAdd derives it from the frame length). */
    public byte[] record(User u) {
        return new Buf().u8(0xF8).id4(u.id).name(u.name, 32).u8(u.perm).u8(u.floor).u8(u.room).get();
    }

    /** Reply data to 0x03 [00][hostAddr4] (SetHostInfoActivity): count, type 0, mac, RF info, IP reversed, port BE, version LE. */
    public byte[] hostInfo() {
        String[] p = ip.split("\\.");
        Buf b = new Buf().u8(1).u8(0).bytes(mac).u8(channel).u8(rfAddr).u8(rfVersion);
        for (int i = 3; i >= 0; i--) b.u8(Integer.parseInt(p[i]));
        return b.u8(port >> 8).u8(port).u8(version).u8(version >> 8).u8(version >> 16).u8(version >> 24).get();
    }

    // ---------------------------------------------------------------- loading

    public static Home load(String file) throws IOException {
        Home h = new Home();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(file)), UTF8));
        try {
            String line; int no = 0;
            while ((line = in.readLine()) != null) {
                no++;
                line = line.trim();
                if (line.startsWith("\uFEFF")) line = line.substring(1);
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] parts = line.split("\\|");
                Map<String, String> m = new HashMap<String, String>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    if (eq > 0) m.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
                }
                try {
                    h.add(parts[0].trim(), new Fields(m));
                } catch (RuntimeException e) {
                    throw new IOException(file + ":" + no + ": " + e.getMessage(), e);
                }
            }
        } finally {
            in.close();
        }
        return h;
    }

    static class Fields {
        final Map<String, String> m;
        Fields(Map<String, String> m) { this.m = m; }
        boolean has(String k) { return m.containsKey(k); }
        String s(String k, String def) { String v = m.get(k); return v == null ? def : v; }
        String s(String k) { String v = m.get(k); if (v == null) throw new IllegalArgumentException("missing " + k); return v; }
        int i(String k, int def) { String v = m.get(k); return v == null ? def : num(v); }
        int i(String k) { return num(s(k)); }
        byte[] hex(String k, byte[] def) { String v = m.get(k); return v == null ? def : Home.hex(v); }
        static int num(String v) { return v.startsWith("0x") || v.startsWith("0X") ? Integer.parseInt(v.substring(2), 16) : Integer.parseInt(v); }
    }

    static byte[] hex(String s) {
        s = s.replace(" ", "").replace(":", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private Bind bind(Fields f) {
        Bind x = new Bind();
        x.host = f.hex("host", hostAddr.clone());
        x.type = f.i("type");
        x.addr = f.hex("addr", null);
        x.op = f.hex("op", new byte[]{-1, -1, -1, -1});
        x.delay = f.hex("delay", new byte[]{0, 0, 0, 0});
        return x;
    }

    private void add(String kind, Fields f) {
        if (kind.equals("host")) {
            hostAddr = f.hex("addr", hostAddr); mac = f.hex("mac", mac);
            rfVersion = f.i("rfver", rfVersion); ip = f.s("ip", ip); port = f.i("port", port);
            version = parseVersion(f.s("version", "1.0.0.0"));
            firmware = f.s("firmware", versionString()); fwSize = f.s("fwsize", ""); fwDate = f.s("fwdate", ""); fwDesc = f.s("fwdesc", "");
        } else if (kind.equals("sysparam")) {
            channel = f.i("channel", channel); rfAddr = f.i("rfaddr", rfAddr);
            otherParams = f.hex("other", otherParams); paramsSet = f.i("set", 1) != 0;
        } else if (kind.equals("floor")) {
            Floor x = new Floor(); x.id = f.i("id"); x.name = f.s("name"); floors.add(x);
        } else if (kind.equals("room")) {
            Room r = new Room(); r.id = f.i("id"); r.name = f.s("name");
            Floor fl = floor(f.i("floor"));
            if (fl == null) throw new IllegalArgumentException("no floor " + f.s("floor"));
            fl.rooms.add(r);
        } else if (kind.equals("user")) {
            User u = new User(); u.id = f.i("id"); u.name = f.s("name"); u.pass = f.s("pass"); u.perm = f.i("perm");
            u.floor = f.i("floor", 0xFF); u.room = f.i("room", 0xFF); users.add(u);
        } else if (kind.equals("device")) {
            Device d = new Device(); d.type = f.i("type"); d.addr = f.hex("addr", null); d.name = f.s("name");
            d.floor = f.i("floor", 0); d.room = f.i("room", 0);
            d.channel = f.i("channel", channel); d.rfAddr = f.i("rfaddr", rfAddr); d.version = f.i("version", 0x10);
            d.keys = f.i("keys", 4); d.model = f.i("model", 1); d.brightness = f.i("brightness", 0);
            byte[] rgb = f.hex("rgb", new byte[3]); d.r = rgb[0] & 0xFF; d.g = rgb[1] & 0xFF; d.b = rgb[2] & 0xFF;
            d.status = f.i("status", 0); d.protect = f.i("protect", 0);
            d.pin = f.s("pin", ""); d.adminPin = f.s("admin", "");
            d.libModel = f.i("libmodel", 0);
            d.value[0] = f.i("value", 0); d.value[1] = f.i("value2", 0);
            for (int i = 0; i < 3; i++) {
                String sfx = i == 0 ? "" : String.valueOf(i + 1);
                d.linkMark[i] = f.i("mark" + sfx, 0); d.link[i][0] = f.i("min" + sfx, 0); d.link[i][1] = f.i("max" + sfx, 0);
            }
            d.head = f.i("head", 0); d.foot = f.i("foot", 0); d.headMassage = f.i("headmassage", 0);
            d.footMassage = f.i("footmassage", 0); d.light = f.i("light", 0);
            devices.add(d);
        } else if (kind.equals("relay")) {
            Device d = deviceByAddr(f.hex("dev", null));
            Relay r = new Relay(); r.seq = f.i("seq"); r.elecType = f.i("elec", 1); r.name = f.s("name", "");
            r.floor = f.i("floor", d.floor); r.room = f.i("room", d.room); r.on = f.i("on", 0) != 0;
            d.relays.add(r);
        } else if (kind.equals("panelkey")) {
            Device d = deviceByAddr(f.hex("panel", null));
            d.panel[f.i("key") - 1] = bind(f);
        } else if (kind.equals("sensorbind")) {
            Device d = deviceByAddr(f.hex("sensor", null));
            d.levels.get(f.i("level") - 1).add(bind(f));
        } else if (kind.equals("appliance")) {
            Appliance a = new Appliance(); a.id = f.i("id"); a.elecType = f.i("elec"); a.name = f.s("name");
            a.floor = f.i("floor", 0); a.room = f.i("room", 0); a.ir = f.hex("ir", new byte[]{-1, -1, -1, -1});
            a.power = f.i("power", 0); a.mode = f.i("mode", 3); a.fan = f.i("fan", 8); a.swing = f.i("swing", 11); a.temp = f.i("temp", 26);
            appliances.add(a);
        } else if (kind.equals("irkey")) {
            Appliance a = appliance(f.i("appliance"));
            String[] codes = f.s("codes").split(",");
            for (String c : codes) {
                IrKey k = new IrKey(); k.code = Fields.num(c.trim()); k.libType = f.i("lib", 0);
                k.model = f.hex("model", new byte[2]); k.opNum = f.has("op") ? f.i("op") : k.code;
                a.keys.add(k);
            }
        } else if (kind.equals("scene")) {
            Scene s = new Scene(); s.id = f.i("id"); s.img = f.i("img", 0); s.name = f.s("name"); scenes.add(s);
        } else if (kind.equals("task")) {
            Task t = new Task(); t.id = f.i("id"); t.img = f.i("img", 0); t.name = f.s("name");
            t.hour = f.i("hour", 0); t.min = f.i("min", 0); t.sec = f.i("sec", 0);
            t.repeat = f.i("repeat", 0x7F); t.valid = f.i("valid", 1); tasks.add(t);
        } else if (kind.equals("bind")) {
            Bind x = bind(f);
            if (f.has("scene")) scene(f.i("scene")).binds.add(x);
            else task(f.i("task")).binds.add(x);
        } else if (kind.equals("pending")) {
            Pending p = new Pending(); p.type = f.i("type"); p.addr = f.hex("addr", null); p.relays = f.i("relays", 1);
            pending.add(p);
        } else {
            throw new IllegalArgumentException("unknown line kind " + kind);
        }
    }

    private Device deviceByAddr(byte[] addr) {
        for (Device d : devices) if (Arrays.equals(d.addr, addr)) return d;
        throw new IllegalArgumentException("no device " + Arrays.toString(addr));
    }
}
