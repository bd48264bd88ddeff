// Stands in for the app's remote server (HttpAction's online address), which can't be had here:
// answers HttpAction's keys 0-26 and the message paths from an in-memory store loaded from
// data.json beside this class. The SMS gateway is stood in for by printing the code on stdout.
package server;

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
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Loopback HTTP server for the app. API paths sit under /api/ (the base HttpAction reads from the
 * system property {@link #PROPERTY}); images under /img/, the update file at /file/update.apk and
 * the about page at /about.html.
 */
public class AppServer {

    /** System property HttpAction reads its base address from. */
    public static final String PROPERTY = "supermarket.api";
    /** Delivery radius of the nearby-company answer, in metres. */
    private static final double NEARBY = 5000;

    /**
     * The running server, or null when stopped; stop() checks it so start() can be called again
     * without leaking the old listener.
     */
    private static HttpServer server;
    private static String host;
    /**
     * The whole data.json, parsed again on every start; the answers hand out its company and goods
     * objects directly.
     */
    private static JsonObject data;
    /**
     * Arrays inside data, shared by reference, so the URL rewriting done by link() shows in every
     * answer that returns them.
     */
    private static JsonArray companies, goods;
    /**
     * Phone to its latest SMS code; a new send for the same phone overwrites it, and a successful
     * login removes it.
     */
    private static final Map<String, String> codes = new HashMap<>();
    /**
     * Phone to issued user id; "known" checks the values, so only ids handed out by doLogin since
     * the last start count.
     */
    private static final Map<String, String> users = new HashMap<>();
    /**
     * In-memory tables; every entry carries a userId string that the answers filter on. Addresses
     * are inserted at the front, so they run newest first; orders, follows and messages are
     * appended.
     */
    private static final List<JsonObject> addresses = new ArrayList<>(), orders = new ArrayList<>(),
            follows = new ArrayList<>(), feedback = new ArrayList<>(), messages = new ArrayList<>();
    /**
     * One counter for all ids (users, addresses, orders, messages). It is reset to 1000, so the
     * first id after a start is "1001".
     */
    private static int seq;
    /**
     * Source of SMS codes and WeChat nonces.
     */
    private static final Random random = new Random();

    /**
     * Starts the server on 127.0.0.1 with a fresh store (port 0 = a free port), points
     * {@link #PROPERTY} at it and returns the bound port.
     */
    public static synchronized int start(int port) throws IOException {
        // Stopping first lets a second start replace the running server, store and property.
        stop();
        // Binds to loopback only; a backlog of 0 lets the system pick its default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // A single context for every path; handle() splits them by prefix.
        server.createContext("/", AppServer::handle);
        server.start();
        // The port is read back from the bound socket, so port 0 yields the free port actually
        // chosen.
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Loaded after host is set, because link() below prefixes image paths with host. The file
        // is looked up beside this class.
        data = JsonParser.parseReader(new InputStreamReader(AppServer.class.getResourceAsStream("data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        companies = data.getAsJsonArray("companies");
        goods = data.getAsJsonArray("goods");
        // Makes relative company photo and goods image paths absolute under this server's /img/.
        for (JsonElement e : companies) link(e.getAsJsonObject(), "companyPhotos");
        for (JsonElement e : goods) link(e.getAsJsonObject(), "originalImg");
        // Clears every table so each start serves a fresh store.
        codes.clear();
        users.clear();
        for (List<JsonObject> l : Arrays.asList(addresses, orders, follows, feedback, messages)) l.clear();
        // Resets the id counter.
        seq = 1000;
        // Set last, so a client that reads the property finds the store already loaded.
        System.setProperty(PROPERTY, host + "api/");
        return server.getAddress().getPort();
    }

    /** Stops the server, if running, and clears {@link #PROPERTY}. */
    public static synchronized void stop() {
        // Only a running server is stopped; the property is cleared only in that case.
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(PROPERTY);
        }
    }

    /** Starts the server alone; the port is the first argument (default 8089). */
    public static void main(String[] args) throws IOException {
        // A non-numeric first argument makes parseInt throw before anything starts.
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("server: " + host + "api/ (port " + port + ")");
    }

    /** Merchant stand-in: moves an order on (1 confirmed, 2 delivering) and stamps its time. */
    public static synchronized void setOrderStatus(String orderId, int status) {
        // orderId must name a stored order; order() returns null otherwise.
        JsonObject info = order(orderId).getAsJsonObject("orderInfo");
        info.addProperty("orderStatus", status);
        // Indexed by status: 1 stamps confirmTime, 2 shippingTime, 3 finishTime, 4 cancelTime.
        // Status 0 and statuses 5 and up stamp nothing. Example: status 2 writes shippingTime as
        // the current Unix seconds.
        String[] times = {null, "confirmTime", "shippingTime", "finishTime", "cancelTime"};
        if (status < times.length && times[status] != null) info.addProperty(times[status], now());
    }

    private static void link(JsonObject o, String key) {
        if (o.has(key) && !o.get(key).getAsString().startsWith("http")) {
            o.addProperty(key, host + o.get(key).getAsString());
        }
    }

    /**
     * Always answers HTTP 200; API failures are reported by the flag field inside the JSON body,
     * not by the status code.
     */
    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type;
        if (path.startsWith("/img/")) {
            // Any /img/ path gives a generated 64x64 solid PNG.
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            // The hue comes from the low 8 bits of the path's hash, so the same path always gets
            // the same colour.
            Color c = new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
            for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, c.getRGB());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            out = png.toByteArray();
            type = "image/png";
        } else if (path.equals("/file/update.apk")) {
            // The update file is just the text of data.json's updateFile, sent with the package
            // MIME type.
            out = data.get("updateFile").getAsString().getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.android.package-archive";
        } else if (path.equals("/about.html")) {
            out = data.get("about").getAsString().getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            // Query parameters go in first; body parameters of the same name then overwrite them.
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject json = new JsonObject();
            // For a JSON body, only primitive fields are copied into p as strings. Arrays and
            // objects stay in json only; saveOrder reads goodsList from there. Any other body is
            // parsed as form data.
            if (body.startsWith("{")) {
                json = JsonParser.parseString(body).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
                }
            } else {
                form(body, p);
            }
            JsonObject r;
            // Locks the same monitor as the synchronized static methods, so answers, start, stop
            // and setOrderStatus never interleave on the shared tables.
            synchronized (AppServer.class) {
                try {
                    // Strips "/api/": "/api/login/doLogin.json" becomes "login/doLogin.json".
                    // Other paths pass whole and fall into the default case.
                    r = answer(path.startsWith("/api/") ? path.substring(5) : path, p, json);
                } catch (RuntimeException e) {
                    // Missing fields, bad numbers and other runtime errors become a flag 0 answer
                    // instead of a dropped connection.
                    r = fail(0, "bad request: " + e);
                }
            }
            out = r.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is known up front, so the response is sent with a fixed length.
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /**
     * Splits on '&'. A pair without '=' maps to "", and a repeated key keeps its last value:
     * "a=1&b&a=2" gives a=2, b="".
     */
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Answers one API path; every answer carries flag, msg and isLastPage. */
    private static JsonObject answer(String path, Map<String, String> p, JsonObject body) {
        // The user id is taken from userId, else addUserId, else userid, and may be null; a null
        // id matches no stored entry.
        String userId = p.getOrDefault("userId", p.getOrDefault("addUserId", p.get("userid")));
        // True only for ids issued by doLogin since the last start.
        boolean known = users.containsValue(userId);
        // Starts as flag 1, msg "ok", isLastPage 1. Each case adds fields to it or returns a fresh
        // fail object instead.
        JsonObject r = ok();
        switch (path) {
            case "version/update.json": {
                // Copied so that downloadUrl is not written into data.
                JsonObject v = data.getAsJsonObject("version").deepCopy();
                v.addProperty("downloadUrl", host + "file/update.apk");
                for (Map.Entry<String, JsonElement> e : v.entrySet()) r.add(e.getKey(), e.getValue());
                return r;
            }
            case "login/sendSmsCode.json": {
                String phone = p.getOrDefault("phone", "");
                // The phone must be 11 digits and start with 1.
                if (!phone.matches("1\\d{10}")) return fail(0, "手机号码格式不正确");
                // Six digits, zero-padded: 4271 becomes "004271".
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                // The code is printed to standard output rather than sent by SMS.
                System.out.println("[SMS] " + phone + " code " + code);
                return r;
            }
            case "login/doLogin.json": {
                String phone = p.getOrDefault("phone", "");
                // An empty phone is refused even though codes.get("") could match an empty code.
                // The code works once, since it is removed on success.
                if (!phone.equals("") && p.getOrDefault("code", "").equals(codes.get(phone))) {
                    codes.remove(phone);
                    // A new phone gets a new id plus its own copies of data.json's messages, each
                    // with a fresh msgId, the current time and isShow false.
                    if (!users.containsKey(phone)) {
                        String id = next();
                        users.put(phone, id);
                        for (JsonElement e : data.getAsJsonArray("messages")) {
                            JsonObject m = e.getAsJsonObject().deepCopy();
                            m.addProperty("msgId", next());
                            m.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                            m.addProperty("isShow", false);
                            m.addProperty("userId", id);
                            messages.add(m);
                        }
                    }
                    // Logging in again with the same phone returns the same id.
                    r.addProperty("userId", users.get(phone));
                    return r;
                }
                return fail(0, "验证码错误");
            }
            case "userAddress/list.json": {
                JsonArray list = new JsonArray();
                // Only the caller's addresses are returned, newest first; an unknown or null user
                // gets an empty list.
                for (JsonObject a : addresses) if (a.get("userId").getAsString().equals(userId)) list.add(a);
                return lists(r, list);
            }
            case "userAddress/update.json":
            case "userAddress/create.json": {
                if (!known) return fail(0, "请先登录");
                JsonObject a = new JsonObject();
                // Update or create is chosen by the path. Only an update looks up the existing
                // address, and it must belong to the caller.
                if (path.startsWith("userAddress/u")) {
                    a = address(p.get("id"));
                    if (a == null || !a.get("userId").getAsString().equals(userId)) return fail(0, "地址不存在");
                }
                // consignee, mobile and address must each be non-blank; they are stored trimmed.
                for (String k : new String[]{"consignee", "mobile", "address"}) {
                    if (p.getOrDefault(k, "").trim().isEmpty()) return fail(0, "请填写完整的收货信息");
                    a.addProperty(k, p.get(k).trim());
                }
                // The address is forced to be the default when the user has no default yet, or
                // when it is already the default. So a user's first address is always the default,
                // whatever defaultFlag says.
                boolean first = defaultAddress(userId) == null || defaultAddress(userId) == a;
                boolean def = "1".equals(p.get("defaultFlag")) || first;
                // Clears all of the user's defaults before setting one, so each user keeps at most
                // one default.
                if (def) for (JsonObject o : addresses) if (o.get("userId").getAsString().equals(userId)) o.addProperty("defaultFlag", 0);
                a.addProperty("defaultFlag", def ? 1 : 0);
                // Only a new address lacks an id. It gets an id and its owner, and goes to the
                // front so lists show it first.
                if (!a.has("id")) {
                    a.addProperty("id", next());
                    a.addProperty("userId", userId);
                    addresses.add(0, a);
                }
                r.add("userAddress", a);
                return r;
            }
            case "userAddress/delete.json": {
                JsonObject a = address(p.get("id"));
                if (a == null) return fail(0, "地址不存在");
                addresses.remove(a);
                String owner = a.get("userId").getAsString();
                // If the deleted address was the owner's default, the first remaining one in the
                // table becomes the default. That is the owner's newest address.
                if (defaultAddress(owner) == null) {
                    for (JsonObject o : addresses) {
                        if (o.get("userId").getAsString().equals(owner)) {
                            o.addProperty("defaultFlag", 1);
                            break;
                        }
                    }
                }
                return r;
            }
            case "suggest/create.json": {
                if (!known) return fail(0, "请先登录");
                // Blank content is refused before anything is stored.
                if (p.getOrDefault("content", "").trim().isEmpty()) return fail(0, "请输入反馈内容");
                JsonObject f = new JsonObject();
                f.addProperty("userId", userId);
                f.addProperty("content", p.get("content"));
                f.addProperty("source", p.get("source"));
                f.addProperty("time", now());
                feedback.add(f);
                // Replaces the "ok" message.
                r.addProperty("msg", "反馈已提交");
                return r;
            }
            case "company/categoryList.json": {
                JsonObject co = company(p.get("companyId"));
                if (co == null) return fail(0, "超市不存在");
                JsonArray tops = new JsonArray();
                // Each top category is copied. It keeps only the sub-categories in which this
                // company has at least one good, and top categories left empty are dropped.
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    JsonObject top = e.getAsJsonObject().deepCopy();
                    JsonArray subs = new JsonArray();
                    for (JsonElement s : top.getAsJsonArray("categoryList")) {
                        if (!goods(co, s.getAsJsonObject().get("id").getAsString(), null).isEmpty()) subs.add(s);
                    }
                    top.add("categoryList", subs);
                    if (subs.size() > 0) tops.add(top);
                }
                r.add("categoryList", tops);
                r.add("company", co);
                return r;
            }
            case "company/goodsList.json": {
                JsonObject co = company(p.get("companyId"));
                if (co == null) return fail(0, "超市不存在");
                // With no catId, goods() returns all of the company's goods.
                r.add("goodsList", goods(co, p.get("catId"), null));
                return r;
            }
            case "company/goodsSearch.json": {
                JsonObject co = company(p.get("companyId"));
                String name = p.getOrDefault("goodsName", "").trim();
                if (co == null || name.isEmpty()) return fail(0, "请输入商品名称");
                // Paged by currentPage and size, with 20 per page by default.
                return page(r, "goodsList", goods(co, null, name), p.get("currentPage"), p.get("size"), 20);
            }
            case "orderInfo/saveOrder.json":
                return saveOrder(r, body, userId, known);
            case "orderInfo/orders.json": {
                JsonArray rows = new JsonArray();
                // Indexed by order status 0 to 6. Counts are taken before the status filter, so
                // they cover all of the caller's orders.
                int[] count = new int[7];
                // Walking backwards lists the newest orders first.
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject o = orders.get(i), info = o.getAsJsonObject("orderInfo");
                    if (!o.get("userId").getAsString().equals(userId)) continue;
                    int status = info.get("orderStatus").getAsInt();
                    count[status]++;
                    // When orderStatus is given, only orders whose status equals it as text are
                    // listed.
                    if (!p.getOrDefault("orderStatus", "").isEmpty() && !p.get("orderStatus").equals("" + status)) continue;
                    JsonArray list = o.getAsJsonArray("goods");
                    JsonObject g = list.get(0).getAsJsonObject(), row = new JsonObject();
                    row.add("id", info.get("id"));
                    row.addProperty("order_status", status);
                    row.add("add_time", info.get("addTime"));
                    // Shows the first item's name, plus a count suffix when the order has more
                    // than one item.
                    row.addProperty("goods_name", g.get("goodsName").getAsString()
                            + (list.size() > 1 ? " 等" + list.size() + "件商品" : ""));
                    row.add("name", company(o.get("companyId").getAsString()).get("name"));
                    row.add("order_amount", info.get("orderAmount"));
                    row.add("original_img", g.get("originalImg"));
                    rows.add(row);
                }
                JsonObject status = new JsonObject();
                // Only statuses 0 to 3 are reported as counts.
                status.addProperty("beConfirm", count[0]);
                status.addProperty("confirm", count[1]);
                status.addProperty("beSend", count[2]);
                status.addProperty("beEvaluation", count[3]);
                r.add("status", status);
                // Pages by pageNum, 15 per page by default; data and result point at the same page
                // as list.
                page(r, "list", rows, p.get("pageNum"), p.get("size"), 15);
                r.add("data", r.get("list"));
                r.add("result", r.get("list"));
                return r;
            }
            case "orderInfo/orderInfo.json": {
                JsonObject o = order(p.get("orderId"));
                if (o == null) return fail(0, "订单不存在");
                JsonObject detail = new JsonObject();
                detail.add("goods", o.get("goods"));
                detail.add("orderInfo", o.get("orderInfo"));
                detail.add("company", company(o.get("companyId").getAsString()));
                // Present only after companyEvaluation/save has run for the order.
                if (o.has("evaluation")) detail.add("evaluation", o.get("evaluation"));
                r.add("result", detail);
                return r;
            }
            case "company/nearbyCompany.json": {
                double lng, lat;
                try {
                    // A missing or non-numeric lng or lat fails here.
                    lng = Double.parseDouble(p.get("lng"));
                    lat = Double.parseDouble(p.get("lat"));
                } catch (RuntimeException e) {
                    return fail(0, "定位信息错误");
                }
                List<JsonObject> list = new ArrayList<>();
                // Only companies that deliver to the point (within NEARBY metres), nearest first.
                for (JsonElement e : companies) {
                    if (distance(e.getAsJsonObject(), lng, lat) <= NEARBY) list.add(e.getAsJsonObject());
                }
                // Nearest first; distance is computed again inside the comparator.
                list.sort((a, b) -> Double.compare(distance(a, lng, lat), distance(b, lng, lat)));
                JsonArray arr = new JsonArray();
                list.forEach(arr::add);
                r.add("companies", arr);
                return r;
            }
            case "attentionCompany/findList.json": {
                JsonArray list = new JsonArray();
                // Newest follow first.
                for (int i = follows.size() - 1; i >= 0; i--) {
                    JsonObject f = follows.get(i);
                    if (f.get("userId").getAsString().equals(userId)) list.add(company(f.get("companyId").getAsString()));
                }
                return lists(r, list);
            }
            case "orderInfo/updateOrder.json": {
                JsonObject o = order(p.get("id"));
                if (o == null || !o.get("userId").getAsString().equals(userId)) return fail(0, "订单不存在");
                int from = o.getAsJsonObject("orderInfo").get("orderStatus").getAsInt();
                String to = p.getOrDefault("orderStatus", "");
                // The allowed moves are cancel (4) from status 0, 1 or 6, and finish (3) from
                // status 2. For example, a request to cancel an order at status 2 is refused.
                if (to.equals("4") && (from == 0 || from == 1 || from == 6) || to.equals("3") && from == 2) {
                    // Goes through setOrderStatus so that cancelTime or finishTime gets stamped.
                    setOrderStatus(p.get("id"), Integer.parseInt(to));
                    return r;
                }
                return fail(0, "订单状态已变化，请刷新");
            }
            case "companyEvaluation/save.json": {
                JsonObject o = order(p.get("orderId"));
                if (o == null || !o.get("userId").getAsString().equals(userId)) return fail(0, "订单不存在");
                // Only finished orders (status 3) can be evaluated. Saving moves the order to 5,
                // so a second evaluation is refused.
                if (o.getAsJsonObject("orderInfo").get("orderStatus").getAsInt() != 3) return fail(0, "该订单不能评价");
                JsonObject ev = new JsonObject();
                ev.addProperty("content", p.getOrDefault("content", ""));
                try {
                    // A missing or non-integer starLv fails; others are clamped to 0..5, so "7" is
                    // stored as 5.
                    ev.addProperty("starLv", Math.max(0, Math.min(5, Integer.parseInt(p.get("starLv")))));
                } catch (RuntimeException e) {
                    return fail(0, "请选择评分");
                }
                o.add("evaluation", ev);
                o.getAsJsonObject("orderInfo").addProperty("orderStatus", 5);
                return r;
            }
            case "attentionCompany/save.json": {
                // Callers who are not logged in and unknown companies get the same message.
                if (!known || company(p.get("companyId")) == null) return fail(0, "超市不存在");
                for (JsonObject f : follows) {
                    if (f.get("userId").getAsString().equals(userId) && f.get("companyId").getAsString().equals(p.get("companyId"))) {
                        return fail(0, "已保存该超市");
                    }
                }
                JsonObject f = new JsonObject();
                f.addProperty("userId", userId);
                f.addProperty("companyId", p.get("companyId"));
                follows.add(f);
                return r;
            }
            case "adminLogin/registrationAgreement.json":
                r.add("content", data.get("agreement"));
                return r;
            case "userAddress/getUserAddressDefault.json": {
                JsonObject a = defaultAddress(userId);
                // A user without a default address gets flag 0.
                if (a == null) return fail(0, "没有默认地址");
                r.add("useraddress", a);
                return r;
            }
            case "login/about.json":
                r.add("tel", data.get("tel"));
                r.addProperty("url", host + "about.html");
                return r;
            case "orderInfo/delete.json": {
                JsonObject o = order(p.get("id"));
                // Only cancelled orders (status 4) can be removed.
                if (o == null || o.getAsJsonObject("orderInfo").get("orderStatus").getAsInt() != 4) return fail(0, "只能删除已取消的订单");
                orders.remove(o);
                return r;
            }
            case "orderInfo/updateOrderInfo.json": {
                JsonObject o = order(p.get("orderId"));
                if (o == null || !o.get("userId").getAsString().equals(userId)) return fail(0, "订单不存在");
                JsonObject info = o.getAsJsonObject("orderInfo");
                String pay = p.getOrDefault("payName", "");
                // payName must be a single digit 0-3, and the order must still await payment
                // (status 6).
                if (!pay.matches("[0-3]") || info.get("orderStatus").getAsInt() != 6) return fail(0, "该订单不能修改支付方式");
                // Any method other than 0 needs the company's payStatus to be non-zero.
                if (!pay.equals("0") && company(o.get("companyId").getAsString()).get("payStatus").getAsInt() == 0) {
                    return fail(0, "该超市只支持货到付款");
                }
                info.addProperty("payName", pay);
                // Switching to 0 moves the order from 6 to 0, the status that saveOrder gives new
                // orders with payName 0.
                if (pay.equals("0")) info.addProperty("orderStatus", 0);
                return r;
            }
            case "aliPay/payBack.json": {
                // Looks the order up by orderSn and accepts only unpaid ones (status 6). Only
                // TRADE_SUCCESS marks the order paid; any other trade_status leaves it unchanged
                // but still answers flag 1.
                JsonObject o = orderBySn(p.get("out_trade_no"));
                if (o == null || o.getAsJsonObject("orderInfo").get("orderStatus").getAsInt() != 6) return fail(0, "订单不存在或已支付");
                if (p.getOrDefault("trade_status", "").equals("TRADE_SUCCESS")) o.getAsJsonObject("orderInfo").addProperty("orderStatus", 0);
                return r;
            }
            case "aliPay/WXPayBack.json": {
                JsonObject o = orderBySn(p.get("orderSn"));
                if (o == null || o.getAsJsonObject("orderInfo").get("orderStatus").getAsInt() != 6) return fail(0, "订单不存在或已支付");
                // total_fee is compared with orderAmount in the same unit, within half a cent. A
                // missing total_fee parses as -1, so it never matches.
                if (Math.abs(parseDouble(p.get("total_fee")) - o.getAsJsonObject("orderInfo").get("orderAmount").getAsDouble()) > 0.005) {
                    return fail(0, "支付金额错误");
                }
                // A TreeMap keeps the keys sorted, so the signed string lists them as appid,
                // noncestr, package, partnerid, prepayid, timestamp.
                Map<String, String> req = new TreeMap<>();
                req.put("appid", "wx0000000000000000");
                req.put("partnerid", "1900000000");
                req.put("prepayid", "wx" + p.get("orderSn"));
                req.put("package", "Sign=WXPay");
                req.put("noncestr", Long.toHexString(random.nextLong()));
                req.put("timestamp", now());
                StringBuilder sign = new StringBuilder();
                // Builds "k=v&" for each field in key order; the key suffix is appended next.
                req.forEach((k, v) -> sign.append(k).append('=').append(v).append('&'));
                // sign is the uppercase MD5 hex of that string. It is added after the string is
                // built, so it is not part of its own input.
                req.put("sign", md5(sign.append("key=stand-in").toString()));
                // All seven fields go at the top level of the answer.
                req.forEach(r::addProperty);
                return r;
            }
            case "yinLianPay/getTnNumber.json": {
                JsonObject o = orderBySn(p.get("orderSn"));
                if (o == null || o.getAsJsonObject("orderInfo").get("orderStatus").getAsInt() != 6) return fail(0, "");
                // tn is "2" followed by every digit of the orderSn.
                r.addProperty("tn", "2" + o.getAsJsonObject("orderInfo").get("orderSn").getAsString().replaceAll("\\D", ""));
                return r;
            }
            case "message/list.json": {
                JsonArray list = new JsonArray();
                // Newest messages first, and only the caller's.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).get("userId").getAsString().equals(userId)) list.add(messages.get(i));
                }
                // Paged by page and size, with 15 per page by default.
                page(r, "list", list, p.get("page"), p.get("size"), 15);
                r.add("data", r.get("list"));
                r.add("result", r.get("list"));
                return r;
            }
            case "message/info.json": {
                for (JsonObject m : messages) {
                    // The message must match messageid and belong to the caller. Reading it sets
                    // isShow true.
                    if (m.get("msgId").getAsString().equals(p.get("messageid")) && m.get("userId").getAsString().equals(userId)) {
                        m.addProperty("isShow", true);
                        r.add("message", m);
                        return r;
                    }
                }
                return fail(0, "消息不存在");
            }
            default:
                return fail(0, "unknown path " + path);
        }
    }

    /** Key 11: checks the order against the store and saves it with amounts from the store's prices. */
    private static JsonObject saveOrder(JsonObject r, JsonObject body, String userId, boolean known) {
        // Reads the JSON body rather than p, because goodsList is an array that p cannot hold.
        JsonObject co = company(body.has("companyId") ? body.get("companyId").getAsString() : null);
        JsonObject a = address(body.has("userAddressId") ? body.get("userAddressId").getAsString() : null);
        if (!known || co == null) return fail(0, "请先登录并选择超市");
        if (a == null || !a.get("userId").getAsString().equals(userId)) return fail(0, "请选择收货地址");
        JsonArray list = body.has("goodsList") ? body.getAsJsonArray("goodsList") : new JsonArray();
        if (list.size() == 0) return fail(0, "购物车是空的");
        JsonArray items = new JsonArray();
        long cents = 0;
        for (JsonElement e : list) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = null;
            for (JsonElement x : goods) {
                // A line matches only goods with the same id that belong to this company; the last
                // match wins. The copy keeps goodsNumber out of data.
                if (x.getAsJsonObject().get("id").getAsString().equals(line.get("goodsId").getAsString())
                        && x.getAsJsonObject().get("companyId").equals(co.get("id"))) g = x.getAsJsonObject().deepCopy();
            }
            int n = line.get("goodsNum").getAsInt();
            // Unknown goods give flag 4. This is checked before the quantity, so an unknown item
            // with quantity 0 still gets flag 4.
            if (g == null) return fail(4, "部分商品已下架，请重新选择");
            if (n < 1) return fail(0, "商品数量错误");
            g.addProperty("goodsNumber", n);
            items.add(g);
            // Each line is rounded to cents before multiplying, so no doubles are summed: price
            // 3.35 × 2 is 335 × 2 = 670 cents.
            cents += Math.round(g.get("shopPrice").getAsDouble() * 100) * n;
        }
        int payName = body.has("payName") ? body.get("payName").getAsInt() : 0;
        // Flag 5 is checked after all lines have passed.
        if (payName != 0 && co.get("payStatus").getAsInt() == 0) return fail(5, "该超市只支持货到付款");
        double sendPrice = co.get("sendPrice").getAsDouble(), fee = co.get("fee").getAsDouble();
        // sendChanged is true when the client's dispatchedRange is missing or differs from the
        // company's sendPrice. feeChanged is the same test for dispatchedmoney against fee.
        boolean sendChanged = !body.has("dispatchedRange") || body.get("dispatchedRange").getAsDouble() != sendPrice;
        boolean feeChanged = !body.has("dispatchedmoney") || body.get("dispatchedmoney").getAsDouble() != fee;
        // Below the minimum with an unchanged minimum gives flag 2.
        if (cents < Math.round(sendPrice * 100) && !sendChanged) return fail(2, "未达到起送价");
        // When either condition changed, the answer is flag 3 with the current company. Example:
        // sendPrice 20, client sent 15, cart 2500 cents. The order is saved, and the flag 3 answer
        // also carries orderId. If only the fee changed, nothing is saved.
        if (sendChanged || feeChanged) {
            r = fail(3, "超市配送条件已调整");
            r.add("companyBusiness", co);
            // The app treats the order as made only when the minimum changed and is still met.
            if (!sendChanged || cents < Math.round(sendPrice * 100)) return r;
        }
        // The order id comes from the shared counter.
        String id = next();
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        // A timestamp to the second followed by the order id, which is unique, so the orderSn is
        // unique too.
        info.addProperty("orderSn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        info.addProperty("payName", "" + payName);
        info.addProperty("toBuyer", body.has("message") ? body.get("message").getAsString() : "");
        for (String k : new String[]{"address", "consignee", "mobile"}) info.add(k, a.get(k));
        // Amounts are derived from cents: 670 cents with a fee of 5.0 gives goodsAmount 6.7 and
        // orderAmount (670 + 500) / 100 = 11.7.
        info.addProperty("goodsAmount", cents / 100.0);
        info.addProperty("shippingFee", fee);
        info.addProperty("orderAmount", (cents + Math.round(fee * 100)) / 100.0);
        // payName 0 starts at status 0; any other method starts at 6, awaiting payment.
        info.addProperty("orderStatus", payName == 0 ? 0 : 6);
        info.addProperty("addTime", now());
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.add("companyId", co.get("id"));
        o.add("orderInfo", info);
        o.add("goods", items);
        orders.add(o);
        r.addProperty("orderId", id);
        r.add("orderSn", info.get("orderSn"));
        return r;
    }

    /**
     * An ok answer is a fail answer with flag 1.
     */
    private static JsonObject ok() {
        return fail(1, "ok");
    }

    private static JsonObject fail(int flag, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("flag", flag);
        r.addProperty("msg", msg);
        // Defaults to the last page; page() overwrites this value.
        r.addProperty("isLastPage", 1);
        return r;
    }

    /** Puts an unpaged array under list, data and result (the no-argument array of HeadJson). */
    private static JsonObject lists(JsonObject r, JsonArray list) {
        // The same array is put under all three keys.
        r.add("list", list);
        r.add("data", list);
        r.add("result", list);
        return r;
    }

    /** Puts one 1-based page of all under key and sets isLastPage. */
    private static JsonObject page(JsonObject r, String key, JsonArray all, String page, String size, int def) {
        // page and size must be at least 1. Unparsable values fall back to page 1 and the given
        // default size.
        int n = parse(page, 1), s = parse(size, def);
        JsonArray part = new JsonArray();
        // Page 2 of size 15 over 20 items gives indices 15 to 19; a page past the end gives an
        // empty array.
        for (int i = (n - 1) * s; i < Math.min(all.size(), n * s); i++) part.add(all.get(i));
        r.add(key, part);
        // The last page is reached when n × s covers every item: 2 × 15 = 30 ≥ 20 gives 1.
        r.addProperty("isLastPage", n * s >= all.size() ? 1 : 0);
        return r;
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            // -1 stands for a missing or unparsable number, so it never matches an amount.
            return -1;
        }
    }

    private static String md5(String s) {
        try {
            // %032X pads to 32 uppercase hex digits, because BigInteger drops leading zeros.
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Values below 1 become 1; null or non-numeric input gives def.
     */
    private static int parse(String s, int def) {
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Goods of a company whose catId lists the category id (when given) and whose name holds the keyword. */
    private static JsonArray goods(JsonObject co, String catId, String name) {
        JsonArray list = new JsonArray();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            // The company match uses JsonElement equality, so value and JSON type must agree.
            // catId is a comma list matched exactly ("3,12" holds "12" but not "1"). The name
            // match is a case-insensitive substring test.
            if (g.get("companyId").equals(co.get("id"))
                    && (catId == null || Arrays.asList(g.get("catId").getAsString().split(",")).contains(catId))
                    && (name == null || g.get("goodsName").getAsString().toLowerCase().contains(name.toLowerCase()))) {
                list.add(g);
            }
        }
        return list;
    }

    private static JsonObject company(String id) {
        // A linear scan; a null or unknown id returns null.
        for (JsonElement e : companies) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject address(String id) {
        // Scans every user's addresses, so callers must check the owner themselves.
        for (JsonObject a : addresses) if (a.get("id").getAsString().equals(id)) return a;
        return null;
    }

    private static JsonObject defaultAddress(String userId) {
        for (JsonObject a : addresses) {
            // Returns the user's first address with defaultFlag 1, or null.
            if (a.get("userId").getAsString().equals(userId) && a.get("defaultFlag").getAsInt() == 1) return a;
        }
        return null;
    }

    private static JsonObject order(String id) {
        // Matches orderInfo.id as text.
        for (JsonObject o : orders) if (o.getAsJsonObject("orderInfo").get("id").getAsString().equals(id)) return o;
        return null;
    }

    private static JsonObject orderBySn(String sn) {
        // Matches the full orderSn as text.
        for (JsonObject o : orders) if (o.getAsJsonObject("orderInfo").get("orderSn").getAsString().equals(sn)) return o;
        return null;
    }

    /** Great-circle distance in metres from the company to the point. */
    private static double distance(JsonObject co, double lng, double lat) {
        // Haversine formula on a sphere of radius 6371000 m, with latitudes and the longitude
        // difference in radians.
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(co.get("lat").getAsDouble());
        double dl = Math.toRadians(co.get("lng").getAsDouble() - lng);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String next() {
        // Increments before reading, so ids rise from "1001" after each start.
        return String.valueOf(++seq);
    }

    private static String now() {
        // Unix time in whole seconds, as text.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
