/*
 * Stand-in for the app's welcome-info server, which can't be had here: a POST to /welcome/info gets
 * {"code":200,"result":{"imageUrl":[...],"jumpUrl":"..."}} listing the image files of the given folder,
 * served under /images/. Run: java stubs/WelcomeInfoServer.java FOLDER [PORT (8090)] [JUMP_URL]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WelcomeInfoServer {
    public static void main(String[] args) throws IOException {
        File folder = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
        String jumpUrl = args.length > 2 ? args[2] : "";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/welcome/info", exchange -> {
            List<String> urls = new ArrayList<>();
            for (String name : images(folder)) {
                urls.add("\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/" + name + "\"");
            }
            send(exchange, ("{\"code\":200,\"result\":{\"imageUrl\":" + urls + ",\"jumpUrl\":\"" + jumpUrl + "\"}}").getBytes("UTF-8"));
        });
        server.createContext("/images/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(8);
            send(exchange, images(folder).contains(name) ? Files.readAllBytes(new File(folder, name).toPath()) : null);
        });
        server.start();
        System.out.println("Welcome info on http://127.0.0.1:" + port + "/welcome/info");
    }

    private static List<String> images(File folder) {
        List<String> names = Arrays.asList(folder.list((dir, name) -> name.matches("(?i).*\\.(png|jpe?g|gif|webp)")));
        names.sort(null);
        return names;
    }

    /** Sends the body, or 404 without one. */
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
