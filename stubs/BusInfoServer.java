// Stand-in for the two Jecheon bus information hosts (its.jecheon.go.kr, its.okjc.net), which can't
// be reached here. It is an HTTP proxy: point the JVM's http.proxyHost/http.proxyPort at it and the
// app's fixed URLs reach it. Every answer is computed from the data file (bus-data.txt).
// Run: java stubs/BusInfoServer.java <port> [data file]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusInfoServer {
    static final int MINUTES_PER_STOP = 2;

    record Stop(String routeId, int seq, String stationId, String serviceId, String lat, String lng, String name) {}

    record Bus(String routeId, String vehicleId, String plate, String type, int seq) {}

    static final Map<String, String[]> routes = new LinkedHashMap<>(); // id -> {number, turn seq}
    static final List<Stop> stops = new ArrayList<>();
    static final List<Bus> buses = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/bus-data.txt"))) {
            String[] f = line.trim().split("\\s+", 8);
            switch (f[0]) {
                case "route" -> routes.put(f[1], new String[] { f[2], f[3] });
                case "stop" -> stops.add(new Stop(f[1], Integer.parseInt(f[2]), f[3], f[4], f[5], f[6], f[7]));
                case "bus" -> buses.add(new Bus(f[1], f[2], f[3], f[4], Integer.parseInt(f[5])));
                default -> { }
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", BusInfoServer::handle);
        server.start();
        System.out.println("BusInfoServer on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String query : new String[] { uri.getRawQuery(), body })
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2)
                    params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8).trim());
            }
        String answer = switch (host + uri.getPath()) {
            case "its.jecheon.go.kr/m01/AjaxBusStopListbyNoJson.json" -> routeStops(params.get("route_id"));
            case "its.jecheon.go.kr/m01/AjaxRealRoutePosition.json" -> positions(params.get("route_id"));
            case "its.okjc.net/m01/AjaxBusArriveTime" -> arrivals(params.get("stop_id"), true);
            case "its.jecheon.go.kr/AjaxArriveTime" -> arrivals(params.get("stop_id"), false);
            default -> null;
        };
        byte[] out = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (answer != null && answer.startsWith("{") ? "application/json" : "text/html") + "; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static String json(String key, List<String> items) {
        return "{\"" + key + "\":[" + String.join(",", items) + "]}";
    }

    /** The route's stops in order; TURN_STATION is 1 before the turn station, 2 at it and 3 after. */
    static String routeStops(String routeId) {
        if (!routes.containsKey(routeId))
            return json("list", List.of());
        int turn = Integer.parseInt(routes.get(routeId)[1]);
        List<String> items = new ArrayList<>();
        for (Stop s : stops)
            if (s.routeId().equals(routeId))
                items.add(String.format("{\"STATION_ID\":\"%s\",\"STATION_SEQ\":\"%d\",\"STATION_NAME\":\"%s\",\"SERVICE_ID\":\"%s\",\"STOP_EXPLAIN\":\"\","
                        + "\"TURN_STATION\":\"%d\",\"LAT\":\"%s\",\"LNG\":\"%s\"}", s.stationId(), s.seq(), s.name(), s.serviceId(),
                        Integer.compare(s.seq(), turn) + 2, s.lat(), s.lng()));
        return json("list", items);
    }

    static String positions(String routeId) {
        List<String> items = new ArrayList<>();
        for (Bus b : buses)
            if (b.routeId().equals(routeId))
                items.add(String.format("{\"LATEST_STOP_ORD\":\"%d\",\"VEH_ID\":\"%s\",\"PLATE_NO\":\"%s\",\"VEH_TYPE\":\"%s\"}", b.seq(), b.vehicleId(),
                        b.plate(), b.type()));
        return json("position", items);
    }

    static String stopName(String routeId, int seq) {
        for (Stop s : stops)
            if (s.routeId().equals(routeId) && s.seq() == seq)
                return s.name();
        return "";
    }

    /**
     * One row for each pass of a route through the stop. The nearest bus at or before the stop
     * gives the position and the minutes (MINUTES_PER_STOP a stop; at the stop itself 잠시후).
     * homepage: the its.okjc.net table; otherwise the its.jecheon.go.kr "route_list" blocks.
     */
    static String arrivals(String stationId, boolean homepage) {
        StringBuilder sb = new StringBuilder(homepage ? "<table><tbody>" : "<div>");
        for (Stop s : stops) {
            if (!s.stationId().equals(stationId))
                continue;
            Bus nearest = null;
            for (Bus b : buses)
                if (b.routeId().equals(s.routeId()) && b.seq() <= s.seq() && (nearest == null || b.seq() > nearest.seq()))
                    nearest = b;
            String number = routes.get(s.routeId())[0];
            String id = s.routeId() + "_" + s.seq();
            int away = nearest == null ? -1 : s.seq() - nearest.seq();
            String position = nearest == null ? "" : stopName(s.routeId(), nearest.seq()) + (away == 0 ? " (곧 도착)" : " (" + away + "번째 전)");
            if (homepage) {
                String time = nearest == null ? "-" : away == 0 ? "잠시후" : away * MINUTES_PER_STOP + "분";
                sb.append(String.format("<tr id=\"%s\"><td><span>%s</span> <b>%s</b></td><td><b>%s</b></td></tr>", id, number,
                        nearest == null ? "-" : position, time));
            } else {
                sb.append(String.format("<div class=\"route_list\" id=\"%s_%s\"><div class=\"route_info02\"><p class=\"route_info_row01\">%s</p>"
                        + "<p class=\"route_info_row02\">%s</p></div><div class=\"route_info03\"><p class=\"route_info_row01\"><span>%s</span>분</p>"
                        + "<p class=\"route_info_row03\">%s</p></div></div>", id, number, position, nearest == null ? "버스없음" : "",
                        away > 0 ? String.valueOf(away * MINUTES_PER_STOP) : "", away == 0 ? "잠시 후" : ""));
            }
        }
        return sb.append(homepage ? "</tbody></table>" : "</div>").toString();
    }
}
