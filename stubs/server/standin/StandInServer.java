package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the launcher's servers, which can't be had here: the ad config server
 * (gdt_banner_config.json's "admob" URL), the weather server (RetrofitApi.WEATHER_BASE) and the
 * theme store (IThemeService.COMMON_API). It answers on 127.0.0.1 from its own data folder:
 * <pre>
 *   GET /api/gdt_banner                          data/gdt_banner.json
 *   GET /api/weather?city_id=ID, /api/air?...    data/weather/ID.json, data/air/ID.json (404 for
 *                                                an unknown city); forecast days get dates from today
 *   GET /api/themes/sort-by-update?limit&start   data/themes/N/listing.json, newest updated_at first
 *   GET /api/themes/sort-by-hot?limit&start      the same, most downloaded first
 *   GET /api/themes/download?id=N                data/themes/N/package/ zipped; counts a download
 *   GET /themes/N/FILE                           data/themes/N/FILE (the previews)
 * </pre>
 * Run: java stubs/server/standin/StandInServer.java PORT [DATA_FOLDER]
 */
public class StandInServer {
    private static final Pattern NUMBER = Pattern.compile("\"(total_downloads|id)\"\\s*:\\s*(\\d+)");
    private static final Pattern UPDATED = Pattern.compile("\"updated_at\"\\s*:\\s*\"([^\"]*)\"");

    private final File data;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();

    private StandInServer(File data) {
        this.data = data;
    }

    public static HttpServer start(int port, File data) throws IOException {
        StandInServer standIn = new StandInServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", standIn::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(Integer.parseInt(args[0]), data);
        System.out.println("Stand-in server on http://127.0.0.1:" + args[0] + "/ serving " + data);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/api/gdt_banner")) {
                send(exchange, 200, "application/json", read(new File(data, "gdt_banner.json")));
            } else if (path.equals("/api/weather") || path.equals("/api/air")) {
                File city = new File(data, path.substring(5) + "/" + query.get("city_id") + ".json");
                if (query.get("city_id") == null || !city.isFile()) {
                    send(exchange, 404, "application/json", "{\"status\":\"unknown city\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", datedForecast(new String(read(city), StandardCharsets.UTF_8)));
                }
            } else if (path.equals("/api/themes/sort-by-update") || path.equals("/api/themes/sort-by-hot")) {
                send(exchange, 200, "application/json", themeList(path.endsWith("hot"), query));
            } else if (path.equals("/api/themes/download") && query.get("id") != null
                    && new File(data, "themes/" + query.get("id") + "/package").isDirectory()) {
                byte[] zip = zip(new File(data, "themes/" + query.get("id") + "/package"));
                downloads.merge(query.get("id"), 1, Integer::sum);
                send(exchange, 200, "application/zip", zip);
            } else if (path.startsWith("/themes/") && !path.contains("..")
                    && new File(data, path).isFile()) {
                send(exchange, 200, "image/png", read(new File(data, path)));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Each "date" of the forecast gets the day it stands for, counting from today.
     */
    private static byte[] datedForecast(String json) {
        // Every "date" key in file order is rewritten, whatever object it sits in, and air files
        // go through here too: the first match becomes today, the second tomorrow, and so on.
        Matcher matcher = Pattern.compile("\"date\"\\s*:\\s*\"[^\"]*\"").matcher(json);
        StringBuffer dated = new StringBuffer();
        LocalDate day = LocalDate.now();
        while (matcher.find()) {
            matcher.appendReplacement(dated, "\"date\":\"" + day + "\"");
            day = day.plusDays(1);
        }
        matcher.appendTail(dated);
        return dated.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The listings as {"data":{"themes":[...]}}, each with its download count so far.
     */
    private byte[] themeList(boolean byDownloads, Map<String, String> query) throws IOException {
        List<String> listings = new ArrayList<>();
        File[] themes = new File(data, "themes").listFiles(File::isDirectory);
        for (File theme : themes == null ? new File[0] : themes) {
            String listing = new String(read(new File(theme, "listing.json")), StandardCharsets.UTF_8).trim();
            listings.add(listing.replaceFirst("\"total_downloads\"\\s*:\\s*\\d+",
                    "\"total_downloads\":" + (number(listing, "total_downloads") + downloads.getOrDefault(theme.getName(), 0))));
        }
        listings.sort(byDownloads
                ? (a, b) -> number(b, "total_downloads") - number(a, "total_downloads")
                : (a, b) -> updated(b).compareTo(updated(a)));
        // start and limit are clamped to the listing count, so start=5 and limit=10 with 3 themes
        // gives an empty list. A negative or non-numeric value throws and becomes a 500.
        int start = Math.min(Integer.parseInt(query.getOrDefault("start", "0")), listings.size());
        int end = Math.min(start + Integer.parseInt(query.getOrDefault("limit", "10")), listings.size());
        return ("{\"data\":{\"themes\":[" + String.join(",", listings.subList(start, end)) + "]}}")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static int number(String json, String key) {
        Matcher matcher = NUMBER.matcher(json);
        while (matcher.find()) {
            if (matcher.group(1).equals(key)) {
                return Integer.parseInt(matcher.group(2));
            }
        }
        return 0;
    }

    private static String updated(String json) {
        Matcher matcher = UPDATED.matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(read(file));
                zip.closeEntry();
            }
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
