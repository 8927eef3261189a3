// Stand-in for the house offers server (RequestManager.BASE_URL), which can't be had here: a small
// working server on loopback, on the JDK's own HTTP server, speaking the protocol of RequestManager
// and AppConverter. Its offers come from offers.txt beside it; it counts reported installs.
package offersserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OffersServer {

    private static final String APP_SPLITTER = "||@\\|/@||";
    private static final String APP_DATA_SPLITTER = "+|-|+";

    /** name, package, keywords, price, icon path: one offer a line of offers.txt, tab-separated. */
    private final List<String[]> offers = new ArrayList<>();
    private final Map<String, Integer> installs = new ConcurrentHashMap<>();
    private final HttpServer server;

    public OffersServer() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                OffersServer.class.getResourceAsStream("offers.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty()) offers.add(line.split("\t", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/host.php", exchange -> reply(exchange, url() + "," + url()));
        server.createContext("/app_storage.php", exchange -> reply(exchange, offersFor(form(exchange).get("package"))));
        server.createContext("/increaser.php", exchange -> {
            Map<String, String> form = form(exchange);
            String appPackage = form.get("package");
            boolean known = offers.stream().anyMatch(offer -> offer[1].equals(appPackage));
            if (known) installs.merge(appPackage, Integer.parseInt(form.get("installs")), Integer::sum);
            reply(exchange, String.valueOf(known));
        });
        server.createContext("/icons/", exchange -> {
            InputStream icon = OffersServer.class.getResourceAsStream(exchange.getRequestURI().getPath().substring(7));
            if (icon == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            send(exchange, readAll(icon));
        });
        server.start();
    }

    /** The address to give RequestManager.BASE_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** How many installs were reported for the package. */
    public int installs(String appPackage) {
        return installs.getOrDefault(appPackage, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private String offersFor(String askingPackage) {
        List<String> apps = new ArrayList<>();
        for (String[] offer : offers) {
            if (!offer[1].equals(askingPackage)) apps.add(String.join(APP_DATA_SPLITTER, offer));
        }
        return String.join(APP_SPLITTER, apps);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                form.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"),
                        URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        send(exchange, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
