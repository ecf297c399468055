// Part of the backend stand-in (see BackendServer): the REST API under /mobile/api/v2 (the endpoints of the
// app's api/ApiService.java), each answer computed from the data file and from what the client sent.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static backend.BackendData.GSON;
import static backend.BackendData.HttpError;
import static backend.BackendData.bool;
import static backend.BackendData.copy;
import static backend.BackendData.shortNumber;
import static backend.BackendData.str;

final class BackendApi {

    private static final List<String> EQUIPMENT_FIELDS = Arrays.asList("equipmentType", "equipmentTypeSimplified", "number",
            "serialNumber", "under247Contract", "locality", "locationId", "technicalPlatform", "isConnected", "outOfOrder");
    private static final List<String> WORK_ORDER_FIELDS = Arrays.asList("serviceOrderId", "serviceOrderNumber", "equipmentNumber",
            "description", "entrapment", "activityType", "activityTypeCode", "status", "simplifiedStatus", "orderType",
            "serviceNeedCode", "reasonCode", "responseTime", "conditionOnArrival", "callerName", "assembly", "feedbackToCustomer",
            "technicianComments", "reportedDateTime", "estimatedArrivalDateTime", "actualArrivalDate", "firstArrivalDate",
            "finishedDateTime");
    private static final List<String> NOTIFICATION_FLAGS = Arrays.asList("enabled", "repairs", "entrapment", "allEquipment",
            "breakdown", "maintenance", "summaryNotifications", "restartEventNotifications");

    private final BackendData data;
    /** The server's address; a privacyLink starting with "/" is a page of this server. */
    String baseUrl = "";

    BackendApi(BackendData data) {
        this.data = data;
    }

