// Part of the backend stand-in (see BackendServer): the data file stubs/backend/data.json, the state the
// clients change (profile, notification settings, service requests, reports) and the queries every
// answer is computed from.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BackendData {

    /** An answer other than 200: status code and message. */
    static final class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One report: what was asked for, when, and the PDF made from the data. */
    static final class Report {
        final String id;
        final JsonObject request;
        final String reportName;
        final String dateLabel;
        final OffsetDateTime created;
        final byte[] pdf;
        boolean isNew;

        Report(String id, JsonObject request, String reportName, String dateLabel, OffsetDateTime created, byte[] pdf, boolean isNew) {
            this.id = id;
            this.request = request;
            this.reportName = reportName;
            this.dateLabel = dateLabel;
            this.created = created;
            this.pdf = pdf;
            this.isNew = isNew;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("reportName", reportName);
            o.addProperty("dateLabel", dateLabel);
            o.addProperty("sizeLabel", Math.max(1, Math.round(pdf.length / 1024.0)) + " kB");
            o.addProperty("createdDate", created.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            o.addProperty("size", String.valueOf(pdf.length));
            o.addProperty("isNew", isNew);
            return o;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final List<String> GROUPS = Arrays.asList("ONGOING", "UPCOMING", "COMPLETED");
    static final List<String> DISPATCH_OPTIONS = Arrays.asList("TODAY_WITHIN_SERVICE_HOURS", "TODAY_OUTSIDE_SERVICE_HOURS", "NEXT_MAINTENANCE_VISIT");
    /** Activity types of planned work: their new (A) and planned (B) orders are upcoming. */
    static final Set<String> PLANNED_TYPES = new TreeSet<>(Arrays.asList("MAINTENANCE", "INSPECTION", "PREVENTIVECHECK"));
    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?\\}");

    final JsonObject account;
    final List<JsonObject> locations;
    final List<JsonObject> equipment;
    final List<JsonObject> workOrders;
    final List<JsonObject> serviceNeedCodes;
    final List<JsonObject> restartEvents;
    final List<JsonObject> portfolios;
    final List<JsonObject> contacts;
    final List<JsonObject> languages;
    final List<JsonObject> reportTypes;
    final JsonObject profile;
    final JsonObject notifications;
    final JsonObject permissions;
    final Map<String, Map<String, String>> translations = new LinkedHashMap<>();
    final String defaultLanguage;
    final String termsOfService;
    final List<Report> reports = new ArrayList<>();
    final List<JsonObject> serviceRequests = new ArrayList<>();

    private BackendData(JsonObject root) {
        account = root.getAsJsonObject("account");
        locations = objects(root, "locations");
        equipment = objects(root, "equipment");
        workOrders = objects(root, "workOrders");
        serviceNeedCodes = objects(root, "serviceNeedCodes");
        restartEvents = objects(root, "restartEvents");
        portfolios = objects(root, "portfolios");
        contacts = objects(root, "contacts");
        languages = objects(root, "languages");
        reportTypes = objects(root, "reportTypes");
        profile = root.getAsJsonObject("profile");
        notifications = root.getAsJsonObject("notifications");
        permissions = root.getAsJsonObject("permissions");
        JsonObject texts = root.getAsJsonObject("translations");
        for (Map.Entry<String, JsonElement> language : texts.entrySet()) {
            Map<String, String> table = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> text : language.getValue().getAsJsonObject().entrySet()) {
                table.put(text.getKey(), text.getValue().getAsString());
            }
            translations.put(language.getKey(), table);
        }
        defaultLanguage = root.get("defaultLanguage").getAsString();
        termsOfService = root.get("termsOfService").getAsString();
    }

    /** Reads the data file; "{today}", "{today-3}", "{today+7}" in its texts become dates relative to today (UTC). */
    static BackendData load(Path file) throws IOException {
        JsonElement root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        BackendData data = new BackendData(resolveDates(root, LocalDate.now(ZoneOffset.UTC)).getAsJsonObject());
        for (JsonElement report : ((JsonObject) root).getAsJsonArray("reports")) {
            JsonObject r = resolveDates(report, LocalDate.now(ZoneOffset.UTC)).getAsJsonObject();
            OffsetDateTime created = OffsetDateTime.parse(r.get("createdDate").getAsString());
            data.addReport(r.get("id").getAsString(), r.getAsJsonObject("request"), created, r.get("isNew").getAsBoolean());
        }
        return data;
    }

    private static JsonElement resolveDates(JsonElement e, LocalDate today) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                o.add(entry.getKey(), resolveDates(entry.getValue(), today));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(resolveDates(item, today));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TODAY.matcher(e.getAsString());
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
                m.appendReplacement(sb, today.plusDays(days).toString());
            }
            m.appendTail(sb);
            return new JsonPrimitive(sb.toString());
        }
        return e;
    }

    private static List<JsonObject> objects(JsonObject root, String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    // ---- small helpers ----

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** The equipment number as the app compares it: without leading zeros. */
    static String shortNumber(String number) {
        if (number == null) {
            return null;
        }
        String s = number.trim().replaceFirst("^0+", "");
        return s;
    }

    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    // ---- lookups ----

    JsonObject location(String id) {
        for (JsonObject l : locations) {
            if (l.get("id").getAsString().equals(id)) {
                return l;
            }
        }
        return null;
    }

    JsonObject equipmentByNumber(String number) {
        String wanted = shortNumber(number);
        if (wanted == null || wanted.isEmpty()) {
            return null;
        }
        for (JsonObject e : equipment) {
            if (shortNumber(str(e, "number")).equals(wanted)) {
                return e;
            }
        }
        return null;
    }

    JsonObject workOrder(String id) {
        for (JsonObject w : workOrders) {
            if (id.equals(str(w, "serviceOrderId"))) {
                return w;
            }
        }
        return null;
    }

    JsonObject portfolio(String id) {
        for (JsonObject p : portfolios) {
            if (p.get("portfolioId").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }

    JsonObject contact(String id) {
        for (JsonObject c : contacts) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    Report report(String id) {
        for (Report r : reports) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    JsonObject reportType(String reportId) {
        for (JsonObject t : reportTypes) {
            if (t.get("reportId").getAsString().equals(reportId)) {
                return t;
            }
        }
        return null;
    }

    // ---- derived values ----

    /** The group of a work order: completed (H), upcoming (planned work not yet started) or ongoing. */
    static String group(JsonObject workOrder) {
        String status = str(workOrder, "simplifiedStatus");
        if ("H".equals(status)) {
            return "COMPLETED";
        }
        String type = str(workOrder, "activityType");
        if (("A".equals(status) || "B".equals(status)) && type != null && PLANNED_TYPES.contains(type.toUpperCase(Locale.ROOT))) {
            return "UPCOMING";
        }
        return "ONGOING";
    }

    /** Equipment numbers (short form) of a portfolio; "" or null means all equipment. */
    List<String> portfolioEquipment(String portfolioId) {
        List<String> numbers = new ArrayList<>();
        JsonObject p = null;
        if (portfolioId != null && !portfolioId.isEmpty()) {
            p = portfolio(portfolioId);
            if (p == null) {
                throw new HttpError(404, "No portfolio " + portfolioId);
            }
        }
        Set<String> locationIds = new TreeSet<>();
        if (p != null) {
            for (JsonElement id : p.getAsJsonArray("locationIds")) {
                locationIds.add(id.getAsString());
            }
        }
        for (JsonObject e : equipment) {
            if (p == null || locationIds.contains(str(e, "locationId"))) {
                numbers.add(shortNumber(str(e, "number")));
            }
        }
        return numbers;
    }

    /** The work order that sets an equipment's status: an ongoing entrapment first, else the newest ongoing order. */
    String activeWorkOrderId(JsonObject equipment) {
        String number = shortNumber(str(equipment, "number"));
        JsonObject best = null;
        for (JsonObject w : workOrders) {
            if (!number.equals(shortNumber(str(w, "equipmentNumber"))) || !"ONGOING".equals(group(w))) {
                continue;
            }
            if (best == null || WORK_ORDER_ORDER.compare(w, best) < 0) {
                best = w;
            }
        }
        return best == null ? null : str(best, "serviceOrderId");
    }

    /** Entrapments first, then the newest report first. */
    static final Comparator<JsonObject> WORK_ORDER_ORDER = (a, b) -> {
        int entrapment = Boolean.compare(bool(b, "entrapment"), bool(a, "entrapment"));
        if (entrapment != 0) {
            return entrapment;
        }
        String ra = str(a, "reportedDateTime"), rb = str(b, "reportedDateTime");
        return (rb == null ? "" : rb).compareTo(ra == null ? "" : ra);
    };

    int count247() {
        int n = 0;
        for (JsonObject e : equipment) {
            if (bool(e, "under247Contract")) {
                n++;
            }
        }
        return n;
    }

    /** The profile as served: stored fields plus the name and the 24/7 count derived from the data. */
    JsonObject profileData() {
        JsonObject p = copy(profile);
        String first = str(p, "firstName"), last = str(p, "lastName");
        p.addProperty("name", ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
        p.addProperty("has247equipment", count247());
        return p;
    }

    String language() {
        String key = str(profile, "languageKey");
        return key != null && translations.containsKey(key) ? key : defaultLanguage;
    }

    /** The texts of the profile's language, each missing text taken from the default language. */
    Map<String, String> texts() {
        Map<String, String> all = new LinkedHashMap<>(translations.get(defaultLanguage));
        all.putAll(translations.get(language()));
        return all;
    }

    String text(String key, String fallback) {
        String value = texts().get(key);
        return value == null ? fallback : value;
    }

    ZoneOffset profileOffset() {
        String tz = str(profile, "timeZone");
        try {
            return tz == null ? ZoneOffset.UTC : ZoneOffset.of(tz.length() == 5 ? tz.substring(0, 3) + ":" + tz.substring(3) : tz);
        } catch (RuntimeException e) {
            return ZoneOffset.UTC;
        }
    }

    // ---- reports ----

    String nextReportId() {
        int max = 0;
        for (Report r : reports) {
            Matcher m = Pattern.compile("R(\\d+)").matcher(r.id);
            if (m.matches()) {
                max = Math.max(max, Integer.parseInt(m.group(1)));
            }
        }
        return "R" + (max + 1);
    }

    /** Makes the report's PDF from the data as it stands and keeps it; bad requests throw HttpError. */
    Report addReport(String id, JsonObject request, OffsetDateTime created, boolean isNew) {
        String reportId = str(request, "reportId");
        JsonObject type = reportId == null ? null : reportType(reportId);
        if (type == null) {
            throw new HttpError(400, "Unknown reportId " + reportId);
        }
        ReportMaker.Content content = new ReportMaker(this).make(type, request, created.truncatedTo(ChronoUnit.SECONDS));
        Report report = new Report(id, request, content.name, content.dateLabel, created.truncatedTo(ChronoUnit.SECONDS), content.pdf, isNew);
        reports.add(report);
        return report;
    }
}
