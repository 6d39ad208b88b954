/*
 * Stand-in for a device: the command interpreter of an ELM327 v1.5 OBD-II adapter, used by
 * Elm327Server. It keeps the adapter's settings (echo, linefeeds, spaces, headers, CAN
 * formatting, protocol, header and receive filter), answers AT commands and passes OBD/UDS/KWP
 * requests to the ECUs of the simulated Vehicle, printing their replies as an ELM327 does on
 * CAN: one frame a line, ISO 15765 multi-frame replies as first frame (10 xx) and consecutive
 * frames (21, 22, ...) with headers on, or as "014" / "0: ..." lines with headers off.
 */
package elm327;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.IntStream;

final class Elm327 {
    static final String ID = "ELM327 v1.5";
    private static final String[] NAMES = {"AUTO", "SAE J1850 PWM", "SAE J1850 VPW", "ISO 9141-2",
            "ISO 14230-4 (KWP 5BAUD)", "ISO 14230-4 (KWP FAST)", "ISO 15765-4 (CAN 11/500)",
            "ISO 15765-4 (CAN 29/500)", "ISO 15765-4 (CAN 11/250)", "ISO 15765-4 (CAN 29/250)",
            "SAE J1939 (CAN 29/250)", "USER1 (CAN 11/125)", "USER2 (CAN 11/50)"};
    private static final int[] KBPS = {0, 0, 0, 0, 0, 0, 500, 500, 250, 250, 250, 125, 50};

    private final Vehicle vehicle;
    private boolean echo, linefeeds, spaces, headers, formatting;
    /** The protocol set by ATSP (0: automatic), whether it may search, and the one in use (0: none yet). */
    private int protocol, active;
    private boolean auto = true;
    /** ATSH and ATCRA as hex without spaces; null: the defaults (functional request, no filter). */
    private String header, filter;
    private String last = "";

    Elm327(Vehicle vehicle) {
        this.vehicle = vehicle;
        defaults();
    }

    /** Settings after ATZ, ATWS or ATD; the protocol stays as it was saved by ATSP. */
    private void defaults() {
        echo = spaces = formatting = true;
        linefeeds = headers = false;
        header = filter = null;
        active = auto ? 0 : protocol;
    }

    /** One command line (without its '\r'): the echo, the reply lines and the prompt. */
    synchronized String process(String raw) {
        String nl = linefeeds ? "\r\n" : "\r";
        StringBuilder out = new StringBuilder();
        if (echo) out.append(raw).append(nl);
        String cmd = raw.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
        if (cmd.isEmpty()) cmd = last; // a bare carriage return repeats the last command
        last = cmd;
        for (String line : respond(cmd)) out.append(line).append(nl);
        return out.append(nl).append('>').toString();
    }

    private List<String> respond(String c) {
        if (c.isEmpty()) return List.of();
        if (c.startsWith("AT")) return at(c.substring(2));
        if (!c.matches("([0-9A-F]{2})+")) return List.of("?");
        int[] req = IntStream.range(0, c.length() / 2).map(i -> Integer.parseInt(c.substring(2 * i, 2 * i + 2), 16)).toArray();
        if (!formatting) req = Arrays.copyOfRange(req, 1, req.length); // with CAF0 the request holds its own PCI byte
        return req.length == 0 || req.length > 7 ? List.of("?") : obd(req);
    }

    /**
     * ATCRA takes hex digits only, so a filter with X as a don't-care digit, which a real ELM327
     * accepts, gets "?" here.
     */
    private List<String> at(String a) {
        if (a.equals("Z") || a.equals("WS")) {
            defaults();
            return List.of("", "", ID);
        }
        if (a.equals("D")) defaults();
        else if (a.equals("I")) return List.of(ID);
        else if (a.matches("[ELSH][01]|CAF[01]")) {
            boolean on = a.endsWith("1");
            switch (a.charAt(0)) {
                case 'E' -> echo = on;
                case 'L' -> linefeeds = on;
                case 'S' -> spaces = on;
                case 'H' -> headers = on;
                default -> formatting = on;
            }
        } else if (a.matches("(SP|TP)A?[0-9A-C]")) {
            protocol = Character.digit(a.charAt(a.length() - 1), 16);
            auto = protocol == 0 || a.length() == 4;
            active = auto ? 0 : protocol;
        } else if (a.equals("DPN")) {
            int p = active != 0 ? active : protocol;
            return List.of((auto ? "A" : "") + Integer.toHexString(p).toUpperCase());
        } else if (a.equals("DP")) {
            int p = active != 0 ? active : protocol;
            return List.of(!auto ? NAMES[p] : p == 0 ? "AUTO" : "AUTO, " + NAMES[p]);
        } else if (a.equals("RV")) return List.of(String.format(Locale.US, "%.1fV", vehicle.value("voltage")));
        else if (a.matches("SH([0-9A-F]{3}|[0-9A-F]{6}|[0-9A-F]{8})")) header = a.substring(2);
        else if (a.matches("CRA([0-9A-F]{3}|[0-9A-F]{8})?")) filter = a.length() > 3 ? a.substring(3) : null;
        else if (a.equals("AR")) filter = null;
        else if (!a.matches("M[01]|AT[0-2]|ST[0-9A-F]{2}|IB(10|48|96)|FCSM[0-2]|CFC[01]|CEA([0-9A-F]{2})?|PC|AL|NL"))
            return List.of("?");
        // Commands matched only by the list above answer OK and change nothing: ATST and ATAT set
        // no timing, and ATPC keeps the protocol in use, where a real ELM327 closes it.
        return List.of("OK");
    }

