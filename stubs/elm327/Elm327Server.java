/*
 * Stand-in for a device: an ELM327 OBD-II adapter reached over Wi-Fi (TCP), with a simulated car
 * behind it (Vehicle). It is no part of the app; the app reaches it through its Wi-Fi connection
 * type with the Wi-Fi IP and port settings pointed at 127.0.0.1 and the port.
 *
 * Start:  java -cp target/classes elm327.Elm327Server PORT [VEHICLE_FILE]
 *         (PORT 0 takes a free port; VEHICLE_FILE holds starting values, format in Vehicle.java)
 * Tests:  Elm327Server server = Elm327Server.start(0);   // or start(0, vehicle)
 *         ... server.getPort(), server.getVehicle().setCodes(0x7E8, Vehicle.STORED, "P0300"),
 *         setIgnition(false) (UNABLE TO CONNECT), setProtocol(n), server.setSilent(true)
 *         (reads commands and never answers), server.setRefusing(true) (connections are refused),
 *         server.setReplyDelay(0) (answers at once: only for a test that reads hundreds of
 *         values), server.close().
 *
 * It listens on 127.0.0.1 and serves one client at a time: a new connection replaces the one
 * before it. Commands end with '\r'; each reply ends with the prompt '>' as an ELM327's does.
 * AT commands are answered at once; every other request (OBD, UDS, KWP) is answered 40 ms later
 * (REPLY_MS), as an adapter on a car's bus answers once the ECUs have replied.
 */
package elm327;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Elm327Server implements Closeable {
    /** How long an adapter on a car's bus takes to answer a request that goes to the ECUs. */
    static final long REPLY_MS = 40;
    private final Vehicle vehicle;
    private final Elm327 elm;
    private final int port;
    private volatile ServerSocket listener;
    private Thread acceptor;
    private volatile Socket client;
    private volatile boolean silent;
    private volatile long replyMs = REPLY_MS;
    private volatile PrintStream log;

    private Elm327Server(int port, Vehicle vehicle) throws IOException {
        this.vehicle = vehicle;
        this.elm = new Elm327(vehicle);
        listen(port);
        this.port = listener.getLocalPort();
    }

    /** Starts an adapter on 127.0.0.1 with the default car; port 0 takes a free port. */
    public static Elm327Server start(int port) throws IOException {
        return start(port, new Vehicle());
    }

    public static Elm327Server start(int port, Vehicle vehicle) throws IOException {
        return new Elm327Server(port, vehicle);
    }

    public int getPort() {
        return port;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    /** Silent: commands are read and never answered, not even with a prompt. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** How long a request to the ECUs waits for its answer; REPLY_MS unless set. */
    public void setReplyDelay(long ms) {
        this.replyMs = ms;
    }

    /** Refusing: the port stops listening, so connecting fails; false listens on it again. */
    public synchronized void setRefusing(boolean refusing) throws IOException {
        if (refusing && listener != null) {
            listener.close();
            listener = null;
            try {
                acceptor.join(); // the socket is released only once the accepting thread has left accept()
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else if (!refusing && listener == null) {
            listen(port);
        }
    }

    @Override
    public synchronized void close() throws IOException {
        setRefusing(true);
        if (client != null) client.close();
    }

    private void listen(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        listener = s;
        acceptor = daemon(() -> {
            try {
                while (true) {
                    Socket c = s.accept();
                    Socket old = client;
                    client = c;
                    if (old != null) old.close();
                    daemon(() -> serve(c));
                }
            } catch (IOException closed) {
                // the listener was closed
            }
        });
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "elm327");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void serve(Socket c) {
        try (c; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
            StringBuilder line = new StringBuilder();
            for (int b; (b = in.read()) >= 0; ) {
                if (b != '\r') {
                    if (b != '\n' && b != 0) line.append((char) b);
                    continue;
                }
                // The same fixed wait comes before every non-AT reply, whether or not any ECU
                // answers; a real ELM327 that gets no answer waits out its AT ST timeout, about
                // 200 ms by default, before it says NO DATA.
                if (!line.toString().replaceAll("\\s", "").regionMatches(true, 0, "AT", 0, 2)) Thread.sleep(replyMs);
                String reply = elm.process(line.toString());
                if (log != null) log.println(line + " -> " + reply.replace("\r", "\\r").replace("\n", "\\n"));
                line.setLength(0);
                if (silent) continue;
                out.write(reply.getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
        } catch (IOException | InterruptedException dropped) {
            // the client went away
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -cp target/classes elm327.Elm327Server PORT [VEHICLE_FILE]");
            System.exit(2);
        }
        Vehicle vehicle = args.length > 1 ? Vehicle.load(Path.of(args[1])) : new Vehicle();
        Elm327Server server = start(Integer.parseInt(args[0]), vehicle);
        server.log = System.out;
        System.out.println(Elm327.ID + " stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