    /** Answers one request; path is what follows /mobile/api/v2/, split at "/". */
    MockResponse answer(RecordedRequest request, List<String> path) {
        String method = request.getMethod();
        HttpUrl url = request.getRequestUrl();
        String first = path.isEmpty() ? "" : path.get(0);
        int n = path.size();
        switch (first) {
            case "equipment":
                if (n == 1) {
                    allow(method, "GET");
                    return json(equipmentList(url.queryParameter("status")));
                }
                if (n == 2 && "connectionstatus".equals(path.get(1))) {
                    allow(method, "POST");
                    return json(connectionStatus(body(request)));
                }
                if (n == 2) {
                    allow(method, "GET");
                    return json(equipmentDetails(path.get(1)));
                }
                break;
            case "profile":
                if (n == 1) {
                    allow(method, "GET", "PATCH");
                    if ("PATCH".equals(method)) {
                        patchProfile(body(request));
                    }
                    JsonObject profile = data.profileData();
                    String privacy = str(profile, "privacyLink");
                    if (privacy != null && privacy.startsWith("/")) {
                        profile.addProperty("privacyLink", baseUrl + privacy);
                    }
                    return json(wrap("profileData", profile));
                }
                if (n == 2 && "languages".equals(path.get(1))) {
                    allow(method, "GET");
                    return json(wrap("languages", list(data.languages)));
                }
                if (n == 3 && "settings".equals(path.get(1)) && "notifications".equals(path.get(2))) {
                    allow(method, "GET", "PATCH");
                    if ("PATCH".equals(method)) {
                        patchNotifications(body(request));
                    }
                    return json(wrap("notifications", copy(data.notifications)));
                }
                if (n == 3 && "settings".equals(path.get(1)) && "permissions".equals(path.get(2))) {
                    allow(method, "GET");
                    return json(wrap("permissions", copy(data.permissions)));
                }
                break;
            case "content":
                if (n == 2 && "translations".equals(path.get(1))) {
                    allow(method, "GET");
                    return json(translations(""));
                }
                if (n == 3 && "translations".equals(path.get(1)) && "workorder".equals(path.get(2))) {
                    allow(method, "GET");
                    return json(translations("km3WorkOrder"));
                }
                if (n == 2 && "termsandconditions".equals(path.get(1))) {
                    allow(method, "GET");
                    JsonObject terms = new JsonObject();
                    terms.addProperty("termsOfService", data.termsOfService);
                    return json(wrap("termsAndConditions", terms));
                }
                if (n == 2 && "reports".equals(path.get(1))) {
                    allow(method, "GET", "POST");
                    return "POST".equals(method) ? createReport(request) : json(reportList(data.reports));
                }
                if (n == 3 && "reports".equals(path.get(1))) {
                    allow(method, "GET");
                    BackendData.Report report = data.report(path.get(2));
                    if (report == null) {
                        throw new HttpError(404, "No report " + path.get(2));
                    }
                    report.isNew = false;
                    return pdf(report);
                }
                break;
            case "serviceorders":
                if (n == 1) {
                    allow(method, "GET");
                    return json(workOrderList(url.queryParameter("group"), url.queryParameter("status"), url.queryParameter("equipment")));
                }
                if (n == 2 && "serviceneedcodes".equals(path.get(1))) {
                    allow(method, "GET");
                    return json(wrap("serviceNeedCodes", list(data.serviceNeedCodes)));
                }
                if (n == 2) {
                    allow(method, "GET");
                    JsonObject w = data.workOrder(path.get(1));
                    if (w == null) {
                        throw new HttpError(404, "No service order " + path.get(1));
                    }
                    return json(wrap("workOrder", pick(w, WORK_ORDER_FIELDS)));
                }
                break;
            case "restartevents":
                if (n == 1) {
                    allow(method, "GET");
                    return json(restartEvents());
                }
                break;
            case "locations":
                if (n == 1) {
                    allow(method, "GET");
                    JsonArray locations = new JsonArray();
                    for (JsonObject l : data.locations) {
                        JsonObject o = new JsonObject();
                        o.addProperty("locationId", str(l, "id"));
                        o.addProperty("addressName", str(l, "name"));
                        locations.add(o);
                    }
                    return json(wrap("list", wrap("locations", locations)));
                }
                if (n == 2) {
                    allow(method, "GET");
                    JsonObject l = data.location(path.get(1));
                    if (l == null) {
                        throw new HttpError(404, "No location " + path.get(1));
                    }
                    return json(wrap("locationData", pick(l, Arrays.asList("id", "name", "street", "city", "postalCode", "state"))));
                }
                break;
            case "contacts":
                if (n == 2 && "kone-contacts".equals(path.get(1))) {
                    allow(method, "GET");
                    JsonArray links = new JsonArray();
                    for (JsonObject c : data.contacts) {
                        links.add(link("contacts/kone-contacts/" + str(c, "id")));
                    }
                    return json(wrap("contacts", links));
                }
                if (n == 3 && "kone-contacts".equals(path.get(1))) {
                    allow(method, "GET");
                    JsonObject c = data.contact(path.get(2));
                    if (c == null) {
                        throw new HttpError(404, "No contact " + path.get(2));
                    }
                    return json(wrap("contactDetailsData", copy(c)));
                }
                break;
            case "servicerequests":
                if (n == 1) {
                    allow(method, "POST");
                    return json(201, createServiceRequest(body(request)));
                }
                break;
            case "portfolios":
                if (n == 1) {
                    allow(method, "GET");
                    JsonArray portfolios = new JsonArray();
                    for (JsonObject p : data.portfolios) {
                        portfolios.add(pick(p, Arrays.asList("portfolioId", "name")));
                    }
                    return json(wrap("portfolios", portfolios));
                }
                if (n == 3 && "equipment".equals(path.get(2))) {
                    allow(method, "GET");
                    JsonArray numbers = new JsonArray();
                    for (String number : data.portfolioEquipment(path.get(1))) {
                        numbers.add(number);
                    }
                    return json(wrap("equipmentNumbers", numbers));
                }
                break;
            case "search":
                if (n == 1) {
                    allow(method, "GET");
                    return json(search(request.getHeader("searchType"), request.getHeader("searchTerm")));
                }
                break;
            default:
                break;
        }
        throw new HttpError(404, "No such resource: " + String.join("/", path));
    }

    // ---- equipment ----

