/*
 * Stand-in for an IR-over-IP module (a device these machines do not have), so that FindKira and
 * KIRA_2 can be run here. It speaks the module side of the protocol as the programs use it and
 * keeps its state in memory: stored codes, IR port, reported address, type, MAC, name.
 *   UDP 30303  discovery: "disD" answers with a discovery reply, "disN" lists the locations (one
 *              datagram each), "disC" adopts the sender's first three octets and answers again.
 *              Replies go to the sender's address, port 30303.
 *   UDP port   IR port (-port, "cmdPNNNNN" moves it): "cmdI" sends the codes of the -codes file
 *              back to the sender, "cmdRLL<data>" stores data at hex location LL, "cmdTNNN",
 *              "cmdB" and bare codes are recorded (printed); after "cmdB" the bridge also
 *              connects as client to the sender's TCP port 9761.
 *   UDP 69     TFTP write, saved in -dir.
 *   TCP 80     /, /switches.htm, /protect/config.htm; POST /mpfsupload saved in -dir.
 *   TCP 9761   bridge to and from the RS232 side, the -serial end of a socat pty pair.
 * Everything it does is printed on stdout. Run as root inside the module's network namespace:
 *   java stubs/module/StandInModule.java [-ip 10.231.0.2] [-mac 00:50:C2:96:D0:02] [-type 11]
 *        [-name "Kira128-RS232 receiver"] [-host KIRA-STANDIN] [-port 65432]
 *        [-codes stubs/module/codes.txt] [-serial PTY] [-dir /tmp/kira-stub]
 *        [-locations 128] [-macros 0]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StandInModule {

    static String ip = "10.231.0.2";
    static String mac = "00:50:C2:96:D0:02";
    static int type = 11;
    static String name = "Kira128-RS232 receiver";
    static String host = "KIRA-STANDIN";
    static int irPort = 65432;
    static Path codes = Paths.get("stubs/module/codes.txt");
    static String serial = null;
    static Path dir = Paths.get("/tmp/kira-stub");
    static int locations = 128;
    static int macros = 0;

    static String[] store;
    static DatagramSocket disWild;
    static DatagramSocket disOwn;
    static DatagramSocket irSock;
    static OutputStream serialOut;
    static Socket bridge;

    public static void main(String[] args) throws Exception {
        for (int i = 0; i + 1 < args.length; i += 2) {
            String v = args[i + 1];
            switch (args[i]) {
                case "-ip": ip = v; break;
                case "-mac": mac = v; break;
                case "-type": type = Integer.parseInt(v); break;
                case "-name": name = v; break;
                case "-host": host = v; break;
                case "-port": irPort = Integer.parseInt(v); break;
                case "-codes": codes = Paths.get(v); break;
                case "-serial": serial = v; break;
                case "-dir": dir = Paths.get(v); break;
                case "-locations": locations = Integer.parseInt(v); break;
                case "-macros": macros = Integer.parseInt(v); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        store = new String[locations + macros + 1];
        Files.createDirectories(dir);

        disWild = udp(null, 30303);
        disWild.setBroadcast(true);
        listen(disWild);
        bindOwn();
        irSock = new DatagramSocket(irPort);
        start(StandInModule::irLoop);
        start(StandInModule::tftpLoop);
        http();
        if (serial != null) {
            serialOut = new FileOutputStream(serial);
            start(StandInModule::serialLoop);
        }
        start(StandInModule::bridgeServer);
        log("ready: " + ip + " " + mac + " type " + type + " " + name + ", IR port " + irPort);
    }

    static void log(String s) {
        System.out.println("module: " + s);
    }

    interface Task { void run() throws Exception; }

    static void start(Task t) {
        new Thread(() -> {
            try {
                t.run();
            } catch (Exception e) {
                log("error: " + e);
            }
        }).start();
    }

    static DatagramSocket udp(InetAddress a, int port) throws IOException {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(a, port));
        return s;
    }

    // A second discovery socket bound to the reported address, so replies leave from it as a
    // real module's would. Not possible when that address is not on an interface here.
    static synchronized void bindOwn() {
        if (disOwn != null) disOwn.close();
        disOwn = null;
        try {
            disOwn = udp(InetAddress.getByName(ip), 30303);
            listen(disOwn);
        } catch (IOException e) {
            log("replies leave from the wildcard socket: " + ip + " is not local (" + e.getMessage() + ")");
        }
    }

    static void listen(DatagramSocket s) {
        start(() -> {
            byte[] buf = new byte[3000];
            while (!s.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(p);
                } catch (IOException e) {
                    return;
                }
                discovery(new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1).trim(),
                        p.getAddress());
            }
        });
    }

    static synchronized void discovery(String msg, InetAddress from) throws Exception {
        SocketAddress to = new InetSocketAddress(from, 30303);
        if (msg.startsWith("disD")) {
            log("disD from " + from.getHostAddress());
            reply(discoveryReply(), to);
        } else if (msg.startsWith("disN")) {
            log("disN from " + from.getHostAddress());
            for (int n = 1; n < store.length; n++) {
                reply(String.format("%02X %s", n, locationName(n)), to);
                Thread.sleep(2);
            }
        } else if (msg.startsWith("disC")) {
            String f = from.getHostAddress();
            ip = f.substring(0, f.lastIndexOf('.')) + ip.substring(ip.lastIndexOf('.'));
            log("disC from " + f + ": address now " + ip);
            bindOwn();
            reply(discoveryReply(), to);
        }
    }

    static void reply(String text, SocketAddress to) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
        (disOwn != null ? disOwn : disWild).send(new DatagramPacket(b, b.length, to));
    }

    // Lines: 0 host, 1 IP, 2 MAC, 3 "NN name", 4 "IR port N", 9-16 self-test results, 14 and 17
    // firmware version (both are read as such).
    static String discoveryReply() {
        String[] l = {host, ip, mac, String.format("%02d %s", type, name), "IR port " + irPort,
            "Discovery reply", "Subnet mask 255.255.255.0", "DHCP off", "Self test:",
            "EEPROM OK", "MAC OK", "CPU OK", "Program OK", "IR 1 OK", "V2.0", "Flash OK",
            "RS232 OK", "V2.0"};
        return String.join("\r\n", l) + "\r\n";
    }

    static String locationName(int n) {
        String d = store[n];
        if (d == null || d.isEmpty() || d.matches("E+")) return n <= locations ? "Location-empty" : "Macro-empty";
        int colon = d.indexOf(':');
        if (d.startsWith("#") && colon > 0) return d.substring(1, colon);
        return d.length() > 15 ? d.substring(0, 15) : d;
    }

    static void irLoop() throws Exception {
        byte[] buf = new byte[3000];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            irSock.receive(p);
            String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1).trim();
            InetAddress from = p.getAddress();
            SocketAddress back = p.getSocketAddress();
            if (msg.startsWith("cmdI")) {
                log("cmdI from " + back + ": learning");
                start(() -> learn(back));
            } else if (msg.startsWith("cmdR") && msg.length() >= 6) {
                int n = Integer.parseInt(msg.substring(4, 6), 16);
                if (n < 1 || n >= store.length) {
                    log("cmdR location " + n + " out of range");
                } else {
                    store[n] = msg.substring(6);
                    log("cmdR stored at " + n + ": " + store[n]);
                }
            } else if (msg.startsWith("cmdT")) {
                int n = Integer.parseInt(msg.substring(4).trim());
                log("cmdT send location " + n + ": " + (n > 0 && n < store.length && store[n] != null ? store[n] : "empty"));
            } else if (msg.startsWith("cmdB")) {
                log("cmdB reboot; bridge connects to " + from.getHostAddress() + ":9761");
                start(() -> bridgeClient(from));
            } else if (msg.startsWith("cmdP")) {
                irPort = Integer.parseInt(msg.substring(4).trim());
                irSock.close();
                irSock = new DatagramSocket(irPort);
                log("cmdP IR port now " + irPort);
            } else {
                log("send IR code: " + msg);
            }
        }
    }

    static void learn(SocketAddress to) throws Exception {
        Thread.sleep(1000);
        for (String line : Files.readAllLines(codes)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            byte[] b = line.getBytes(StandardCharsets.ISO_8859_1);
            irSock.send(new DatagramPacket(b, b.length, to));
            log("learnt code sent: " + line);
            Thread.sleep(300);
        }
    }

    static void tftpLoop() throws Exception {
        DatagramSocket s = new DatagramSocket(69);
        byte[] buf = new byte[516];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            s.receive(p);
            if (buf[1] != 2) {
                s.send(tftpError("only write requests", p.getSocketAddress()));
                continue;
            }
            int end = 2;
            while (end < p.getLength() && buf[end] != 0) end++;
            // Only the file name is taken from the request; the mode string after it is never
            // read, so a netascii upload is saved byte for byte, whereas under the TFTP standard
            // the receiver converts netascii line ends to its local form.
            String file = new String(buf, 2, end - 2, StandardCharsets.ISO_8859_1);
            SocketAddress client = p.getSocketAddress();
            start(() -> tftpReceive(file, client));
        }
    }

    static DatagramPacket tftpError(String text, SocketAddress to) {
        byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[t.length + 5];
        b[1] = 5;
        b[3] = 4;
        System.arraycopy(t, 0, b, 4, t.length);
        return new DatagramPacket(b, b.length, to);
    }

    static void tftpReceive(String file, SocketAddress client) throws Exception {
        Path out = dir.resolve("tftp-" + Paths.get(file).getFileName());
        try (DatagramSocket t = new DatagramSocket(); OutputStream o = Files.newOutputStream(out)) {
            t.setSoTimeout(5000);
            byte[] ack = {0, 4, 0, 0};
            byte[] buf = new byte[516];
            int block = 0, tries = 0, size = 0;
            t.send(new DatagramPacket(ack, 4, client));
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    t.receive(p);
                } catch (SocketTimeoutException e) {
                    if (++tries > 5) {
                        log("TFTP " + file + ": timed out");
                        return;
                    }
                    t.send(new DatagramPacket(ack, 4, client));
                    continue;
                }
                tries = 0;
                int got = ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
                if (buf[1] != 3) {
                    log("TFTP " + file + ": aborted by client");
                    return;
                }
                if (got == ((block + 1) & 0xFFFF)) {
                    block = got;
                    o.write(buf, 4, p.getLength() - 4);
                    size += p.getLength() - 4;
                    ack[2] = buf[2];
                    ack[3] = buf[3];
                }
                t.send(new DatagramPacket(ack, 4, client));
                if (got == block && p.getLength() < 516) break;
            }
            log("TFTP received " + file + " (" + size + " bytes) as " + out);
        }
    }

    static void http() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
        server.createContext("/", StandInModule::page);
        server.start();
    }

    static void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        log("HTTP " + ex.getRequestMethod() + " " + path);
        String body;
        int code = 200;
        if (path.equals("/mpfsupload") && ex.getRequestMethod().equals("POST")) {
            Path out = dir.resolve("mpfsupload.bin");
            try (InputStream in = ex.getRequestBody()) {
                Files.copy(in, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            log("web pages upload (" + ex.getRequestHeaders().getFirst("Content-Type") + ", "
                    + Files.size(out) + " bytes) saved as " + out);
            body = "<p>Upload successful</p>";
        } else if (path.equals("/")) {
            body = "<p>" + String.format("%02d %s", type, name) + "<br>IP " + ip + "<br>MAC " + mac
                    + "<br>IR port " + irPort + "</p><p><a href=\"/switches.htm\">Options</a> "
                    + "<a href=\"/protect/config.htm\">Setup</a></p>";
        } else if (path.equals("/switches.htm")) {
            StringBuilder b = new StringBuilder("<p>Stored codes</p><table>");
            for (int n = 1; n < store.length; n++) {
                b.append("<tr><td>").append(n).append("</td><td>").append(locationName(n)).append("</td></tr>");
            }
            body = b.append("</table>").toString();
        } else if (path.equals("/protect/config.htm")) {
            body = "<p>Setup</p><p>IP " + ip + "<br>MAC " + mac + "<br>IR port " + irPort
                    + "<br>Bridge TCP port 9761, RS232 19200 baud</p>";
        } else {
            code = 404;
            body = "<p>Not found</p>";
        }
        byte[] b = ("<html><head><title>" + host + "</title></head><body><h1>" + host + "</h1>"
                + body + "</body></html>").getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "text/html");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    // RS232 side: what arrives on the pty goes out over the current TCP connection.
    static void serialLoop() throws Exception {
        try (InputStream in = new FileInputStream(serial)) {
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                log("bridge RS232 -> TCP: " + new String(buf, 0, n, StandardCharsets.ISO_8859_1).trim());
                Socket s = bridge;
                if (s != null) {
                    try {
                        s.getOutputStream().write(buf, 0, n);
                    } catch (IOException e) {
                        log("bridge TCP write failed: " + e.getMessage());
                    }
                }
            }
        }
    }

    static void bridgeServer() throws Exception {
        try (ServerSocket server = new ServerSocket(9761)) {
            while (true) {
                useBridge(server.accept());
            }
        }
    }

    static void bridgeClient(InetAddress app) throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(1000);
            try {
                useBridge(new Socket(app, 9761));
                return;
            } catch (IOException e) {
                // the app is not listening yet
            }
        }
        log("bridge: no server at " + app.getHostAddress() + ":9761");
    }

    // TCP side: the newest connection replaces the old one; what arrives goes out on the pty.
    static synchronized void useBridge(Socket s) throws IOException {
        if (bridge != null) bridge.close();
        bridge = s;
        log("bridge connected to " + s.getRemoteSocketAddress());
        start(() -> {
            InputStream in = s.getInputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                log("bridge TCP -> RS232: " + new String(buf, 0, n, StandardCharsets.ISO_8859_1).trim());
                if (serialOut != null) {
                    serialOut.write(buf, 0, n);
                    serialOut.flush();
                }
            }
            log("bridge connection closed");
        });
    }
}
