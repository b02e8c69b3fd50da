// Stand-in for every outside server the app calls: one HTTP proxy on 127.0.0.1 that the device
// proxy setting points at. Plain requests arrive with absolute URIs; https arrives as
// CONNECT host:443 and is served with TLS under the stand-in's own certificate.
//
// Key material (generated once, committed; run from the project root, BC = the jar of
// org.bouncycastle:bcprov-jdk18on):
//   keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=Stand-in server" \
//     -ext "SAN=dns:mmp.loyalty.example,dns:perks.example,dns:www.cellitstudio.com,dns:mobile.member-portal.example,dns:rewards-portal.example,dns:mobile.usablenet.com,dns:market.android.com,dns:api.twitter.com,dns:twitter.com,dns:tinyurl.com" \
//     -keystore stubs/server/standin.p12 -storetype PKCS12 -storepass changeit -keypass changeit
//   keytool -exportcert -rfc -alias standin -keystore stubs/server/standin.p12 -storepass changeit -file /tmp/standin.pem
//   keytool -importcert -noprompt -alias standin -file /tmp/standin.pem -keystore src/main/res/raw/quanevan.bks \
//     -storetype BKS -storepass KEYSTORE_PASSWORD -providerpath $BC -provider org.bouncycastle.jce.provider.BouncyCastleProvider
//   keytool -importcert -noprompt -alias standin -file /tmp/standin.pem -keystore stubs/server/standin-trust.p12 \
//     -storetype PKCS12 -storepass changeit
package com.quanevan.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The stand-in server: an HTTP proxy on one port of 127.0.0.1 that routes each request by host to
 * its handler. Every response closes its connection.
 */
public final class StandInServer {
    private static final String KEY_STORE_FILE = "stubs/server/standin.p12";
    private static final String KEY_STORE_PASS = "changeit";
    private static final String ANY_HOST = "*";

    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    private final List<Request> received = new ArrayList<Request>();
    private final SSLContext sslContext;
    private ServerSocket serverSocket;

    private StandInServer() throws Exception {
        sslContext = newSslContext();
        Accounts accounts = new Accounts();
        ShcHandler shc = new ShcHandler(accounts);
        route("mmp.loyalty.example", shc);
        route("203.0.113.70", shc);
        MaxperksHandler maxperks = new MaxperksHandler(accounts);
        route("perks.example", maxperks);
        route("203.0.113.10", maxperks);
        route("rewards-portal.example", maxperks);
        route("api.shoplocal.com", new ShopLocalHandler());
        route("www.cellitstudio.com", new CellitHandler());
        route("mailing.shop.example", new EdialogHandler());
        route("tinyurl.com", new TinyUrlHandler());
        TwitterHandler twitter = new TwitterHandler();
        route("api.twitter.com", twitter);
        route("twitter.com", twitter);
        route("tags.analytics.example", new TaggingHandler());
        route(ANY_HOST, new ImageHandler());
    }

