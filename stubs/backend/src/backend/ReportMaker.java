// Part of the backend stand-in (see BackendServer): writes the report PDFs of POST content/reports from the
// data (work orders of the portfolio's equipment), with PDFBox.
package backend;

import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.BackendData.bool;
import static backend.BackendData.shortNumber;
import static backend.BackendData.str;

final class ReportMaker {

    static final class Content {
        final String name;
        final String dateLabel;
        final byte[] pdf;

        Content(String name, String dateLabel, byte[] pdf) {
            this.name = name;
            this.dateLabel = dateLabel;
            this.pdf = pdf;
        }
    }

    /** Translation keys of the simplified status letters. */
    private static final Map<String, String> STATUS_KEYS = new LinkedHashMap<>();

    static {
        STATUS_KEYS.put("A", "km3WorkOrderStatusNewWorkOrder");
        STATUS_KEYS.put("B", "km3WorkOrderStatusPlanCreataed");
        STATUS_KEYS.put("C", "km3WorkOrderStatusTechnicianOnTheWay");
        STATUS_KEYS.put("D", "km3WorkOrderStatusWorkStarted");
        STATUS_KEYS.put("E", "km3WorkOrderStatusWorkOngoing");
        STATUS_KEYS.put("F", "km3WorkOrderStatusWaitingForWork");
        STATUS_KEYS.put("G", "km3WorkOrderStatusTechnicianLeft");
        STATUS_KEYS.put("H", "km3WorkOrderStatusWorkCompleted");
    }

    private static final DateTimeFormatter LABEL_DATE = DateTimeFormatter.ofPattern("d.M.yyyy");
    private final BackendData data;

    ReportMaker(BackendData data) {
        this.data = data;
    }

    Content make(JsonObject type, JsonObject request, OffsetDateTime created) {
        String name = str(type, "name");
        String kind = str(type, "kind");
        String portfolioId = str(request, "portfolioId");
        List<String> numbers = data.portfolioEquipment(portfolioId);
        JsonObject portfolio = portfolioId == null || portfolioId.isEmpty() ? null : data.portfolio(portfolioId);
        List<String> header = new ArrayList<>();
        header.add("Portfolio: " + (portfolio == null ? data.text("km3OverviewAllEquipment", "All equipment") : str(portfolio, "name")));
        List<JsonObject> orders = new ArrayList<>();
        String dateLabel;
        boolean detailed = false;
        boolean plan = false;
        if ("LIST_OF_WORK".equals(kind)) {
            LocalDate from = date(request, "dateFrom"), to = date(request, "dateTo");
            if (to.isBefore(from)) {
                throw new BackendData.HttpError(400, "dateTo is before dateFrom");
            }
            boolean closedOnly = request.has("closedTasks") && !request.get("closedTasks").isJsonNull() && request.get("closedTasks").getAsBoolean();
            dateLabel = from.format(LABEL_DATE) + " - " + to.format(LABEL_DATE);
            header.add("Period: " + dateLabel);
            header.add("Tasks: " + (closedOnly ? "closed only" : "all"));
            for (JsonObject w : data.workOrders) {
                String reported = str(w, "reportedDateTime");
                if (reported == null || !numbers.contains(shortNumber(str(w, "equipmentNumber")))) {
                    continue;
                }
                LocalDate day = LocalDate.parse(reported.substring(0, 10));
                if (!day.isBefore(from) && !day.isAfter(to) && (!closedOnly || "COMPLETED".equals(BackendData.group(w)))) {
                    orders.add(w);
                }
            }
            orders.sort(Comparator.comparing(w -> str(w, "reportedDateTime")));
        } else if ("MAINTENANCE_PLAN".equals(kind)) {
            String filter = choice(request, "filter", "PLAN_ONLY", "PLANNED_AND_COMPLETED");
            String detail = choice(request, "detail", "SIMPLIFIED", "DETAILED");
            detailed = "DETAILED".equals(detail);
            plan = true;
            dateLabel = created.toLocalDate().format(LABEL_DATE);
            header.add("Content: " + ("PLAN_ONLY".equals(filter) ? data.text("km3ReportsPlanOnly", "Plan only") : data.text("km3ReportsPlannedAndCompleted", "Planned and completed")));
            header.add("Detail level: " + (detailed ? data.text("km3ReportsDetailed", "Detailed") : data.text("km3ReportsSimplified", "Simplified")));
            for (JsonObject w : data.workOrders) {
                String activity = str(w, "activityType");
                String group = BackendData.group(w);
                if (activity == null || !BackendData.PLANNED_TYPES.contains(activity.toUpperCase(Locale.ROOT))
                        || !numbers.contains(shortNumber(str(w, "equipmentNumber")))) {
                    continue;
                }
                if ("UPCOMING".equals(group) || ("PLANNED_AND_COMPLETED".equals(filter) && "COMPLETED".equals(group))) {
                    orders.add(w);
                }
            }
            orders.sort(Comparator.comparing(ReportMaker::planDate));
        } else {
            throw new BackendData.HttpError(400, "Unknown report kind " + kind);
        }
        header.add("Created: " + created.format(DateTimeFormatter.ofPattern("d.M.yyyy HH:mm xxx")));
        header.add("Equipment: " + numbers.size() + ", work orders: " + orders.size());
        try {
            return new Content(name, dateLabel, pdf(name, header, orders, detailed, plan));
        } catch (IOException e) {
            throw new BackendData.HttpError(500, "Could not write the report: " + e.getMessage());
        }
    }

