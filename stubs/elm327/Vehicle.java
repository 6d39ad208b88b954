/*
 * Stand-in for a device: the simulated car behind the ELM327 adapter stand-in (see Elm327Server).
 * No part of the app; it only lets the app's connection and diagnostics code run against a TCP
 * adapter on this machine.
 *
 * The car has ECUs on CAN (by default 7E8, an engine ECU that speaks OBD-II and UDS, and 7E9, a
 * transmission ECU that speaks OBD-II and KWP2000), live values that change over time, stored,
 * pending and permanent trouble codes, a VIN, a freeze frame, readiness monitors and mode 06 test
 * results. Every answer is computed from that state with the SAE J1979 / ISO 14229 / ISO 14230
 * encodings; answer() returns the data bytes of one ECU's reply, or null when that ECU stays
 * silent.
 *
 * Starting values can come from a file of key=value lines ('#' starts a comment):
 *   vin=1G1JC5444R7252367        the VIN (17 characters)
 *   protocol=6                   the car's ELM protocol number: 6 or 8 (CAN 11 bit), 7 or 9 (CAN 29 bit)
 *   ignition=on                  off: no ECU answers, the adapter says UNABLE TO CONNECT
 *   airflow=maf                  maf (PID 10, the default) or map (PID 0B instead)
 *   fuel=62                      fuel level at start, %
 *   coolant=22                   coolant temperature at start, deg C (it warms up to 90)
 *   ambient=21                   ambient temperature, deg C
 *   distance=1250                km since the codes were cleared
 *   minutes=4000                 minutes since the codes were cleared (readiness is complete
 *                                once enough time has passed since a clear)
 *   7E8.stored=P0133,P0301       stored (confirmed) codes of ECU 7E8; also .pending and .permanent;
 *                                an ECU id not yet known adds an ECU that speaks OBD-II and UDS
 *   7E9.kwp=true                 the ECU speaks KWP2000 (13, 14, 17, 18) instead of UDS (14, 19)
 *   fix.rpm=2000                 holds a live value: speed, rpm, throttle, load, coolant, oil,
 *                                intake, maf, map, voltage, stft, ltft, o2, timing, fuel, ...
 */
package elm327;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.CRC32;

import static java.lang.Math.*;

public class Vehicle {
    public static final int STORED = 0, PENDING = 1, PERMANENT = 2;

    /** Mode 01 PIDs of the engine ECU (the range PIDs 00, 20, ... follow from them). */
    private static final int[] ENGINE_PIDS = {0x01, 0x03, 0x04, 0x05, 0x06, 0x07, 0x0C, 0x0D,
            0x0E, 0x0F, 0x10, 0x11, 0x13, 0x14, 0x15, 0x1C, 0x1F, 0x21, 0x2F, 0x30, 0x31, 0x33, 0x41,
            0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x49, 0x4A, 0x4C, 0x4D, 0x4E, 0x51, 0x5C, 0x5E};
    private static final int[] FREEZE_PIDS = {0x03, 0x04, 0x05, 0x06, 0x07, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10, 0x11};
    /** Readiness monitors: bit in PID 01 bytes C/D, seconds after a clear until complete. */
    private static final int[][] MONITORS = {{0, 120}, {2, 600}, {5, 90}, {6, 60}, {7, 180}};
    /** Mode 06 tests: MID, TID, unit/scaling id, value, min, max, monitor bit (-1: misfire, continuous). */
    private static final int[][] TESTS = {
            {0x01, 0x01, 0x0A, 3690, 3000, 4500, 5}, {0x01, 0x85, 0x10, 120, 0, 500, 5},
            {0x21, 0x80, 0x01, 0x36, 0x00, 0x80, 0}, {0x31, 0x80, 0x01, 0x52, 0x20, 0xA0, 7},
            {0x39, 0x80, 0x01, 0x10, 0x00, 0x40, 2}, {0x41, 0x81, 0x10, 840, 0, 2000, 6},
            {0xA1, 0x0B, 0x24, 0, 0, 120, -1}, {0xA2, 0x0B, 0x24, 1, 0, 30, -1},
            {0xA3, 0x0B, 0x24, 2, 0, 30, -1}, {0xA4, 0x0B, 0x24, 3, 0, 30, -1}, {0xA5, 0x0B, 0x24, 4, 0, 30, -1}};

