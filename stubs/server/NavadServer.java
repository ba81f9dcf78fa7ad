/*
 * Stand-in for the app's backend server (gen.baseUrl), which cannot be had here. It listens on
 * 127.0.0.1 under /v3/ and answers every call the app makes, from the state in League (seeded
 * from stubs/server/seed.json). Started from the command line (README) or in-process by the tests.
 *
 * Calls (GET with the app's raw query unless marked POST):
 *   changes?sender=&ts=&did=       matchStats?id=&sender=&did=      table
 *   pred?sender=&votingId=&body=&did=                  vote?sender=&votingId=&body=&did=
 *   home?sender=   voting?sender=   voteHistory?sender=   winners   weeks?sender=&page=
 *   leaderBoard?sender=   chart?sender=   userInfo?sender=   verifyUser?phone=
 *   favTeam?sender=&team=   champion?sender=&team=   feedbacks?sender=&id=&did=
 *   POST register (a BasicUser)    POST matchUserFeedback?did= (the push event's data)
 * An unknown match (matchStats) or team (favTeam, champion) and an unregistered user (userInfo)
 * get 404, bad input 400; other calls take an unknown sender as a user with nothing yet.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class NavadServer {

    public static final String SEED_PROPERTY = "navad.server.seed";
    public static final String PORT_PROPERTY = "navad.server.port";
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    public static final int DEFAULT_PORT = 8978;

    private final HttpServer http;
    private final League league;

    private NavadServer(HttpServer http, League league) {
        this.http = http;
        this.league = league;
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static NavadServer start(int port, Path seed) throws IOException {
        final League league = new League(seed);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final NavadServer server = new NavadServer(http, league);
        http.createContext("/v3/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    /** The address the app's gen.baseUrl takes to reach this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v3/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, String.valueOf(DEFAULT_PORT)));
        NavadServer server = start(port, Paths.get(System.getProperty(SEED_PROPERTY, DEFAULT_SEED)));
        System.out.println("Navad server stand-in listening at " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonElement answer;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring("/v3/".length()),
                    query(exchange.getRequestURI().getRawQuery()), exchange);
            if (answer == null)
                code = 404;
        } catch (RuntimeException e) {
            answer = null;
            code = 400;
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JsonElement answer(String call, Map<String, String> q, HttpExchange exchange) throws IOException {
        String sender = q.get("sender");
        switch (call) {
            case "changes":
                return league.changes(sender, Long.parseLong(q.get("ts")));
            case "matchStats":
                return league.matchStats(Integer.parseInt(q.get("id")), sender);
            case "table":
                return league.table();
            case "pred":
                return league.pred(sender, Integer.parseInt(q.get("votingId")), q.get("body"));
            case "vote":
                return league.vote(sender, Integer.parseInt(q.get("votingId")), q.get("body"));
            case "home":
                return league.home(sender);
            case "voting":
                return league.voting(sender);
            case "voteHistory":
                return league.voteHistory(sender);
            case "winners":
                return league.winners();
            case "weeks":
                return league.weeks(sender, Integer.parseInt(q.get("page")));
            case "leaderBoard":
                return league.leaderBoard(sender);
            case "chart":
                return league.chart(sender);
            case "userInfo":
                return league.userInfo(sender);
            case "verifyUser":
                return new JsonPrimitive(league.verifyUser(q.get("phone")));
            case "favTeam":
                return number(league.favTeam(sender, Integer.parseInt(q.get("team"))));
            case "champion":
                return number(league.champion(sender, Integer.parseInt(q.get("team"))));
            case "feedbacks":
                return league.feedbacks(q.get("did"), Integer.parseInt(q.get("id")));
            case "register":
                return league.register(body(exchange));
            case "matchUserFeedback":
                return league.feedback(q.get("did"), body(exchange));
            default:
                return null;
        }
    }

    private static JsonElement number(Integer n) {
        return n == null ? null : new JsonPrimitive(n);
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null)
            return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }
}
