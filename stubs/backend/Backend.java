// Stand-in for the app's PHP backend (ewaApi/ApiServices.kt), which can't be had here: a small
// HTTP server that answers the endpoints the app calls from the data file stubs/backend/data.json
// and from the request, keeps what the app sends in memory and prints one line per request.
// Settings: -Dbackend.port (default 8080, RetrofitClient's default URL), -Dbackend.data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Reads the JSON data file once at construction and sends every request path to handle, which
 * parses the body (a blank body gives an empty object), strips the leading slash and asks answer
 * for a reply while holding the instance lock, so that answer and kept() never touch the kept map
 * at the same time. answer matches fixed endpoint paths. Lookups filter the data tables and wrap
 * the result with list, whose error flag is true only when items were found. Posted forms are
 * appended to kept under a name and get result true. An unknown path yields null, which handle
 * sends as a 404 with an empty object.
 */
public class Backend {
    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, List<JsonObject>> kept = new HashMap<>();

    private Backend(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port (0: a free one) with the data of the file. */
    public static Backend start(int port, String dataFile) throws IOException {
        return new Backend(port, dataFile);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(Integer.getInteger("backend.port", 8080),
                System.getProperty("backend.data", "stubs/backend/data.json"));
        System.out.println("Backend stand-in on http://localhost:" + backend.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the app sent to an endpoint that keeps its requests ("rendezvous", "client", ...). */
    public synchronized List<JsonObject> kept(String what) {
        return new ArrayList<>(kept.getOrDefault(what, Collections.emptyList()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonObject reply;
        int status = 200;
        synchronized (this) {
            reply = answer(path.replaceFirst("^/", ""), body);
        }
        if (reply == null) {
            status = 404;
            reply = new JsonObject();
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " " + body + " -> " + status + " " + reply);
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, JsonObject body) {
        switch (path) {
            case "ville/ville.php":
                return list("list_ville", data.getAsJsonArray("villes"), "Aucune ville");
            case "commune/getAllCommune.php":
                return list("list_commune", data.getAsJsonArray("communes"), "Aucune commune");
            case "commune/getCommuneOf.php": {
                int villeId = villeId(str(body, "ville"));
                return list("list_commune", filter("communes", c -> c.get("ville_id").getAsInt() == villeId),
                        "Aucune commune pour cette ville");
            }
            case "analyse/analyse.php":
                return list("list_analyse", data.getAsJsonArray("analyses"), "Aucune analyse");
            case "analyse/analyses.php": {
                String centre = str(body, "centre");
                return list("list_analyse", filter("analyses", a -> offre(centre, str(a, "analyses")) != null),
                        "Aucune analyse pour ce centre");
            }
            case "dictionnaire/dictionnaire.php":
                return list("list_dic", data.getAsJsonArray("dictionnaire"), "Dictionnaire vide");
            case "centre/centre.php":
                return centres(body);
            case "date_analyse/date.php": {
                JsonObject offre = offre(str(body, "centre"), str(body, "analyse"));
                JsonArray dates = new JsonArray();
                if (offre != null) {
                    for (JsonElement date : offre.getAsJsonArray("dates")) {
                        JsonObject item = new JsonObject();
                        item.add("date", date);
                        dates.add(item);
                    }
                }
                return list("list_date", dates, "Aucune date disponible");
            }
            case "rendezvous/rendezvous.php":
                if ("infos".equals(str(body, "action"))) {
                    return infos(str(body, "centre"), str(body, "analyse"));
                }
                return keep("rendezvous", body);
            case "sosExamen/sosExamen.php":
                return keep("sosExamen", body);
            case "client/createClient.php":
                return keep("client", body);
            case "assistance/assistance.php":
                return keep("assistance", body);
            case "probleme/probleme.php":
                return keep("probleme", body);
            case "questionnaire/questionnaire.php": {
                keep("questionnaire", body);
                JsonObject reply = new JsonObject();
                reply.addProperty("error", false);
                reply.addProperty("iserror", "");
                return reply;
            }
            case "notification/notification.php": {
                String number = str(body, "number");
                JsonArray mine = filter("notifications", n -> str(n, "number").equals(number));
                JsonObject reply = list("list_notify", mine, "Aucune notification");
                reply.add("list_notify", mine);
                return reply;
            }
            default:
                return null;
        }
    }

    /** With action "centre": the centres of a commune; else those offering the analysis there. */
    private JsonObject centres(JsonObject body) {
        String commune = str(body, "commune");
        JsonArray found = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("centres")) {
            JsonObject centre = element.getAsJsonObject();
            if (!str(centre, "commune").equals(commune)) {
                continue;
            }
            if ("centre".equals(str(body, "action"))) {
                found.add(centre);
            } else if (str(centre, "ville").equals(str(body, "ville"))) {
                JsonObject offre = offre(str(centre, "centres"), str(body, "analyse"));
                if (offre != null) {
                    JsonObject item = centre.deepCopy();
                    item.add("tarif", offre.get("tarif"));
                    item.add("analyses", offre.get("analyse"));
                    found.add(item);
                }
            }
        }
        return list("list_centre", found, "Aucun centre pour cette recherche");
    }

    private JsonObject infos(String centreName, String analyse) {
        JsonArray found = new JsonArray();
        JsonObject offre = offre(centreName, analyse);
        for (JsonElement element : data.getAsJsonArray("centres")) {
            JsonObject centre = element.getAsJsonObject();
            if (offre != null && str(centre, "centres").equals(centreName)) {
                JsonObject item = new JsonObject();
                item.add("tarif", offre.get("tarif"));
                item.addProperty("phone", centre.get("phone").getAsString());
                item.add("centres", centre.get("centres"));
                item.add("typecentres", centre.get("typecentres"));
                item.add("commune", centre.get("commune"));
                item.add("ville", centre.get("ville"));
                item.add("analyses", offre.get("analyse"));
                found.add(item);
            }
        }
        return list("info_analyse", found, "Aucune information pour cette analyse");
    }

    private JsonObject offre(String centre, String analyse) {
        for (JsonElement element : data.getAsJsonArray("offres")) {
            JsonObject offre = element.getAsJsonObject();
            if (str(offre, "centre").equals(centre) && str(offre, "analyse").equals(analyse)) {
                return offre;
            }
        }
        return null;
    }

    private int villeId(String ville) {
        for (JsonElement element : data.getAsJsonArray("villes")) {
            if (str(element.getAsJsonObject(), "ville").equals(ville)) {
                return element.getAsJsonObject().get("id").getAsInt();
            }
        }
        return -1;
    }

    private JsonArray filter(String table, Predicate<JsonObject> test) {
        JsonArray found = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(table)) {
            if (test.test(element.getAsJsonObject())) {
                found.add(element);
            }
        }
        return found;
    }

    /** The app shows a list when error is true; an empty result has error false and a texterror. */
    private static JsonObject list(String key, JsonArray items, String empty) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", items.size() > 0);
        if (items.size() > 0) {
            reply.add(key, items);
        } else {
            reply.addProperty("texterror", empty);
        }
        return reply;
    }

    private JsonObject keep(String what, JsonObject body) {
        kept.computeIfAbsent(what, k -> new ArrayList<>()).add(body);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        return reply;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
