// A stand-in for the hospital's servers, which can't be had here: the HIS booking API (/api/...),
// the content server (memo, booking memo, news, pictures) and the push-token registration.
// It keeps its own patients, bookings and prescriptions (seeded from HospitalData) and answers
// in the shapes the app's parsers read. Start: HospitalStandIn.start(port), or main.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

public class HospitalStandIn {
    private static final Gson GSON = new Gson();
    private static final String[] APN = {"上午", "下午", "夜間"};
    private static final String[] ARRIVE = {"08:30", "13:30", "18:00"};
    private static final String[] STOP = {"1130", "1630", "2030"};

    private final HttpServer server;
    private final JsonObject data = JsonParser.parseString(HospitalData.JSON).getAsJsonObject();
    private final LocalDate today = LocalDate.now();
    private final List<JsonObject> patients = new ArrayList<>();
    private final Map<String, List<Slot>> slots = new HashMap<>();
    private final Map<String, List<JsonObject>> drugs = new HashMap<>();
    private final List<String> tokens = new ArrayList<>();

    /** One clinic session on one day, with the bookings made for it. */
    private static class Slot {
        LocalDate date;
        int apn, room, cap, sn, next = 1;
        String state, zone;
        JsonObject doc, dept;
        final Map<String, Integer> booked = new HashMap<>(); // patient id -> view number

        String roc() {
            return rocDate(date);
        }

        String arrive(int no) {
            return LocalTime.parse(ARRIVE[apn - 1]).plusMinutes(5L * (no - 1)).toString();
        }

        boolean closed(LocalDate today) {
            LocalTime now = LocalTime.now();
            return date.equals(today) && now.getHour() * 100 + now.getMinute() > Integer.parseInt(STOP[apn - 1]);
        }

        JsonObject json() {
            String day = date.toString();
            return obj("看診日", day, "時段", apn, "院區", zone, "診間", room, "星期x", date.getDayOfWeek().getValue(),
                    "科別代碼", str(dept, "code"), "科別名稱", str(dept, "deptName"), "醫師語音代碼", str(doc, "docID"),
                    "醫師姓名", str(doc, "docName"), "生效日", day, "檢查診否", "Y".equals(state) ? "N" : state, "cashType", "1",
                    "停掛時間", STOP[apn - 1], "停掛日期", day, "請假", "Y".equals(state) ? "Y" : "N", "代診", "N",
                    "totalCase", booked.size(), "issed", booked.size() >= cap ? "1" : "0", "原看診醫師", "",
                    "webReg", "Y", "ps", "", "sn", sn);
        }
    }

