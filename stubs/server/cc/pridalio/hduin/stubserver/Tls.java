/*
 * Stand-in backend replacing the app's remote servers for local runs and tests: its HTTPS side. The front port takes
 * what a client sends to its proxy: a CONNECT opens a tunnel to the server's TLS listener, anything else goes to the
 * plain listener. The certificate is made once per JVM with the JDK's keytool, for the hosts the server answers, and
 * the JVM's HTTPS clients trust it from then on.
 */
package cc.pridalio.hduin.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

final class Tls {
    private static final char[] PASSWORD = "stubserver".toCharArray();
    /** The JVM-wide property naming the folder of the keys made first (a test class's sandbox loads this class anew). */
    private static final String DIR = "stubserver.tls";
    private static SSLContext serverContext;
    private static SSLSocketFactory clientFactory;

    private Tls() {
    }

    /** The server's TLS context; its certificate names every host (and address) in {@code hosts}. */
    static synchronized SSLContext serverContext(Collection<String> hosts) throws IOException {
        if (serverContext != null) return serverContext;
        try {
            File dir = System.getProperty(DIR) != null ? new File(System.getProperty(DIR))
                    : java.nio.file.Files.createTempDirectory("stubserver-tls").toFile();
            File keys = new File(dir, "server.p12");
            if (!keys.exists()) makeKeys(hosts, dir);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                ks.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            serverContext = context;
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stub server certificate: " + e, e);
        }
    }

    /** The server's keys, and a trust store of its certificate alone that the JVM's default trust reads from now on. */
    private static void makeKeys(Collection<String> hosts, File dir) throws Exception {
        File keys = new File(dir, "server.p12");
        List<String> names = new ArrayList<>();
        for (String h : hosts) {
            String name = h.replaceFirst(":\\d+$", "");
            String entry = (Character.isDigit(name.charAt(name.length() - 1)) ? "ip:" : "dns:") + name;
            if (!names.contains(entry)) names.add(entry);
        }
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub server", "-ext", "SAN=" + String.join(",", names), "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        String out = new String(Req.readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool: " + out);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, PASSWORD);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, PASSWORD);
        trust.setCertificateEntry("stub", ks.getCertificate("stub"));
        File trustStore = new File(dir, "trust.p12");
        try (OutputStream o = new FileOutputStream(trustStore)) {
            trust.store(o, PASSWORD);
        }
        System.setProperty(DIR, dir.getPath());
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Makes {@link HttpsURLConnection} trust the server's certificate (made by {@link #serverContext} before). */
    static synchronized void trustInThisJvm() {
        if (clientFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(clientFactory);
            return;
        }
        try {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(System.getProperty(DIR), "trust.p12"))) {
                trust.load(in, PASSWORD);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            clientFactory = client.getSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(clientFactory);
        } catch (Exception e) {
            throw new IllegalStateException("stub server trust: " + e, e);
        }
    }

    /** The proxy front on {@code port}: a CONNECT tunnels to {@code tlsPort}, other requests go to {@code plainPort}. */
    static ServerSocket front(int port, int plainPort, int tlsPort) throws IOException {
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    daemon(() -> route(client, plainPort, tlsPort));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return front;
    }

    private static void route(Socket client, int plainPort, int tlsPort) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) >= 0) {
                head.write(c);
                if (c == '\n') break;
            }
            boolean connect = head.toString(StandardCharsets.ISO_8859_1.name()).startsWith("CONNECT ");
            if (connect) {
                // the rest of the CONNECT head, up to its empty line
                int n = 0;
                while (n < 2 && (c = in.read()) >= 0) {
                    n = c == '\n' ? n + 1 : c == '\r' ? n : 0;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.getOutputStream().flush();
            }
            Socket server = new Socket(InetAddress.getLoopbackAddress(), connect ? tlsPort : plainPort);
            if (!connect) server.getOutputStream().write(head.toByteArray());
            daemon(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        byte[] b = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(b)) >= 0) {
                out.write(b, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // one side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server-front");
        t.setDaemon(true);
        t.start();
    }
}