    /** Starts the server on port (0 = a free port). */
    public static StandInServer start(int port) throws Exception {
        StandInServer server = new StandInServer();
        server.serverSocket = new ServerSocket();
        server.serverSocket.setReuseAddress(true);
        server.serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        Thread acceptor = new Thread(server::acceptLoop, "standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    /**
     * Starts on a free port and makes it the device proxy: sets http(s).proxyHost/Port, which
     * android.net.Proxy and java.net clients read. A later start in the same JVM takes the same
     * port again, as clients that the app keeps (MaxperksService's) hold on to the proxy they read.
     */
    public static StandInServer startAsDeviceProxy() throws Exception {
        String last = "127.0.0.1".equals(System.getProperty("http.proxyHost"))
                ? System.getProperty("http.proxyPort") : null;
        StandInServer server = start(last == null ? 0 : Integer.parseInt(last));
        String port = String.valueOf(server.getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.clearProperty("http.nonProxyHosts");
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
    }

    /** Every request received so far, in order. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<Request>(received);
        }
    }

    /** Serves host (lower case, no port; "*" = every host without its own handler) with h. */
    public void route(String host, Handler h) {
        synchronized (routes) {
            routes.put(host.toLowerCase(), h);
        }
    }

    /** The registered handler of the given type, or null. */
    public <T extends Handler> T handler(Class<T> type) {
        synchronized (routes) {
            for (Handler h : routes.values()) {
                if (type.isInstance(h)) return type.cast(h);
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
        StandInServer server = start(port);
        System.out.println("standin: listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Serves one connection: a plain proxy request, or a CONNECT tunnel with one request in it. */
    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] parts = line.split(" ");
            Map<String, String> headers = readHeaders(in);
            if (parts[0].equals("CONNECT")) {
                String host = parts[1].replaceFirst(":\\d+$", "").toLowerCase();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                        socket.getPort(), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                InputStream sin = ssl.getInputStream();
                String inner = readLine(sin);
                if (inner == null || inner.isEmpty()) return;
                String[] innerParts = inner.split(" ");
                Map<String, String> innerHeaders = readHeaders(sin);
                String target = hostOf(innerHeaders.get("host"), host);
                handle(innerParts[0], "https", target, innerParts[1], innerHeaders, sin, ssl.getOutputStream());
                ssl.close();
            } else {
                String target = parts[1];
                String host;
                String scheme = "http";
                String pathAndQuery;
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    URI uri = new URI(target);
                    scheme = uri.getScheme();
                    host = uri.getHost().toLowerCase();
                    pathAndQuery = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                    if (uri.getRawQuery() != null) pathAndQuery += "?" + uri.getRawQuery();
                } else {
                    host = hostOf(headers.get("host"), "localhost");
                    pathAndQuery = target;
                }
                handle(parts[0], scheme, host, pathAndQuery, headers, in, out);
            }
        } catch (Exception e) {
            System.out.println("standin: connection failed: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private void handle(String method, String scheme, String host, String pathAndQuery,
            Map<String, String> headers, InputStream in, OutputStream out) throws IOException {
        int q = pathAndQuery.indexOf('?');
        String path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        String rawQuery = q < 0 ? null : pathAndQuery.substring(q + 1);
        if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        String length = headers.get("content-length");
        // Only a Content-Length body is read here. A chunked request body is left unread and the
        // request gets an empty body, although an HTTP/1.1 server must accept chunked transfer
        // coding.
        byte[] bodyBytes = readFully(in, length == null ? 0 : Integer.parseInt(length.trim()));
        Request request = new Request(method, scheme, host, path, rawQuery, headers,
                new String(bodyBytes, StandardCharsets.UTF_8));
        synchronized (received) {
            received.add(request);
        }
        System.out.println("standin: " + method + " " + request.url()
                + (request.body.isEmpty() ? "" : " body: " + request.body));

        Handler handler;
        synchronized (routes) {
            handler = routes.containsKey(host) ? routes.get(host) : routes.get(ANY_HOST);
        }
        Response response;
        try {
            response = handler == null ? null : handler.handle(request);
            if (response == null) response = Response.status(404, "Not found: " + request.url());
        } catch (Exception e) {
            e.printStackTrace(System.out);
            response = Response.status(500, "Server error: " + e);
        }
        System.out.println("standin: -> " + response.status + " " + response.contentType
                + (response.contentType.startsWith("image/") ? "" : " " + response.body));
        boolean binary = response.contentType.startsWith("image/")
                || response.contentType.startsWith("application/octet-stream");
        byte[] body = response.body.getBytes(binary ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + response.status + " " + reason(response.status) + "\r\n"
                + "Content-Type: " + response.contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + (response.status / 100 == 3 ? "Location: " + response.body + "\r\n" : "")
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
        case 200: return "OK";
        case 302: return "Found";
        case 404: return "Not Found";
        case 500: return "Internal Server Error";
        default: return "Status";
        }
    }

    private static String hostOf(String hostHeader, String fallback) {
        if (hostHeader == null || hostHeader.isEmpty()) return fallback;
        return hostHeader.trim().replaceFirst(":\\d+$", "").toLowerCase();
    }

    /** Reads one CRLF-ended line byte by byte, so nothing past the headers is consumed. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') buf.write(c);
        }
        if (c == -1 && buf.size() == 0) return null;
        return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int off = 0;
        while (off < length) {
            int n = in.read(data, off, length - off);
            if (n < 0) break;
            off += n;
        }
        return data;
    }

    /** Server TLS context from standin.p12: the file under the project root, else the classpath. */
    private static SSLContext newSslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        File file = new File(KEY_STORE_FILE);
        InputStream in = file.exists() ? new FileInputStream(file)
                : StandInServer.class.getResourceAsStream("/standin.p12");
        if (in == null) throw new IOException("standin.p12 not found (run from the project root)");
        try {
            keyStore.load(in, KEY_STORE_PASS.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_STORE_PASS.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
