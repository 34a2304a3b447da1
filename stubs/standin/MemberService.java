/*
 * Stand-in for the FHC member sign-in service (path /DBHServer/fromAPP), not the real service:
 * a small in-memory member list that lets the app's member module run. It answers the app's form
 * POSTs (see MemberHelper): cmd=login checks idNo and the ROC birthday and returns the member with
 * the push news and the member's read mark; cmd=updateNewsCount moves the read mark up to maxNo.
 * Replies are JSON in the charset the request was labelled with.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MemberService {

    private static final class MemberRecord {
        String idNo, birthday, name, phone, email, memo;
        int readNo;

        MemberRecord(String idNo, String birthday, String name, String phone, String email, String memo) {
            this.idNo = idNo;
            this.birthday = birthday;
            this.name = name;
            this.phone = phone;
            this.email = email;
            this.memo = memo;
        }
    }

    private final List<MemberRecord> members = new ArrayList<>();
    private final List<Map<String, Object>> news = new ArrayList<>();

    private MemberService() {
        members.add(new MemberRecord("A123456789", "0850312", "王小明", "0912345678", "ming@example.com", "慢性病連續處方"));
        members.add(new MemberRecord("B223456789", "0701105", "陳美華", "0922333444", "mei@example.com", ""));
        addNews(1, "門診異動通知", "本週六上午門診暫停一次。");
        addNews(2, "流感疫苗開打", "即日起可至一樓服務台登記接種。");
        addNews(3, "停車場施工", "下週起B1停車場部分車位封閉。");
    }

    private void addNews(int no, String title, String content) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("no", no);
        item.put("title", title);
        item.put("content", content);
        news.add(item);
    }

    /** Registers a fresh member list at /DBHServer/fromAPP. */
    public static void register(HttpServer server) {
        MemberService service = new MemberService();
        server.createContext("/DBHServer/fromAPP", service::handle);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Charset charset = contentType != null && contentType.toLowerCase().contains("big5")
                ? Charset.forName("Big5") : StandardCharsets.UTF_8;
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        String cmd = form.getOrDefault("cmd", "");
        if (!"POST".equals(exchange.getRequestMethod()) || !(cmd.equals("login") || cmd.equals("updateNewsCount"))) {
            send(exchange, 400, "{\"message\":\"unknown request\"}", charset);
            return;
        }

        MemberRecord member = null;
        for (MemberRecord m : members) {
            if (m.idNo.equalsIgnoreCase(form.getOrDefault("idNo", "")) && m.birthday.equals(form.get("birthday"))) {
                member = m;
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        Map<String, Object> data = new LinkedHashMap<>();
        reply.put("data", data);
        if (member == null) {
            reply.put("message", "身分證字號或生日錯誤");
            data.put("isValid", "1");
        } else if (cmd.equals("login")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("idNo", member.idNo);
            item.put("birthday", member.birthday);
            item.put("name", member.name);
            item.put("phone", member.phone);
            item.put("email", member.email);
            item.put("memo", member.memo);
            reply.put("message", "登入成功");
            data.put("isValid", "0");
            data.put("memberItem", item);
            data.put("pushNewsItems", news);
            data.put("pushnews_no", member.readNo);
        } else {
            try {
                member.readNo = Math.max(member.readNo, Integer.parseInt(form.getOrDefault("maxNo", "")));
                reply.put("message", "已讀");
                data.put("isValid", "0");
            } catch (NumberFormatException e) {
                reply.put("message", "maxNo 格式錯誤");
                data.put("isValid", "1");
            }
            data.put("pushnews_no", member.readNo);
        }
        send(exchange, 200, new Gson().toJson(reply), charset);
    }

    private static void send(HttpExchange exchange, int code, String text, Charset charset) throws IOException {
        byte[] bytes = text.getBytes(charset);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=" + charset.name());
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