    private HospitalStandIn(int port) throws IOException {
        for (JsonElement p : data.getAsJsonArray("patients")) {
            patients.add(p.getAsJsonObject());
        }
        for (String zone : zones().keySet()) {
            JsonObject z = zones().getAsJsonObject(zone);
            List<Slot> list = new ArrayList<>();
            for (JsonElement e : z.getAsJsonArray("sessions")) {
                JsonArray a = e.getAsJsonArray();
                Slot s = new Slot();
                s.doc = find(z.getAsJsonArray("doctors"), "docID", a.get(0).getAsString());
                s.dept = find(z.getAsJsonArray("depts"), "pkId", s.doc.get("dept").getAsString());
                s.date = today.plusDays(a.get(1).getAsInt());
                s.apn = a.get(2).getAsInt();
                s.room = a.get(3).getAsInt();
                s.cap = a.get(4).getAsInt();
                s.state = a.get(5).getAsString();
                s.zone = zone;
                s.sn = list.size() + 1;
                list.add(s);
            }
            for (JsonElement e : z.getAsJsonArray("bookings")) {
                Slot s = list.get(e.getAsJsonArray().get(0).getAsInt());
                s.booked.put(e.getAsJsonArray().get(1).getAsString(), s.next++);
            }
            slots.put(zone, list);
            List<JsonObject> rx = new ArrayList<>();
            for (JsonElement e : z.getAsJsonArray("drugs")) {
                JsonObject d = e.getAsJsonObject();
                JsonObject p = find(data.getAsJsonArray("patients"), "chart", str(d, "chart"));
                String id = str(p, "id");
                rx.add(obj("ps", "", "chartNo", str(p, "chart"), "birthDate", str(p, "birth"), "ptName", str(p, "name"),
                        "hideIdno", id.substring(0, 3) + "****" + id.substring(7), "opdDate", day(d, "opd"),
                        "divisionName", str(d, "div"), "duplicateNo", str(d, "dup"), "iC_DATE", day(d, "from"),
                        "iC_END_DATE", day(d, "to"), "blnOrder", d.get("bln").getAsBoolean(), "medOrder", 0,
                        "orderDate", "", "memo", str(d, "memo"), "num", d.get("num").getAsInt()));
            }
            drugs.put(zone, rx);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        MemberService.register(server);
        server.start();
    }

    public static HospitalStandIn start(int port) {
        try {
            return new HospitalStandIn(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The push tokens registered so far through POST /DBHServer/register. */
    public synchronized List<String> tokens() {
        return new ArrayList<>(tokens);
    }

    /** The patient on file with this ID, first visits included, or null. */
    public synchronized JsonObject patient(String id) {
        return patient(id, null);
    }

    public static void main(String[] args) {
        HospitalStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                reply = route(ex, body);
            }
        } catch (RuntimeException e) {
            reply = e;
        }
        int code = reply == null ? 404 : reply instanceof RuntimeException ? 400 : 200;
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply
                : String.valueOf(reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        String type = reply instanceof byte[] ? "image/png" : reply instanceof JsonElement
                ? "application/json; charset=utf-8" : reply instanceof String && ((String) reply).startsWith("<")
                ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Object route(HttpExchange ex, String body) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        boolean post = ex.getRequestMethod().equals("POST");
        if (path.startsWith("/api/")) {
            JsonObject b = post && body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            String zone = b.has("Zone") ? str(b, "Zone") : query.getOrDefault("Zone", "1");
            if (!slots.containsKey(zone)) {
                throw new IllegalArgumentException("unknown Zone " + zone);
            }
            return his(path.substring(5), zone, post, b);
        }
        if (path.startsWith("/team/clinic/doctor/memo-")) {
            return path.endsWith("-ck.txt") ? memo("1") : path.endsWith("-pt.txt") ? memo("2") : null;
        }
        if (path.startsWith("/team/")) {
            return picture(path);
        }
        if (path.equals("/DBHServer/register") && post) {
            String token = form(body).get("token");
            if (token != null && !tokens.contains(token)) {
                tokens.add(token);
            }
            return "OK";
        }
        String[] part = path.split("/");
        String zone = part.length > 2 ? (part[1].equals("ck") ? "1" : part[1].equals("pt") ? "2" : null) : null;
        if (zone == null) {
            return null;
        }
        JsonObject z = zones().getAsJsonObject(zone);
        JsonArray news = z.getAsJsonArray("news");
        if (part[2].equals("showBookingMemo")) {
            StringBuilder text = new StringBuilder();
            for (String list : new String[] {"depts", "doctors"}) {
                for (JsonElement e : z.getAsJsonArray(list)) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.has("memo")) {
                        text.append("1#").append(str(o, list.equals("depts") ? "deptName" : "docID")).append('#')
                                .append(str(o, "memo")).append('\n');
                    }
                }
            }
            return text.toString();
        }
        if (part[2].equals("showNews")) {
            JsonArray out = new JsonArray();
            for (int i = 0; i < news.size(); i++) {
                JsonObject n = news.get(i).getAsJsonObject();
                out.add(obj("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + part[1] + "/news/" + i,
                        "title", str(n, "title"), "time", today.plusDays(n.get("day").getAsInt()).toString().replace('-', '/')));
            }
            return out;
        }
        if (part[2].equals("news") && part.length == 4 && part[3].matches("\\d+") && Integer.parseInt(part[3]) < news.size()) {
            JsonObject n = news.get(Integer.parseInt(part[3])).getAsJsonObject();
            return "<html><head><meta charset=\"utf-8\"><title>" + str(n, "title") + "</title></head><body><h1>"
                    + str(n, "title") + "</h1><p>" + str(n, "body") + "</p></body></html>";
        }
        return null;
    }

    private Object his(String fun, String zone, boolean post, JsonObject b) {
        JsonObject z = zones().getAsJsonObject(zone);
        switch (fun) {
            case "WebRegType":
                return z.get("types");
            case "WebReg": {
                JsonArray out = new JsonArray();
                for (JsonElement e : z.getAsJsonArray("depts")) {
                    JsonObject d = e.getAsJsonObject();
                    out.add(obj("pkId", d.get("pkId").getAsInt(), "typeId", str(d, "typeId"), "sortDept", str(d, "sortDept"),
                            "divNo", str(d, "pkId"), "deptName", str(d, "deptName"), "disable", 0, "special", 0,
                            "url", d.has("url") ? str(d, "url") : "", "showWeek", 0));
                }
                return out;
            }
            case "Schedule": {
                JsonArray out = new JsonArray();
                for (Slot s : slots.get(zone)) {
                    if (!post || str(s.dept, "pkId").equals(str(b, "PkId"))) {
                        out.add(s.json());
                    }
                }
                return out;
            }
            case "CheckFirstView":
                return patient(str(b, "IDNO"), null) == null ? "false" : "true";
            case "FirstVisit":
                return firstVisit(b);
            case "WebRegs":
                return webRegs(zone, b);
            case "IchronReg":
                return drug(zone, b);
            case "IchronExcludeDate": {
                JsonArray out = new JsonArray();
                for (JsonElement e : z.getAsJsonArray("exclude")) {
                    LocalDate d = today.plusDays(e.getAsJsonObject().get("day").getAsInt());
                    out.add(obj("date", d.getYear() + "/" + d.getMonthValue() + "/" + d.getDayOfMonth(),
                            "excludeRule", str(e.getAsJsonObject(), "rule")));
                }
                return out;
            }
            case "CKDoctorProgressInfo": {
                JsonArray out = new JsonArray();
                for (Slot s : slots.get(zone)) {
                    if (s.date.equals(today) && !"Y".equals(s.state)) {
                        JsonArray info = new JsonArray();
                        s.booked.values().stream().sorted().forEach(no -> info.add(obj("viewNo", String.valueOf(no), "status", "未報到")));
                        out.add(obj("regNo", str(s.doc, "docID"), "clinicRoom", String.valueOf(s.room),
                                "deptName", str(s.dept, "deptName"), "doctorName", str(s.doc, "docName"),
                                "apn", String.valueOf(s.apn), "nowNumber", 0, "notYetNumber", s.booked.size(),
                                "finishNumber", 0, "timeString", APN[s.apn - 1] + "診", "info", info));
                    }
                }
                return out;
            }
            default:
                return null;
        }
    }

    private JsonArray firstVisit(JsonObject b) {
        String id = str(b, "PTID") == null ? "" : str(b, "PTID").toUpperCase();
        String[] birth = String.valueOf(str(b, "PTBIRTHDAY")).split("-");
        if (!id.matches("[A-Z][0-9]{9}") || str(b, "PTNAME") == null || str(b, "PTNAME").isEmpty() || birth.length != 3) {
            return arr(obj("ps", "資料不完整，請確認身分證字號、姓名及生日"));
        }
        if (patient(id, null) != null) {
            return arr(obj("ps", "此身分證字號已建立病歷，請直接掛號"));
        }
        String roc = String.format("%03d%02d%02d", Integer.parseInt(birth[0]) - 1911, Integer.parseInt(birth[1]), Integer.parseInt(birth[2]));
        patients.add(obj("id", id, "chart", String.valueOf(1000001 + patients.size()), "name", str(b, "PTNAME"), "birth", roc,
                "gender", str(b, "PTGENDER")));
        return arr(obj("ps", "success"));
    }

    private JsonArray webRegs(String zone, JsonObject b) {
        JsonObject p = patient(str(b, "IdNo"), str(b, "BirthDate"));
        String fun = String.valueOf(str(b, "Fun"));
        if (p == null) {
            return reg("查無病患資料，請確認身分證字號或病歷號及生日", "");
        }
        String id = str(p, "id");
        if (fun.equals("Q")) {
            StringBuilder text = new StringBuilder();
            slots.get(zone).stream().filter(s -> s.booked.containsKey(id) && !s.date.isBefore(today))
                    .sorted(Comparator.comparing((Slot s) -> s.date).thenComparing(s -> s.apn)).forEach(s -> {
                        int no = s.booked.get(id);
                        text.append(String.join("|", s.roc(), String.valueOf(s.apn), String.valueOf(s.room), str(s.doc, "docID"),
                                str(s.doc, "docName"), str(s.dept, "code"), str(s.dept, "deptName"), String.valueOf(no),
                                s.arrive(no), str(s.dept, "floor"))).append('$');
                    });
            return reg("success", text.toString());
        }
        Slot s = slots.get(zone).stream().filter(x -> x.roc().equals(str(b, "ViewDate"))
                && String.valueOf(x.apn).equals(str(b, "Apn")) && String.valueOf(x.room).equals(str(b, "Clinic")))
                .findFirst().orElse(null);
        if (fun.equals("D")) {
            if (s == null || !String.valueOf(s.booked.get(id)).equals(str(b, "ViewNo"))) {
                return reg("查無此筆掛號資料", "");
            }
            s.booked.remove(id);
            return reg("success", "已取消 " + s.date + " " + APN[s.apn - 1] + " " + str(s.doc, "docName") + " 醫師門診掛號");
        }
        if (!fun.equals("R")) {
            return reg("parameters deficiencies", "");
        }
        if (s == null) {
            return reg("查無此門診時段", "");
        }
        if (s.booked.containsKey(id)) {
            return reg("success", "您已掛號此門診，就診號碼 : " + s.booked.get(id) + " 號");
        }
        String refusal = "Y".equals(s.state) ? "本診休診" : !"N".equals(s.state) ? "本診限醫師約診，無法網路掛號"
                : s.booked.size() >= s.cap ? "本診已額滿" : s.closed(today) ? "已超過本診掛號時間" : null;
        if (refusal != null) {
            return reg(refusal, "");
        }
        int no = s.next++;
        s.booked.put(id, no);
        return reg("success", "掛號成功，就診號碼 : " + no + " 號，建議" + s.arrive(no) + "報到");
    }

    private JsonArray drug(String zone, JsonObject b) {
        String fun = String.valueOf(str(b, "Fun"));
        List<JsonObject> rx = drugs.get(zone);
        if (fun.equals("Q")) {
            JsonObject p = patient(b.has("IDNO") ? str(b, "IDNO") : str(b, "ChartNo"), str(b, "BirthDate"));
            if (p == null) {
                return arr(obj("ps", "查無病患資料，請確認身分證字號或病歷號及生日"));
            }
            JsonArray out = new JsonArray();
            rx.stream().filter(d -> str(d, "chartNo").equals(str(p, "chart"))).forEach(d -> {
                JsonObject c = d.deepCopy();
                c.addProperty("ps", "success");
                out.add(c);
            });
            return out;
        }
        if (fun.equals("R")) {
            if (str(b, "ChartNo") == null || str(b, "opdDate") == null || str(b, "DuplicateNo") == null || str(b, "OrderDate") == null) {
                return arr(obj("ps", "parameters deficiencies, please check parameters"));
            }
            LocalDate day = fromRoc(str(b, "OrderDate"));
            JsonObject d = rx.stream().filter(x -> str(x, "chartNo").equals(str(b, "ChartNo")) && str(x, "opdDate").equals(str(b, "opdDate"))
                    && str(x, "duplicateNo").equals(str(b, "DuplicateNo")) && x.get("blnOrder").getAsBoolean()
                    && x.get("medOrder").getAsInt() == 0).findFirst().orElse(null);
            boolean excluded = zones().getAsJsonObject(zone).getAsJsonArray("exclude").asList().stream()
                    .anyMatch(e -> today.plusDays(e.getAsJsonObject().get("day").getAsInt()).equals(day)
                            && str(e.getAsJsonObject(), "rule").equals("3"));
            if (d == null || excluded || day.isBefore(today) || day.isBefore(fromRoc(str(d, "iC_DATE")))
                    || day.isAfter(fromRoc(str(d, "iC_END_DATE")))) {
                return arr(obj("ps", "no data match, can't reserve"));
            }
            int no = 1 + rx.stream().filter(x -> str(x, "orderDate").equals(rocDate(day)))
                    .mapToInt(x -> x.get("medOrder").getAsInt()).max().orElse(0);
            d.addProperty("orderDate", rocDate(day));
            d.addProperty("medOrder", no);
            JsonObject c = d.deepCopy();
            c.addProperty("ps", "reserve success");
            return arr(c);
        }
        if (fun.equals("D")) {
            JsonObject d = rx.stream().filter(x -> str(x, "chartNo").equals(str(b, "ChartNo")) && str(x, "opdDate").equals(str(b, "opdDate"))
                    && str(x, "orderDate").equals(str(b, "OrderDate")) && str(x, "medOrder").equals(str(b, "MedOrder"))
                    && x.get("medOrder").getAsInt() > 0).findFirst().orElse(null);
            if (d == null) {
                return arr(obj("ps", "no reserve data"));
            }
            d.addProperty("orderDate", "");
            d.addProperty("medOrder", 0);
            return reg("cancel success", "已取消領藥預約");
        }
        return arr(obj("ps", "parameters deficiencies, please check parameters"));
    }

    /** The memo: base64 of the gzip of the app settings JSON, with the zone's team list. */
    private String memo(String zone) throws IOException {
        JsonObject z = zones().getAsJsonObject(zone);
        JsonObject memo = data.getAsJsonObject("memo").deepCopy();
        z.getAsJsonObject("memo").entrySet().forEach(e -> memo.add(e.getKey(), e.getValue()));
        JsonArray team = new JsonArray();
        for (JsonElement e : z.getAsJsonArray("doctors")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("deptName", str(find(z.getAsJsonArray("depts"), "pkId", str(t, "dept")), "deptName"));
            t.remove("dept");
            t.remove("memo");
            team.add(t);
        }
        memo.add("teamlist", team);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(memo.toString().getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** A tiny solid placeholder PNG, its colour taken from the requested name. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
        for (int i = 0; i < 64; i++) {
            image.setRGB(i % 8, i / 8, color.getRGB());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** The patient with this ID or chart number, and this ROC birthday unless it is null. */
    private JsonObject patient(String idOrChart, String birth) {
        String key = idOrChart == null ? "" : idOrChart.trim().toUpperCase();
        return patients.stream().filter(p -> (str(p, "id").equals(key) || str(p, "chart").equals(key))
                && (birth == null || str(p, "birth").replaceFirst("^0+", "").equals(birth.trim().replaceFirst("^0+", ""))))
                .findFirst().orElse(null);
    }

    private JsonObject zones() {
        return data.getAsJsonObject("zones");
    }

    private String day(JsonObject o, String key) {
        return rocDate(today.plusDays(o.get(key).getAsInt()));
    }

    private static String rocDate(LocalDate d) {
        return (d.getYear() - 1911) + String.format("%02d%02d", d.getMonthValue(), d.getDayOfMonth());
    }

    private static LocalDate fromRoc(String roc) {
        int n = roc.length();
        return LocalDate.of(Integer.parseInt(roc.substring(0, n - 4)) + 1911, Integer.parseInt(roc.substring(n - 4, n - 2)),
                Integer.parseInt(roc.substring(n - 2)));
    }

    private static JsonArray reg(String ps, String returnString) {
        return arr(obj("ps", ps, "returnString", returnString));
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no " + key + " " + value);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonArray arr(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
