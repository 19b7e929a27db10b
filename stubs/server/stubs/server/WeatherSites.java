// Stand-in for the weather sites the app names (KMA, the air-quality API, the dust-image host, the
// store's https page), for the tests and the start only: serves the pages of a folder through the
// JVM's proxy settings.
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import mockwebserver3.Dispatcher;
import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;
import okhttp3.HttpUrl;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Stand-in for the weather sites (test and start only, never in the app): answers every http and
 * https URL from the files of a folder, as folder/host/path, or folder/host/path?query when a page
 * differs by query (the decoded query; the path-only file answers any other query). A folder gives
 * index.html; a missing file gives 404. It is reached through the JVM's proxy settings, which
 * start() sets, so the app's URLs stay as written; https is tunnelled with a certificate made at
 * start for every host folder that exists then, which the default SSL socket factory trusts.
 */
public final class WeatherSites {
    /**
     * Root of the pages: each subfolder is named by a host and holds that host's paths.
     */
    private final File folder;
    private final MockWebServer http = new MockWebServer();
    /**
     * Takes the CONNECT of an https request, then speaks TLS with the certificate made in start.
     */
    private final MockWebServer https = new MockWebServer();
    /**
     * Saved in start before the default is replaced, and put back by stop.
     */
    private SSLSocketFactory previousFactory;

    private WeatherSites(File folder) {
        this.folder = folder;
    }

    /**
     * Hosts must exist as folders when this runs: a host folder added later is not named in the
     * certificate, so https to it fails the hostname check. Port 0 picks a free port.
     */
    public static WeatherSites start(File folder) throws IOException {
        WeatherSites sites = new WeatherSites(folder);
        sites.http.setDispatcher(sites.new Pages(false));
        sites.http.start(InetAddress.getLoopbackAddress(), 0);

        HeldCertificate.Builder certificate = new HeldCertificate.Builder().commonName("stand-in");
        // Null when the folder is missing or is not a directory; the certificate then names no
        // host.
        File[] hosts = folder.listFiles(File::isDirectory);
        if (hosts != null) for (File host : hosts) certificate.addSubjectAlternativeName(host.getName());
        HeldCertificate held = certificate.build();
        sites.https.useHttps(new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory());
        sites.https.setDispatcher(sites.new Pages(true));
        sites.https.start(InetAddress.getLoopbackAddress(), 0);

        // These properties are JVM-wide, so connections that use the default proxy selector go
        // through these servers until stop clears them.
        System.setProperty("http.proxyHost", sites.http.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(sites.http.getPort()));
        System.setProperty("https.proxyHost", sites.https.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(sites.https.getPort()));
        sites.previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Trusts only the certificate made above; HttpsURLConnections created from now on take
        // this factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(held.certificate()).build().sslSocketFactory());
        return sites;
    }

    public void stop() throws IOException {
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"})
            System.clearProperty(key);
        // Connections made while the servers ran keep the factory they got at creation.
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        http.close();
        https.close();
    }

    private File fileFor(HttpUrl url, boolean withQuery) {
        String path = url.encodedPath().equals("/") ? "/index.html" : String.join("/", url.pathSegments());
        if (withQuery && url.query() != null) path += "?" + url.query();
        return new File(new File(folder, url.host()), path);
    }

    private class Pages extends Dispatcher {
        private final boolean tunnel;
        /**
         * True between a CONNECT and the next request on this server; all of its connections share
         * it.
         */
        private boolean connected;

        Pages(boolean tunnel) {
            this.tunnel = tunnel;
        }

        @Override
        public synchronized MockResponse peek() {
            // A new connection to the https side first asks for a CONNECT tunnel.
            if (tunnel && !connected) return new MockResponse.Builder().inTunnel().build();
            return super.peek();
        }

        @Override
        public synchronized MockResponse dispatch(RecordedRequest request) {
            // Answering CONNECT lets the client start TLS; the next peek then no longer forces a
            // tunnel.
            if ("CONNECT".equals(request.getMethod())) {
                connected = true;
                return new MockResponse.Builder().inTunnel().build();
            }
            // Reset so that the next new connection is again expected to open with CONNECT.
            connected = false;
            HttpUrl url = request.getUrl();
            File file = fileFor(url, true);
            if (!file.isFile()) file = fileFor(url, false);
            // A directory, such as a path with a trailing slash, is answered by its index.html.
            if (file.isDirectory()) file = new File(file, "index.html");
            try {
                // A missing file, or a directory without index.html, throws here and becomes a
                // 404.
                byte[] body = Files.readAllBytes(file.toPath());
                String name = file.getName();
                // The type comes from the extension, or else from the first five bytes: <?xml
                // means XML, and anything else, including bodies under five bytes, means HTML.
                String type = name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png"
                        : name.endsWith(".jpg") ? "image/jpeg"
                        : new String(body, 0, Math.min(body.length, 5), StandardCharsets.UTF_8).equals("<?xml")
                        ? "text/xml; charset=UTF-8" : "text/html; charset=UTF-8";
                return new MockResponse.Builder().setHeader("Content-Type", type).body(new Buffer().write(body)).build();
            } catch (IOException e) {
                return new MockResponse.Builder().code(404).build();
            }
        }
    }
}
