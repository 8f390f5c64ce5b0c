package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Device cloud stand-in: a small HTTP server that keeps one device list in memory. POST /add,
 * /delete, /clear or /list with a JSON array of {"uid", "name"} devices; each answers with the
 * list. Start it with: java stubs/test/stub/DeviceCloud.java PORT
 */
public class DeviceCloud {
    private static final Pattern DEVICE = Pattern.compile("\\{[^{}]*\"uid\":\"((?:[^\"\\\\]|\\\\.)*)\"[^{}]*}");
    private final Map<String, String> devices = new LinkedHashMap<>();
    public final HttpServer server;

    public DeviceCloud(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            Matcher device = DEVICE.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            int status = 200;
            byte[] answer;
            synchronized (devices) {
                switch (exchange.getRequestURI().getPath()) {
                    case "/add":
                        while (device.find()) {
                            devices.put(device.group(1), device.group());
                        }
                        break;
                    case "/delete":
                        while (device.find()) {
                            devices.remove(device.group(1));
                        }
                        break;
                    case "/clear":
                        devices.clear();
                        break;
                    case "/list":
                        break;
                    default:
                        status = 404;
                }
                answer = ("[" + String.join(",", devices.values()) + "]").getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new DeviceCloud(Integer.parseInt(args[0]));
        System.out.println("device cloud on port " + args[0]);
    }
}
