// Stand-in for the two web services the app calls, which can't be had here: the local search
// (taxi companies near a point) and the route service. Run: java stubs/webservice/WebServiceStub.java PORT
// from the project root; it answers on 127.0.0.1 from places.tsv and companies.tsv beside it.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WebServiceStub {
    private static final double[] DETOUR_FACTORS = {1.3, 1.45};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("web services stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        List<String[]> places = read("places.tsv");
        List<String[]> companies = read("companies.tsv");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search/local/V1/localSearch", exchange -> answer(exchange, localSearch(params(exchange), companies)));
        server.createContext("/maps/api/directions/json", exchange -> answer(exchange, routes(params(exchange), places)));
        server.start();
        return server;
    }

    /** Companies of the category gc within dist km of lat/lon, nearest first. */
    static String localSearch(Map<String, String> params, List<String[]> companies) {
        // Answers from companies.tsv alone, giving each match only a name, coordinates as
        // "lon,lat" text and a telephone number.
        double lat = Double.parseDouble(params.get("lat"));
        double lon = Double.parseDouble(params.get("lon"));
        double dist = Double.parseDouble(params.getOrDefault("dist", "5"));
        String category = params.getOrDefault("gc", "");
        List<String[]> found = new ArrayList<>();
        for (String[] company : companies) {
            if (company[4].startsWith(category) && km(lat, lon, company[2], company[3]) <= dist) {
                found.add(company);
            }
        }
        found.sort(Comparator.comparingDouble(company -> km(lat, lon, company[2], company[3])));
        StringBuilder json = new StringBuilder("{\"Feature\":[");
        for (String[] company : found) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"Name\":").append(quote(company[0]))
                    .append(",\"Geometry\":{\"Coordinates\":").append(quote(company[3] + "," + company[2]))
                    .append("},\"Property\":{\"Tel1\":").append(quote(company[1])).append("}}");
        }
        return json.append("]}").toString();
    }

    /** Up to two routes between the places named in origin and destination. */
    static String routes(Map<String, String> params, List<String[]> places) {
        // Addresses are matched only against names in places.tsv, the longest contained name
        // winning; an address naming none gives NOT_FOUND instead of being geocoded.
        String[] from = place(params.getOrDefault("origin", ""), places);
        String[] to = place(params.getOrDefault("destination", ""), places);
        if (from == null || to == null) {
            return "{\"routes\":[],\"status\":\"NOT_FOUND\"}";
        }
        // Road distance is faked as great-circle distance times a fixed factor: a 10 km straight
        // line gives 13000 m, shown as "13.0 km", and with alternatives a second route of 14500 m;
        // the real route service measures roads.
        double straight = km(Double.parseDouble(from[1]), Double.parseDouble(from[2]), to[1], to[2]) * 1000;
        int count = "true".equals(params.get("alternatives")) ? DETOUR_FACTORS.length : 1;
        StringBuilder json = new StringBuilder("{\"routes\":[");
        for (int i = 0; i < count; i++) {
            int meters = (int) Math.round(straight * DETOUR_FACTORS[i]);
            String text = meters >= 1000 ? String.format(Locale.ROOT, "%.1f km", meters / 1000.0) : meters + " m";
            json.append(i == 0 ? "" : ",")
                    .append("{\"legs\":[{\"distance\":{\"text\":").append(quote(text)).append(",\"value\":").append(meters)
                    .append("},\"start_address\":").append(quote(from[0]))
                    .append(",\"end_address\":").append(quote(to[0])).append("}]}");
        }
        return json.append("],\"status\":\"OK\"}").toString();
    }

    /** The place whose name is the longest one found in the address, or null. */
    private static String[] place(String address, List<String[]> places) {
        String[] best = null;
        for (String[] place : places) {
            if (address.contains(place[0]) && (best == null || place[0].length() > best[0].length())) {
                best = place;
            }
        }
        return best;
    }

    /** Great-circle distance in km from lat/lon to the point given as text. */
    private static double km(double lat, double lon, String toLat, String toLon) {
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(Double.parseDouble(toLat));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(Double.parseDouble(toLon) - lon) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static List<String[]> read(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs", "webservice", name), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }
}