    private static LocalDate date(JsonObject request, String field) {
        String value = str(request, field);
        if (value == null) {
            throw new BackendData.HttpError(400, field + " is required");
        }
        try {
            return LocalDate.parse(value);
        } catch (DateTimeParseException e) {
            throw new BackendData.HttpError(400, field + " is not yyyy-MM-dd: " + value);
        }
    }

    /** The field's value, one of the allowed ones; a missing value gives the first. */
    private static String choice(JsonObject request, String field, String... allowed) {
        String value = str(request, field);
        if (value == null) {
            return allowed[0];
        }
        for (String a : allowed) {
            if (a.equals(value)) {
                return value;
            }
        }
        throw new BackendData.HttpError(400, "Unknown " + field + " " + value);
    }

    private static String planDate(JsonObject w) {
        for (String field : new String[] {"finishedDateTime", "estimatedArrivalDateTime", "reportedDateTime"}) {
            if (str(w, field) != null) {
                return str(w, field);
            }
        }
        return "";
    }

    private String activityLabel(String activityType) {
        if (activityType == null) {
            return "-";
        }
        String normalized = activityType.replaceAll("[\\s_-]", "").toUpperCase(Locale.ROOT);
        String key = "km3" + normalized.charAt(0) + normalized.substring(1).toLowerCase(Locale.ROOT);
        if ("PREVENTIVECHECK".equals(normalized)) {
            key = "km3PreventiveCheck";
        }
        return data.text(key, activityType);
    }

    /** The rows of one work order; a plan shows its planned (or finished) date, a list of work the reported date. */
    private List<String[]> rows(JsonObject w, boolean detailed, boolean plan) {
        List<String[]> rows = new ArrayList<>();
        JsonObject equipment = data.equipmentByNumber(str(w, "equipmentNumber"));
        JsonObject location = equipment == null ? null : data.location(str(equipment, "locationId"));
        String status = str(w, "simplifiedStatus");
        String statusLabel = status == null ? "-" : data.text(STATUS_KEYS.getOrDefault(status, ""), status);
        String when = plan ? planDate(w) : str(w, "reportedDateTime");
        when = when == null ? "" : when;
        rows.add(new String[] {"B", (when.length() >= 10 ? LocalDate.parse(when.substring(0, 10)).format(LABEL_DATE) : "-")
                + "   " + str(w, "serviceOrderNumber") + "   " + activityLabel(str(w, "activityType"))
                + (bool(w, "entrapment") ? " (" + data.text("km3Entrapment", "Entrapment") + ")" : "") + "   " + statusLabel});
        rows.add(new String[] {"", "Equipment " + shortNumber(str(w, "equipmentNumber"))
                + (equipment == null ? "" : " " + str(equipment, "locality") + ", " + str(equipment, "equipmentTypeSimplified"))
                + (location == null ? "" : " - " + str(location, "name") + ", " + str(location, "street") + ", " + str(location, "city"))});
        if (detailed || str(w, "description") != null) {
            rows.add(new String[] {"", "Description: " + orDash(str(w, "description"))});
        }
        if (detailed) {
            rows.add(new String[] {"", "Reported: " + orDash(str(w, "reportedDateTime")) + "   Finished: " + orDash(str(w, "finishedDateTime"))});
            rows.add(new String[] {"", "Technician: " + orDash(str(w, "technicianComments"))});
            rows.add(new String[] {"", "Feedback: " + orDash(str(w, "feedbackToCustomer"))});
        }
        return rows;
    }