    /** One control unit on the bus, known by the CAN id it answers with (7E8 answers requests to 7E0). */
    static final class Ecu {
        final int id;
        final boolean engine;
        boolean kwp;
        final String name, calId;
        final Set<Integer> pids = new TreeSet<>();
        final List<List<String>> codes = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        Map<Integer, int[]> freeze;

        Ecu(int id, boolean engine, String name, String calId, int... pids) {
            this.id = id;
            this.engine = engine;
            this.name = name;
            this.calId = calId;
            for (int p : pids) this.pids.add(p);
        }
    }

    private final long t0 = System.nanoTime();
    private final Map<Integer, Ecu> ecus = new LinkedHashMap<>();
    private final Map<String, Double> fixed = new HashMap<>();
    private String vin = "1G1JC5444R7252367";
    private int protocol = 6;
    private boolean ignition = true;
    private double fuel0 = 62, coolant0 = 22, ambient = 21;
    private double km = 1250, milKm, milSec, clearedAt = -4000 * 60.0, lastTick;

    public Vehicle() {
        ecus.put(0x7E8, new Ecu(0x7E8, true, "ECM-EngineControl", "SIM-ECM-0427A", ENGINE_PIDS));
        ecus.put(0x7E9, new Ecu(0x7E9, false, "TCM-TransmissionCtl", "SIM-TCM-0112C", 0x01, 0x0D));
        ecus.get(0x7E9).kwp = true;
        setCodes(0x7E8, STORED, "P0133", "P0301");
        setCodes(0x7E8, PENDING, "P0171");
        setCodes(0x7E8, PERMANENT, "P0133");
        setCodes(0x7E9, STORED, "P0700");
    }

