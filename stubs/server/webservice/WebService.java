// Stand-in for the app's web service behind Global.DURL (res/raw/settings.json), which can't be had here.
// It answers method=contactAdmin from its form fields, and prints and keeps each message it receives.
// Run: java stubs/server/webservice/WebService.java [port]   (8765, the settings file's port, by default)
package webservice;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class WebService {
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    public final HttpServer server;

    public WebService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2) form.put(URLDecoder.decode(field[0], UTF_8), URLDecoder.decode(field[1], UTF_8));
            }
            byte[] body = answer(form).getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    private String answer(Map<String, String> form) {
        received.add(form);
        System.out.println("received: " + form);
        if (!"contactAdmin".equals(form.get("method"))) return status("0", "Unknown method");
        List<String> missing = new ArrayList<>();
        for (String field : List.of("appUserId", "subject", "comment")) {
            if (form.getOrDefault(field, "").isEmpty()) missing.add(field);
        }
        if (!missing.isEmpty()) return status("0", "Missing " + String.join(", ", missing));
        return status("1", "Your message has been sent to the admin.");
    }

    private static String status(String status, String msg) {
        return "{\"status\":\"" + status + "\",\"msg\":\"" + msg + "\"}";
    }

    public static void main(String[] args) throws IOException {
        WebService service = new WebService(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Web service stand-in on http://localhost:" + service.server.getAddress().getPort());
    }
}
