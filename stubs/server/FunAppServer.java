/*
 * Stand-in for the app's server at http://funapp.example/goHigh/, which can't be had here.
 * loadurl.php answers the URL of the image named by `image` (empty when this folder lacks it),
 * news-feed.php?last=start|<postId> answers the next PAGE posts of posts.json after `last` as
 * {"server_response":[...]}, or {} when none follows, and the PNGs of this folder are served by name.
 * The app reaches it through the JDK's proxy properties, pointed at this server's port.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class FunAppServer {
    public static final String DIR = "stubs/server/", BASE = "http://funapp.example/goHigh/";
    static final int PAGE = 3;
    public String image = "start.png";
    private final HttpServer server;

    public FunAppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/goHigh/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/goHigh/".length());
        byte[] body = null;
        if (name.equals("loadurl.php")) {
            body = (new File(DIR + image).isFile() ? BASE + image : "").getBytes(StandardCharsets.UTF_8);
        } else if (name.equals("news-feed.php")) {
            body = feed(exchange.getRequestURI().getQuery().replace("last=", "")).getBytes(StandardCharsets.UTF_8);
        } else if (name.endsWith(".png") && new File(DIR + name).isFile()) {
            body = Files.readAllBytes(new File(DIR + name).toPath());
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
        if (body != null) exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The posts that follow the one whose postId is last, from the first one when last is "start". */
    public static String feed(String last) throws IOException {
        List<String> posts = Files.readAllLines(new File(DIR + "posts.json").toPath(), StandardCharsets.UTF_8);
        int from = 0;
        while (!last.equals("start") && from < posts.size() && !posts.get(from++).contains("\"postId\":\"" + last + "\"")) {
        }
        List<String> page = posts.subList(Math.min(from, posts.size()), Math.min(from + PAGE, posts.size()));
        return page.isEmpty() ? "{}" : "{\"server_response\":[" + String.join(",", page) + "]}";
    }

    public static void main(String[] args) throws IOException {
        System.out.println("FunAppServer: proxy port " + new FunAppServer().port());
    }
}