    /** A car with the starting values of a key=value file (format in the header comment). */
    public static Vehicle load(Path file) throws IOException {
        Vehicle v = new Vehicle();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.replaceFirst("#.*", "").trim();
            int eq = line.indexOf('=');
            if (eq < 0) continue;
            String key = line.substring(0, eq).trim(), val = line.substring(eq + 1).trim();
            String[] list = val.isEmpty() ? new String[0] : val.split("\\s*,\\s*");
            int dot = key.indexOf('.');
            String sub = key.substring(dot + 1);
            if (key.startsWith("fix.")) v.fix(sub, Double.parseDouble(val));
            else if (dot > 0 && sub.equals("kwp")) v.ecu(Integer.parseInt(key.substring(0, dot), 16)).kwp = Boolean.parseBoolean(val);
            else if (dot > 0 && List.of("stored", "pending", "permanent").contains(sub))
                v.setCodes(Integer.parseInt(key.substring(0, dot), 16), List.of("stored", "pending", "permanent").indexOf(sub), list);
            else switch (key) {
                case "vin" -> v.setVin(val);
                case "protocol" -> v.setProtocol(Integer.parseInt(val, 16));
                case "ignition" -> v.setIgnition(!val.equalsIgnoreCase("off"));
                case "airflow" -> v.setAirflow(val);
                case "fuel" -> v.fuel0 = Double.parseDouble(val);
                case "coolant" -> v.coolant0 = Double.parseDouble(val);
                case "ambient" -> v.ambient = Double.parseDouble(val);
                case "distance" -> v.km = Double.parseDouble(val);
                case "minutes" -> v.clearedAt = -60 * Double.parseDouble(val);
                default -> throw new IOException("unknown key " + key);
            }
        }
        return v;
    }

    // ---- what tests and the file set -------------------------------------------------------

    public synchronized void setVin(String vin) { this.vin = vin; }

    public synchronized String getVin() { return vin; }

    /** The ELM protocol number the car speaks: 6 or 8 (CAN 11 bit), 7 or 9 (CAN 29 bit). */
    public synchronized void setProtocol(int protocol) { this.protocol = protocol; }

    public synchronized int getProtocol() { return protocol; }

    /** "maf": the engine ECU has a mass air flow sensor (PID 10), "map": a manifold pressure sensor (PID 0B). */
    public synchronized void setAirflow(String sensor) {
        boolean map = sensor.equalsIgnoreCase("map");
        Set<Integer> pids = ecu(0x7E8).pids;
        pids.remove(map ? 0x10 : 0x0B);
        pids.add(map ? 0x0B : 0x10);
    }

    /** Ignition off: no ECU answers, so the adapter replies UNABLE TO CONNECT. */
    public synchronized void setIgnition(boolean on) { ignition = on; }

    public synchronized boolean isIgnitionOn() { return ignition; }

    /** Replaces the codes of one kind (STORED, PENDING, PERMANENT) of an ECU, e.g. 0x7E8. */
    public synchronized void setCodes(int ecuId, int kind, String... codes) {
        Ecu e = ecu(ecuId);
        e.codes.get(kind).clear();
        e.codes.get(kind).addAll(List.of(codes));
        if (kind == STORED && codes.length > 0 && e.freeze == null) snapshot(e, codes[0]);
    }

    public synchronized List<String> getCodes(int ecuId, int kind) { return List.copyOf(ecu(ecuId).codes.get(kind)); }

    /** Holds a live value (speed, rpm, coolant, fuel, ... as named in value()). */
    public synchronized void fix(String name, double value) { fixed.put(name, value); }

    synchronized Collection<Ecu> ecus() { return new ArrayList<>(ecus.values()); }

    private Ecu ecu(int id) {
        return ecus.computeIfAbsent(id, i -> new Ecu(i, false, "ECU-" + Integer.toHexString(i).toUpperCase(), "SIM-" + i, 0x01));
    }

    // ---- the simulation -------------------------------------------------------------------

    private double now() { return (System.nanoTime() - t0) / 1e9; }

    /** Integrates distance and MIL-on distance and time up to now. */
    private void tick() {
        double t = now(), dt = t - lastTick, dkm = value("speed") * dt / 3600;
        lastTick = t;
        km += dkm;
        if (mil()) {
            milKm += dkm;
            milSec += dt;
        }
    }

    private boolean mil() {
        for (Ecu e : ecus.values()) if (!e.codes.get(STORED).isEmpty()) return true;
        return false;
    }

    /** A live value at this moment of the drive: a 90 s cycle of idling, accelerating and cruising. */
    synchronized double value(String n) {
        Double f = fixed.get(n);
        if (f != null) return f;
        double t = now(), cycle = 2 * PI * t / 90;
        return switch (n) {
            case "speed" -> max(0, 45 + 50 * sin(cycle));
            case "rpm" -> value("speed") < 1 ? 780 + 15 * sin(3 * t) : 1100 + 95 * (value("speed") % 28);
            case "throttle" -> 13 + 0.3 * value("speed") + 25 * max(0, cos(cycle));
            case "load" -> min(100, 18 + 0.8 * (value("throttle") - 13) + value("rpm") / 150);
            case "coolant" -> 90 - (90 - coolant0) * exp(-t / 240);
            case "oil" -> value("coolant") - 4 + 8 * (1 - exp(-t / 600));
            case "intake" -> value("ambient") + 6 + 0.1 * value("load");
            case "ambient" -> ambient;
            case "maf" -> value("rpm") * value("load") * 0.0002;
            case "map" -> min(101, 25 + 0.75 * value("load"));
            case "baro" -> 101;
            case "voltage" -> ignition ? 14.1 + 0.1 * sin(t / 7) : 12.4;
            case "stft" -> 3 * sin(t / 3);
            case "ltft" -> 2.3;
            case "o2" -> 0.45 + 0.4 * sin(5 * t);
            case "o2b" -> 0.7 + 0.02 * sin(t);
            case "timing" -> 8 + value("rpm") / 250 - value("load") / 10;
            case "fuel" -> max(0, fuel0 - t / 600);
            case "lambda" -> 1 + 0.02 * sin(t / 2);
            case "pedal" -> 15 + 0.8 * (value("throttle") - 13);
            case "fuelrate" -> value("maf") * 3600 / 14.7 / 740;
            default -> throw new IllegalArgumentException(n);
        };
    }

    private void snapshot(Ecu e, String code) {
        e.freeze = new TreeMap<>();
        e.freeze.put(0x02, dtc(code));
        for (int p : FREEZE_PIDS) if (e.pids.contains(p)) e.freeze.put(p, pid(e, p));
    }

    /**
     * The distance, MIL and time-since-clear counters are shared by all ECUs here, so clearing one
     * ECU also resets what every other ECU reports in PIDs 21, 31, 4D and 4E and restarts their
     * readiness; on a car each ECU keeps its own.
     */
    private void clear(Ecu e) {
        e.codes.forEach(List::clear);
        e.freeze = null;
        clearedAt = now();
        km = milKm = milSec = 0;
    }

    // ---- encodings ------------------------------------------------------------------------

    private static int b(double v) { return (int) max(0, min(255, round(v))); }

    private static int[] word(double v) {
        int w = (int) max(0, min(65535, round(v)));
        return new int[]{w >> 8, w & 0xFF};
    }

    private static int[] pct(double v) { return new int[]{b(v * 255 / 100)}; }

    private static int[] temp(double v) { return new int[]{b(v + 40)}; }

    private static int trim(double v) { return b(v * 128 / 100 + 128); }

    /** "P0133" -> 01 33: the letter in bits 7-6, the first digit in bits 5-4. */
    static int[] dtc(String code) {
        int hi = "PCBU".indexOf(Character.toUpperCase(code.charAt(0))) << 6 | Character.digit(code.charAt(1), 16) << 4 | Character.digit(code.charAt(2), 16);
        return new int[]{hi, Integer.parseInt(code.substring(3, 5), 16)};
    }

    /** Bitmap of the 32 ids after base (the last bit: ids beyond base + 0x20 exist); null if none follow base. */
    private static int[] supported(Set<Integer> ids, int base) {
        if (ids.stream().noneMatch(i -> i > base)) return null;
        long bits = 0;
        for (int i = 1; i <= 32; i++) {
            int id = base + i;
            if (i < 32 ? ids.contains(id) : ids.stream().anyMatch(x -> x > id)) bits |= 1L << (32 - i);
        }
        return new int[]{(int) (bits >> 24) & 0xFF, (int) (bits >> 16) & 0xFF, (int) (bits >> 8) & 0xFF, (int) bits & 0xFF};
    }

    /** Readiness: bits of the monitors not complete since 'from' (seconds). */
    private int incomplete(double from) {
        int bits = 0;
        for (int[] m : MONITORS) if (now() - from < m[1]) bits |= 1 << m[0];
        return bits;
    }

    private int supportedMonitors() {
        int bits = 0;
        for (int[] m : MONITORS) bits |= 1 << m[0];
        return bits;
    }

    /** Mode 01 data bytes of one PID, or null when the ECU lacks it. */
    private int[] pid(Ecu e, int p) {
        if (p % 0x20 == 0) return supported(e.pids, p);
        if (!e.pids.contains(p)) return null;
        double minutes = (now() - clearedAt) / 60;
        return switch (p) {
            case 0x01 -> {
                int n = e.codes.get(STORED).size();
                yield e.engine ? new int[]{(n > 0 ? 0x80 : 0) | min(n, 127), 0x07, supportedMonitors(), incomplete(clearedAt)}
                        : new int[]{(n > 0 ? 0x80 : 0) | min(n, 127), 0x04, 0, 0};
            }
            case 0x41 -> new int[]{0, 0x07, supportedMonitors(), incomplete(max(0, clearedAt))};
            case 0x03 -> new int[]{value("coolant") > 70 ? 0x02 : 0x01, 0};
            case 0x04 -> pct(value("load"));
            case 0x05 -> temp(value("coolant"));
            case 0x06 -> new int[]{trim(value("stft"))};
            case 0x07 -> new int[]{trim(value("ltft"))};
            case 0x0B -> new int[]{b(value("map"))};
            case 0x0C -> word(value("rpm") * 4);
            case 0x0D -> new int[]{b(value("speed"))};
            case 0x0E -> new int[]{b((value("timing") + 64) * 2)};
            case 0x0F -> temp(value("intake"));
            case 0x10 -> word(value("maf") * 100);
            case 0x11, 0x4C -> pct(value("throttle"));
            case 0x13 -> new int[]{0x03};
            case 0x14 -> new int[]{b(value("o2") * 200), trim(value("stft"))};
            case 0x15 -> new int[]{b(value("o2b") * 200), 0xFF};
            case 0x1C -> new int[]{0x03};
            case 0x1F -> word(now());
            case 0x21 -> word(milKm);
            case 0x2F -> pct(value("fuel"));
            case 0x30 -> new int[]{b(minutes / 30)};
            case 0x31 -> word(km);
            case 0x33 -> new int[]{b(value("baro"))};
            case 0x42 -> word(value("voltage") * 1000);
            case 0x43 -> word(value("load") * 255 / 100);
            case 0x44 -> word(value("lambda") * 32768);
            case 0x45 -> pct(value("throttle") - 12);
            case 0x46 -> temp(value("ambient"));
            case 0x47 -> pct(value("throttle") + 4);
            case 0x49 -> pct(value("pedal"));
            case 0x4A -> pct(value("pedal") / 2);
            case 0x4D -> word(milSec / 60);
            case 0x4E -> word(minutes);
            case 0x51 -> new int[]{0x01};
            case 0x5C -> temp(value("oil"));
            case 0x5E -> word(value("fuelrate") * 20);
            default -> null;
        };
    }

    /** Status byte of a code: UDS (ISO 14229) or KWP2000 bits for stored, pending, permanent. */
    private static int status(Ecu e, String code) {
        int[] bits = e.kwp ? new int[]{0xE0, 0x03, 0x20} : new int[]{0xAB, 0x27, 0x08};
        int s = 0;
        for (int k = 0; k < 3; k++) if (e.codes.get(k).contains(code)) s |= bits[k];
        return s;
    }

    private static Set<String> allCodes(Ecu e) {
        Set<String> all = new LinkedHashSet<>();
        e.codes.forEach(all::addAll);
        return all;
    }

    // ---- requests -------------------------------------------------------------------------

    /** The data bytes one ECU answers to a request, or null when it stays silent. */
    synchronized int[] answer(Ecu e, int[] r, boolean functional) {
        tick();
        int sid = r[0];
        Out o = new Out(sid + 0x40);
        switch (sid) {
            case 0x01 -> {
                for (int i = 1; i < r.length; i++) o.add(r[i], pid(e, r[i]));
                return o.size() > 1 ? o.bytes() : null;
            }
            case 0x02 -> {
                for (int i = 1; i + 1 < r.length; i += 2) {
                    int p = r[i];
                    int[] v = r[i + 1] != 0 ? null : p == 0x02 && e.freeze == null ? new int[2] : e.freeze == null ? null
                            : p % 0x20 == 0 ? supported(e.freeze.keySet(), p) : e.freeze.get(p);
                    if (v != null) o.add(p, r[i + 1]).add(v);
                }
                return o.size() > 1 ? o.bytes() : null;
            }
            case 0x03, 0x07, 0x0A -> {
                List<String> codes = e.codes.get(sid == 0x03 ? STORED : sid == 0x07 ? PENDING : PERMANENT);
                o.add(codes.size());
                codes.forEach(c -> o.add(dtc(c)));
                return o.bytes();
            }
            case 0x04 -> {
                clear(e);
                return o.bytes();
            }
            case 0x06 -> {
                if (r.length < 2) return null;
                Set<Integer> mids = new TreeSet<>();
                if (e.engine) for (int[] t : TESTS) mids.add(t[0]);
                if (r[1] % 0x20 == 0) return o.add(r[1], supported(mids, r[1])).size() > 1 ? o.bytes() : null;
                for (int[] t : TESTS) {
                    if (t[0] != r[1] || !e.engine) continue;
                    boolean done = t[6] < 0 || (incomplete(clearedAt) & 1 << t[6]) == 0;
                    int v = t[6] >= 0 ? t[3] : 0; // misfire counts follow the P030x codes
                    for (int c = 1; c <= 4; c++) if (t[0] == 0xA1 || t[0] == 0xA1 + c) v += misfires(e, c);
                    o.add(t[0], t[1], t[2]).add(word(done ? v : 0)).add(word(done ? t[4] : 0)).add(word(done ? t[5] : 0));
                }
                return o.size() > 1 ? o.bytes() : null;
            }
            case 0x09 -> {
                Map<Integer, int[]> info = new TreeMap<>();
                if (e.engine) info.put(0x02, ascii(vin, 17));
                info.put(0x04, ascii(e.calId, 16));
                CRC32 crc = new CRC32();
                crc.update(e.calId.getBytes(StandardCharsets.US_ASCII));
                long cvn = crc.getValue(); // the CVN: a checksum of the calibration
                info.put(0x06, new int[]{(int) (cvn >> 24) & 0xFF, (int) (cvn >> 16) & 0xFF, (int) (cvn >> 8) & 0xFF, (int) cvn & 0xFF});
                info.put(0x0A, ascii(e.name, 20));
                if (r.length < 2) return null;
                if (r[1] % 0x20 == 0) return o.add(r[1], supported(info.keySet(), r[1])).size() > 1 ? o.bytes() : null;
                return info.containsKey(r[1]) ? o.add(r[1], 0x01).add(info.get(r[1])).bytes() : null;
            }
            case 0x10 -> {
                int sub = r.length > 1 ? r[1] : 0x01;
                return e.kwp ? o.add(sub).bytes() : o.add(sub, 0x00, 0x32, 0x01, 0xF4).bytes();
            }
            case 0x3E -> {
                // The sub-function is echoed even when its suppress-positive-response bit (80) is
                // set, so 3E 80 gets 7E 80; a UDS ECU sends no positive reply to that request.
                return o.add(r.length > 1 ? r[1] : 0).bytes();
            }
            case 0x14 -> {
                // Every code of the ECU is cleared whatever group of codes the request names; an
                // ISO 14229 server clears only the group given, with FFFFFF meaning all.
                clear(e);
                if (e.kwp && r.length >= 3) o.add(r[1], r[2]);
                return o.bytes();
            }
            case 0x19 -> {
                if (e.kwp) break;
                if (r.length < 3) return functional ? null : new int[]{0x7F, sid, 0x13};
                List<String> hits = new ArrayList<>();
                for (String c : allCodes(e)) if ((status(e, c) & r[2]) != 0) hits.add(c);
                if (r[1] == 0x01) return o.add(0x01, 0xFF, 0x00).add(word(hits.size())).bytes();
                // Only sub-functions 01 and 02 are served; the others that ISO 14229 defines, such
                // as 0A for all supported codes, get 7F 19 12 here, or no answer to a functional
                // request.
                if (r[1] != 0x02) return functional ? null : new int[]{0x7F, sid, 0x12};
                o.add(0x02, 0xFF);
                for (String c : hits) o.add(dtc(c)).add(0x00, status(e, c));
                return o.bytes();
            }
            case 0x13, 0x17, 0x18 -> {
                if (!e.kwp) break;
                Collection<String> codes = sid == 0x13 ? e.codes.get(STORED) : allCodes(e);
                o.add(codes.size());
                for (String c : codes) {
                    o.add(dtc(c));
                    if (sid != 0x13) o.add(status(e, c));
                }
                return o.bytes();
            }
            default -> { }
        }
        // OBD modes it lacks: no answer; other services: "service not supported", not sent to functional requests
        return sid < 0x10 || functional ? null : new int[]{0x7F, sid, 0x11};
    }

    private int misfires(Ecu e, int cylinder) {
        String code = "P030" + cylinder;
        return e.codes.get(STORED).contains(code) || e.codes.get(PENDING).contains(code) ? 45 : 1;
    }

    private static int[] ascii(String s, int len) {
        int[] out = new int[len];
        for (int i = 0; i < len && i < s.length(); i++) out[i] = s.charAt(i);
        return out;
    }

    /** A growing reply. */
    private static final class Out extends ByteArrayOutputStream {
        Out(int first) { write(first); }

        Out add(int... v) {
            for (int x : v) write(x);
            return this;
        }

        Out add(int p, int[] v) { return v == null ? this : add(p).add(v); }

        int[] bytes() {
            int[] r = new int[count];
            for (int i = 0; i < count; i++) r[i] = buf[i] & 0xFF;
            return r;
        }
    }
}