    private JsonObject equipmentList(String status) {
        JsonArray list = new JsonArray();
        for (JsonObject e : data.equipment) {
            if (status != null) {
                switch (status.toLowerCase(Locale.ROOT)) {
                    case "247":
                        if (!bool(e, "under247Contract")) {
                            continue;
                        }
                        break;
                    case "outoforder":
                        if (!bool(e, "outOfOrder")) {
                            continue;
                        }
                        break;
                    case "connected":
                        if (!bool(e, "isConnected")) {
                            continue;
                        }
                        break;
                    default:
                        throw new HttpError(400, "Unknown status " + status + " (247, outOfOrder, connected)");
                }
            }
            JsonObject location = data.location(str(e, "locationId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", shortNumber(str(e, "number")));
            o.addProperty("addressName", str(location, "name"));
            o.addProperty("equipmentTypeSimplified", str(e, "equipmentTypeSimplified"));
            o.addProperty("locality", str(e, "locality"));
            o.addProperty("locationId", str(e, "locationId"));
            o.addProperty("timeZone", str(location, "timeZone"));
            list.add(o);
        }
        return wrap("list", wrap("equipment", list));
    }

    private JsonObject equipmentDetails(String id) {
        JsonObject e = data.equipmentByNumber(id);
        if (e == null) {
            throw new HttpError(404, "No equipment " + id);
        }
        JsonObject location = data.location(str(e, "locationId"));
        JsonObject o = pick(e, EQUIPMENT_FIELDS);
        o.addProperty("addressStreet", str(location, "street"));
        o.addProperty("addressCity", str(location, "city"));
        o.addProperty("addressName", str(location, "name"));
        o.addProperty("timeZone", str(location, "timeZone"));
        o.addProperty("activeWorkOrderId", data.activeWorkOrderId(e));
        return wrap("equipmentData", o);
    }

    private JsonObject connectionStatus(JsonObject body) {
        JsonArray numbers = body.getAsJsonArray("equipmentNumbers");
        if (numbers == null) {
            throw new HttpError(400, "equipmentNumbers is required");
        }
        JsonArray statuses = new JsonArray();
        for (JsonElement number : numbers) {
            JsonObject e = data.equipmentByNumber(number.isJsonNull() ? null : number.getAsString());
            JsonObject status = new JsonObject();
            // An unknown number gets no value: its connection is not known.
            if (e != null) {
                status.addProperty("isConnected", bool(e, "isConnected"));
            }
            statuses.add(status);
        }
        return wrap("statuses", statuses);
    }

    // ---- profile ----

    private void patchProfile(JsonObject body) {
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            String name = field.getKey();
            JsonElement value = field.getValue();
            if (value.isJsonNull() || "id".equals(name) || "name".equals(name) || "has247equipment".equals(name)) {
                continue;
            }
            if ("languageKey".equals(name) && !knownLanguage(value.getAsString())) {
                throw new HttpError(400, "Unknown languageKey " + value.getAsString());
            }
            if ("dispatchOptions".equals(name)) {
                for (JsonElement option : value.getAsJsonArray()) {
                    if (!BackendData.DISPATCH_OPTIONS.contains(option.getAsString())) {
                        throw new HttpError(400, "Unknown dispatch option " + option.getAsString());
                    }
                }
            }
            data.profile.add(name, value);
        }
    }

    private boolean knownLanguage(String locale) {
        for (JsonObject l : data.languages) {
            if (locale.equals(str(l, "locale"))) {
                return true;
            }
        }
        return false;
    }

    private void patchNotifications(JsonObject body) {
        JsonObject settings = body.getAsJsonObject("notifications");
        if (settings == null) {
            throw new HttpError(400, "notifications is required");
        }
        for (Map.Entry<String, JsonElement> flag : settings.entrySet()) {
            if (flag.getValue().isJsonNull()) {
                continue;
            }
            if (!NOTIFICATION_FLAGS.contains(flag.getKey())) {
                throw new HttpError(400, "Unknown notification setting " + flag.getKey());
            }
            if (!flag.getValue().isJsonPrimitive() || !flag.getValue().getAsJsonPrimitive().isBoolean()) {
                throw new HttpError(400, flag.getKey() + " is not true or false");
            }
            data.notifications.add(flag.getKey(), flag.getValue());
        }
    }

    // ---- content ----