    /** Sends a request to the ECUs that the header reaches and prints their replies. */
    private List<String> obd(int[] req) {
        List<String> out = new ArrayList<>();
        boolean on = vehicle.isIgnitionOn();
        int car = vehicle.getProtocol();
        if (active == 0) {
            out.add("SEARCHING...");
            if (on) active = car;
        }
        if (!on) {
            out.add("UNABLE TO CONNECT");
            return out;
        }
        // A real ELM327 in automatic mode searches again when the protocol in use fails; here the
        // error repeats until ATZ, ATWS, ATD or ATSP resets active.
        if (active != car) {
            out.add(active < 3 ? "NO DATA" : active < 6 ? "BUS INIT: ...ERROR" : KBPS[active] == KBPS[car] ? "NO DATA" : "CAN ERROR");
            return out;
        }
        boolean ext = active == 7 || active == 9 || active == 10;
        // A six-digit ATSH on 11-bit CAN is kept whole here and matches no ECU; a real ELM327
        // would use only its last three digits.
        String h = header == null ? (ext ? "DB33F1" : "7DF") : header.length() == 8 ? header.substring(2) : header;
        boolean functional = h.equals("7DF") || h.equals("DB33F1");
        int before = out.size();
        for (Vehicle.Ecu e : vehicle.ecus()) {
            int addr = (0x10 + 8 * (e.id - 0x7E8)) & 0xFF; // 29-bit addresses: 7E8 -> 10, 7E9 -> 18
            String to = ext ? String.format("DA%02XF1", addr) : String.format("%03X", e.id - 8);
            String from = ext ? String.format("18DAF1%02X", addr) : String.format("%03X", e.id);
            boolean reached = functional ? e.id >= 0x7E8 && e.id <= 0x7EF : h.equals(to);
            if (!reached || filter != null && !filter.equals(from)) continue;
            int[] data = vehicle.answer(e, req, functional);
            if (data != null) frames(from, data, out);
        }
        if (out.size() == before) out.add("NO DATA");
        return out;
    }

    /** One ECU's reply as the ELM327 prints it: single frame, or first and consecutive frames. */
    private void frames(String from, int[] d, List<String> out) {
        String sep = spaces ? " " : "";
        String hdr = !headers ? "" : (spaces && from.length() == 8 ? from.replaceAll("(..)(?=.)", "$1 ") : from) + sep;
        if (d.length <= 7) {
            out.add(hdr + hex(sep, headers || !formatting ? new int[]{d.length} : new int[0], d));
            return;
        }
        boolean numbered = !headers && formatting;
        if (numbered) out.add(String.format("%03X", d.length));
        for (int i = 0, n = 0; i < d.length; n++) {
            int[] chunk = Arrays.copyOfRange(d, i, Math.min(d.length, i + (n == 0 ? 6 : 7)));
            i += chunk.length;
            if (numbered) out.add(Integer.toHexString(n & 0xF).toUpperCase() + ":" + sep + hex(sep, chunk));
            else out.add(hdr + hex(sep, n == 0 ? new int[]{0x10 | d.length >> 8, d.length & 0xFF} : new int[]{0x20 | n & 0xF}, chunk));
        }
    }

    private static String hex(String sep, int[]... parts) {
        StringBuilder sb = new StringBuilder();
        for (int[] part : parts)
            for (int b : part) sb.append(sb.length() > 0 ? sep : "").append(String.format("%02X", b));
        return sb.toString();
    }
}