    private static String orDash(String s) {
        return s == null || s.isEmpty() ? "-" : s;
    }

    // ---- PDF writing ----

    private byte[] pdf(String title, List<String> header, List<JsonObject> orders, boolean detailed, boolean plan) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            PDDocumentInformation info = doc.getDocumentInformation();
            info.setTitle(title);
            info.setProducer("backend stand-in (stubs/backend)");
            info.setCreationDate(new GregorianCalendar());
            Writer w = new Writer(doc);
            w.line(PDType1Font.HELVETICA_BOLD, 18, title);
            w.gap(6);
            for (String h : header) {
                w.line(PDType1Font.HELVETICA, 10, h);
            }
            w.gap(10);
            if (orders.isEmpty()) {
                w.line(PDType1Font.HELVETICA_OBLIQUE, 11, "No work orders.");
            }
            for (JsonObject order : orders) {
                for (String[] row : rows(order, detailed, plan)) {
                    w.line("B".equals(row[0]) ? PDType1Font.HELVETICA_BOLD : PDType1Font.HELVETICA, 10, row[1]);
                }
                w.gap(6);
            }
            w.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** Lines of text down A4 pages, wrapped at the margin. */
    private static final class Writer {
        private static final float MARGIN = 50;
        private final PDDocument doc;
        private PDPageContentStream stream;
        private float y;

        Writer(PDDocument doc) {
            this.doc = doc;
        }

        void gap(float points) {
            y -= points;
        }

        void line(PDFont font, float size, String text) throws IOException {
            float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
            for (String part : wrap(font, size, printable(font, text), width)) {
                if (stream == null || y < MARGIN + size) {
                    newPage();
                }
                y -= size * 1.35f;
                stream.beginText();
                stream.setFont(font, size);
                stream.newLineAtOffset(MARGIN, y);
                stream.showText(part);
                stream.endText();
            }
        }

        private void newPage() throws IOException {
            close();
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            stream = new PDPageContentStream(doc, page);
            y = PDRectangle.A4.getHeight() - MARGIN;
        }

        void close() throws IOException {
            if (stream != null) {
                stream.close();
                stream = null;
            }
        }

        private static String printable(PDFont font, String text) {
            StringBuilder sb = new StringBuilder();
            for (char c : text.toCharArray()) {
                try {
                    font.encode(String.valueOf(c));
                    sb.append(c);
                } catch (IOException | IllegalArgumentException e) {
                    sb.append('?');
                }
            }
            return sb.toString();
        }

        private static List<String> wrap(PDFont font, float size, String text, float width) throws IOException {
            List<String> lines = new ArrayList<>();
            StringBuilder current = new StringBuilder();
            for (String word : text.split(" ", -1)) {
                String candidate = current.length() == 0 ? word : current + " " + word;
                if (current.length() > 0 && font.getStringWidth(candidate) / 1000 * size > width) {
                    lines.add(current.toString());
                    current = new StringBuilder("    " + word);
                } else {
                    current = new StringBuilder(candidate);
                }
            }
            lines.add(current.toString());
            return lines;
        }
    }
}