    private JsonObject translations(String prefix) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> text : data.texts().entrySet()) {
            if (text.getKey().startsWith(prefix)) {
                JsonObject t = new JsonObject();
                t.addProperty("key", text.getKey());
                t.addProperty("value", text.getValue());
                list.add(t);
            }
        }
        return wrap("translations", list);
    }

    private static JsonObject reportList(List<BackendData.Report> reports) {
        // Newest first; of two made in the same second the later one first.
        List<BackendData.Report> sorted = new ArrayList<>(reports);
        java.util.Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((BackendData.Report r) -> r.created).reversed());
        JsonArray list = new JsonArray();
        for (BackendData.Report r : sorted) {
            list.add(r.toJson());
        }
        return wrap("list", wrap("reports", list));
    }

    /** Makes the report; answers the PDF, or its metadata when the client accepts JSON and not PDF. */
    private MockResponse createReport(RecordedRequest request) {
        JsonObject body = body(request);
        BackendData.Report report = data.addReport(data.nextReportId(), body, OffsetDateTime.now(data.profileOffset()), true);
        String accept = request.getHeader("Accept");
        if (accept != null && accept.contains("application/json") && !accept.contains("application/pdf")) {
            return json(201, reportList(java.util.Collections.singletonList(report)))
                    .setHeader("Location", "content/reports/" + report.id);
        }
        return pdf(report).setResponseCode(201).setHeader("Location", "content/reports/" + report.id);
    }

    private static MockResponse pdf(BackendData.Report report) {
        return new MockResponse()
                .setHeader("Content-Type", "application/pdf")
                .setHeader("Content-Disposition", "attachment; filename=\"" + report.id + ".pdf\"")
                .setHeader("X-Report-Id", report.id)
                .setBody(new Buffer().write(report.pdf));
    }

    // ---- work orders ----

    private JsonObject workOrderList(String group, String status, String equipment) {
        if (group != null && !group.isEmpty() && !BackendData.GROUPS.contains(group)) {
            throw new HttpError(400, "Unknown group " + group + " " + BackendData.GROUPS);
        }
        if (status != null && !status.matches("[A-H]")) {
            throw new HttpError(400, "Unknown status " + status + " (A-H)");
        }
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject w : data.workOrders) {
            if ((group == null || group.isEmpty() || group.equals(BackendData.group(w)))
                    && (status == null || status.equals(str(w, "simplifiedStatus")))
                    && (equipment == null || shortNumber(equipment).equals(shortNumber(str(w, "equipmentNumber"))))) {
                orders.add(w);
            }
        }
        orders.sort(BackendData.WORK_ORDER_ORDER);
        JsonArray list = new JsonArray();
        for (JsonObject w : orders) {
            list.add(pick(w, Arrays.asList("serviceOrderId", "activityType", "equipmentNumber", "entrapment")));
        }
        return wrap("list", wrap("serviceOrders", list));
    }

    private JsonObject restartEvents() {
        JsonArray list = new JsonArray();
        for (JsonObject r : data.restartEvents) {
            JsonObject e = data.equipmentByNumber(str(r, "equipmentNumber"));
            JsonObject o = copy(r);
            o.addProperty("equipmentNumber", shortNumber(str(r, "equipmentNumber")));
            if (e != null) {
                o.addProperty("manufacturerSerialNumber", str(e, "serialNumber"));
                o.addProperty("customerAssetName", str(e, "customerAssetName"));
                o.addProperty("equipmentType", str(e, "equipmentType"));
                o.addProperty("equipmentTypeSimplified", str(e, "equipmentTypeSimplified"));
            }
            list.add(o);
        }
        return wrap("restartEvents", list);
    }

    // ---- service requests ----

    private JsonObject createServiceRequest(JsonObject body) {
        String asset = str(body, "assetName");
        if (asset == null || data.equipmentByNumber(asset) == null) {
            throw new HttpError(400, "assetName names no equipment: " + asset);
        }
        String dispatch = str(body, "dispatchTime");
        if (!BackendData.DISPATCH_OPTIONS.contains(dispatch)) {
            throw new HttpError(400, "dispatchTime must be one of " + BackendData.DISPATCH_OPTIONS);
        }
        JsonElement contact = body.get("mainContact");
        if (contact == null || !contact.isJsonObject() || str(contact.getAsJsonObject(), "name") == null) {
            throw new HttpError(400, "mainContact with a name is required");
        }
        JsonObject kept = copy(body);
        String id = String.format(Locale.ROOT, "SR-%06d", data.serviceRequests.size() + 1);
        kept.addProperty("id", id);
        kept.addProperty("receivedAt", OffsetDateTime.now(data.profileOffset()).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        data.serviceRequests.add(kept);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("assetName", asset);
        answer.addProperty("receivedAt", str(kept, "receivedAt"));
        return answer;
    }

    // ---- search ----

    /**
     * searchType: all (or empty, "%"), locations, equipment, serviceOrders, or outOfOrder (the out-of-order
     * equipment). searchTerm: matched case-insensitively as a part of the texts; "%" and "_" are wildcards.
     */
    private JsonObject search(String type, String term) {
        String kind = type == null ? "all" : type.trim().toLowerCase(Locale.ROOT).replace("_", "");
        if (kind.isEmpty() || "%".equals(kind)) {
            kind = "all";
        }
        List<String> kinds = Arrays.asList("all", "locations", "location", "buildings", "equipment", "equipments",
                "serviceorders", "workorders", "outoforder");
        if (!kinds.contains(kind)) {
            throw new HttpError(400, "Unknown searchType " + type + " (all, locations, equipment, serviceOrders, outOfOrder)");
        }
        java.util.regex.Pattern pattern = pattern(term == null ? "" : term);
        JsonObject result = new JsonObject();
        if (kind.equals("all") || kind.startsWith("location") || kind.equals("buildings")) {
            JsonArray locations = new JsonArray();
            for (JsonObject l : data.locations) {
                if (term != null && matches(pattern, l, "name", "street", "city", "postalCode", "state", "country")) {
                    JsonObject o = pick(l, Arrays.asList("id", "name", "city", "street", "state", "country", "postalCode"));
                    o.add("link", link("locations/" + str(l, "id")));
                    locations.add(o);
                }
            }
            result.add("locations", locations);
        }
        if (kind.equals("all") || kind.startsWith("equipment") || kind.equals("outoforder")) {
            JsonArray equipment = new JsonArray();
            for (JsonObject e : data.equipment) {
                if (kind.equals("outoforder") && !bool(e, "outOfOrder")) {
                    continue;
                }
                JsonObject location = data.location(str(e, "locationId"));
                String number = shortNumber(str(e, "number"));
                if (term != null && (matches(pattern, e, "number", "serialNumber", "customerAssetName", "locality", "technicalPlatform")
                        || pattern.matcher(number).find() || matches(pattern, location, "name", "street", "city"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("addressCity", str(location, "city"));
                    o.addProperty("addressName", str(location, "name"));
                    o.addProperty("addressStreet", str(location, "street"));
                    o.add("contractLineItems", e.has("contractLineItems") ? e.get("contractLineItems").deepCopy() : new JsonArray());
                    o.addProperty("customerAssetName", str(e, "customerAssetName"));
                    o.addProperty("equipmentNumber", number);
                    o.addProperty("equipmentTypeSimplified", str(e, "equipmentTypeSimplified"));
                    o.addProperty("id", str(e, "assetId"));
                    o.add("link", link("equipment/" + number));
                    o.addProperty("serialNumber", str(e, "serialNumber"));
                    o.addProperty("technicalPlatform", str(e, "technicalPlatform"));
                    equipment.add(o);
                }
            }
            result.add("equipment", equipment);
        }
        if (kind.equals("all") || kind.equals("serviceorders") || kind.equals("workorders")) {
            JsonArray orders = new JsonArray();
            for (JsonObject w : data.workOrders) {
                if (term != null && matches(pattern, w, "serviceOrderNumber", "serviceOrderId", "description", "activityType",
                        "feedbackToCustomer", "equipmentNumber")) {
                    JsonObject o = pick(w, Arrays.asList("id", "serviceOrderNumber", "description", "feedbackToCustomer",
                            "activityTypeCode", "activityType", "entrapment"));
                    o.addProperty("id", str(w, "serviceOrderId"));
                    o.add("link", link("serviceorders/" + str(w, "serviceOrderId")));
                    orders.add(o);
                }
            }
            result.add("serviceOrders", orders);
        }
        return result;
    }

    private static java.util.regex.Pattern pattern(String term) {
        StringBuilder regex = new StringBuilder();
        for (char c : term.trim().toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.UNICODE_CASE);
    }

    /** True when the term occurs in one of the fields; a blank term matches nothing. */
    private static boolean matches(java.util.regex.Pattern pattern, JsonObject o, String... fields) {
        if (o == null || pattern.pattern().isEmpty()) {
            return false;
        }
        for (String f : fields) {
            String value = str(o, f);
            if (value != null && pattern.matcher(value).find()) {
                return true;
            }
        }
        return false;
    }

    // ---- helpers ----

    private static void allow(String method, String... allowed) {
        for (String a : allowed) {
            if (a.equals(method)) {
                return;
            }
        }
        throw new HttpError(405, method + " not allowed here; allowed: " + String.join(", ", allowed));
    }

    static JsonObject body(RecordedRequest request) {
        String text = request.getBody().clone().readUtf8();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) {
                throw new HttpError(400, "The body is not a JSON object");
            }
            return e.getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof HttpError) {
                throw e;
            }
            throw new HttpError(400, "The body is not JSON: " + e.getMessage());
        }
    }

    private static JsonObject pick(JsonObject source, List<String> fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (source.has(f)) {
                o.add(f, source.get(f).deepCopy());
            }
        }
        return o;
    }

    private static JsonArray list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject item : items) {
            a.add(copy(item));
        }
        return a;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonObject link(String href) {
        JsonObject o = new JsonObject();
        o.addProperty("href", href);
        return o;
    }

    static MockResponse json(JsonElement body) {
        return json(200, body);
    }

    static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(body));
    }
}
