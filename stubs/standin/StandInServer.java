/*
 * Stand-in for the game's login gateway and the SDK's account and payment server, which can't be
 * had here. It is a plain HTTP server on 127.0.0.1 that keeps its state in memory and answers from
 * the requests it gets and from its settings (stubs/standin/server.properties).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

/**
 * One synchronized handler serves every path, so requests and the synchronized lastCode and
 * roleReport readers take turns on the in-memory accounts, orders and role reports. Query and
 * form-body parameters are merged and logged with password values masked. Paths in the down
 * setting get 503, unknown paths 404, a runtime exception 500, /order/reqthirdpayment an HTML
 * page, and everything else JSON. Accounts are found by userId, lowercased email or guest idfa, so
 * a repeated quickreg returns the same guest account. Goods prices and units come from goods.*
 * settings, checked when start builds the server.
 */
public class StandInServer {

    private static final String SETTINGS_FILE = "stubs/standin/server.properties";
    private static final String EXPIRED = "Your login has expired. Please log in again.";
    private static final String BAD_CREDENTIALS = "Please enter a valid email address and a password.";

    /** One account of the SDK server. */
    private static class Account {
        String userId, token, loginName, email, password;
        int status;
        /** The code /user/sendcode made last, and the one still usable for a reset (null once used up). */
        String lastCode, usableCode;
    }

    /** One order registered by /order/regorder. */
    private static class Order {
        String orderId, userId, goodsId, unit, payChannel;
        double price;
        boolean paid;
    }

    private final Properties settings;
    private final Map<String, String[]> goods = new HashMap<>();
    private final Map<String, Account> accountsById = new HashMap<>();
    private final Map<String, Account> accountsByEmail = new HashMap<>();
    private final Map<String, Account> guestsByIdfa = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Map<String, String>> roleReports = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private int lastUserId = 100000;
    private int lastOrderId = 0;
    private HttpServer server;

    private StandInServer(Properties settings) throws IOException {
        this.settings = settings;
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("goods.")) {
                String[] priceAndUnit = settings.getProperty(key).trim().split("\\s+");
                if (priceAndUnit.length != 2 || !priceAndUnit[0].matches("\\d+(\\.\\d+)?")) {
                    throw new IOException("Setting " + key + " must be <price> <unit>, e.g. 0.99 USD");
                }
                goods.put(key.substring("goods.".length()), priceAndUnit);
            }
        }
    }

    public static Properties defaults() throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(SETTINGS_FILE), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    public static StandInServer start(Properties settings) throws IOException {
        StandInServer standIn = new StandInServer(settings);
        standIn.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        standIn.server.createContext("/", standIn::handle);
        standIn.server.start();
        System.out.println("[server] stand-in server at " + standIn.baseUrl() + ", gateway " + standIn.gatewayUrl());
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String gatewayUrl() {
        return baseUrl() + "/gateway";
    }

    public synchronized String lastCode(String email) {
        Account account = byEmail(email);
        return account == null ? null : account.lastCode;
    }

    public synchronized Map<String, String> roleReport(String userId) {
        return roleReports.get(userId);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new TreeMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            StringBuilder line = new StringBuilder("[server] " + path);
            for (Map.Entry<String, String> param : params.entrySet()) {
                boolean secret = param.getKey().toLowerCase(Locale.ROOT).contains("password");
                line.append(' ').append(param.getKey()).append('=').append(secret ? "***" : param.getValue());
            }
            System.out.println(line);
            Object reply = down(path) ? null : answer(path, params);
            if (down(path)) {
                System.out.println("[server]   -> 503 (down in the settings)");
                send(exchange, 503, "text/plain; charset=utf-8", "Unavailable: " + path);
            } else if (reply == null) {
                System.out.println("[server]   -> 404");
                send(exchange, 404, "text/plain; charset=utf-8", "Not found: " + path);
            } else if (reply instanceof String) {
                System.out.println("[server]   -> text/html order page");
                send(exchange, 200, "text/html; charset=utf-8", (String) reply);
            } else {
                String json = gson.toJson(reply);
                System.out.println("[server]   -> " + json);
                send(exchange, 200, "application/json; charset=utf-8", json);
            }
        } catch (RuntimeException e) {
            System.out.println("[server]   -> 500 " + e);
            send(exchange, 500, "application/json; charset=utf-8", gson.toJson(error("Server error: " + e)));
        } finally {
            exchange.close();
        }
    }

    /** Whether the settings' "down" list names a start of this path. */
    private boolean down(String path) {
        for (String prefix : setting("down").split(",")) {
            if (!prefix.trim().isEmpty() && path.startsWith(prefix.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The reply to one path: a JSON object, the HTML pay page, or null for an unknown path. */
    private Object answer(String path, Map<String, String> p) {
        Account account;
        switch (path) {
            case "/gateway":
                return json("gsIp", setting("game.url"), "gsState", intSetting("game.state"),
                        "gsId", setting("appid"), "gsKey", setting("appkey"), "gsErr", intSetting("game.err"), "gsMsg", setting("game.msg"),
                        "gameTrack", intSetting("game.track"), "appTrack", intSetting("app.track"));
            case "/user/init":
                if (!setting("appid").equals(p.get("appid")) || !setting("appkey").equals(p.get("appkey"))) {
                    return error("Unknown app id or app key.");
                }
                return json("errorCode", 0, "errorMessage", "", "appName", setting("info.appName"),
                        "language", empty(p.get("language")) ? "en" : p.get("language"),
                        "supportMail", setting("info.supportMail"), "website", setting("info.website"),
                        "assativeOpen", intSetting("info.assativeOpen"), "tpOpen", intSetting("info.tpOpen"),
                        "storeStatus", intSetting("info.storeStatus"),
                        "payChannelList", Arrays.stream(setting("info.payChannelList").split(","))
                                .map(String::trim).filter(c -> !c.isEmpty()).mapToInt(Integer::parseInt).toArray());
            case "/user/quickreg":
                if (empty(p.get("idfa"))) {
                    return error("The device id (idfa) is missing.");
                }
                account = guestsByIdfa.computeIfAbsent(p.get("idfa"), idfa -> newAccount(0, null));
                return accountReply(account, true);
            case "/user/quicklogin":
                account = loggedIn(p, false);
                return account == null ? error(EXPIRED) : accountReply(account, true);
            case "/user/reg":
                if (!validEmail(p.get("email")) || empty(p.get("password"))) {
                    return error(BAD_CREDENTIALS);
                }
                if (byEmail(p.get("email")) != null) {
                    return error("This email is already registered.");
                }
                account = newAccount(2, p.get("email").trim());
                account.password = p.get("password");
                return accountReply(account, false);
            case "/user/login":
                account = byEmail(p.get("email"));
                if (account == null || account.password == null || !account.password.equals(p.get("password"))) {
                    return error("Wrong email or password.");
                }
                return accountReply(account, true);
            case "/user/bind": {
                account = loggedIn(p, true);
                if (account == null) {
                    return error(EXPIRED);
                }
                if (!validEmail(p.get("email")) || empty(p.get("password"))) {
                    return error(BAD_CREDENTIALS);
                }
                Account owner = byEmail(p.get("email"));
                if (owner != null && owner != account) {
                    return error("This email is already bound to another account.");
                }
                if (account.email != null) {
                    accountsByEmail.remove(account.email.toLowerCase(Locale.ROOT));
                }
                account.email = p.get("email").trim();
                account.password = p.get("password");
                account.status = 2;
                accountsByEmail.put(account.email.toLowerCase(Locale.ROOT), account);
                return accountReply(account, false);
            }
            case "/user/mofpwd":
                account = loggedIn(p, false);
                if (account == null) {
                    return error(EXPIRED);
                }
                if (account.password == null || !account.password.equals(p.get("oldPassword"))) {
                    return error("The old password is wrong.");
                }
                if (empty(p.get("newPassword"))) {
                    return error("Please enter a new password.");
                }
                account.password = p.get("newPassword");
                return accountReply(account, false);
            case "/user/sendcode":
                account = byEmail(p.get("email"));
                if (account == null) {
                    return error("No account uses this email.");
                }
                account.lastCode = String.format("%06d", random.nextInt(1000000));
                account.usableCode = account.lastCode;
                System.out.println("[server]   code for " + account.email + ": " + account.lastCode + " (no mail is sent)");
                return json("errorCode", 0, "errorMessage", "");
            case "/user/confirmcode": {
                account = byEmail(p.get("email"));
                if (account == null || account.usableCode == null || !account.usableCode.equals(p.get("code"))) {
                    return error("The verification code is wrong.");
                }
                Map<String, Object> reply = accountReply(account, false);
                reply.put("resetPwdToken", account.usableCode);
                return reply;
            }
            case "/user/resetpwd":
                account = byEmail(p.get("email"));
                if (account == null || account.usableCode == null || !account.usableCode.equals(p.get("resetPwdToken"))) {
                    return error("The verification code is wrong or used up.");
                }
                if (empty(p.get("newPassword"))) {
                    return error("Please enter a new password.");
                }
                account.password = p.get("newPassword");
                account.usableCode = null;
                return accountReply(account, true);
            case "/user/extdata": {
                if (!accountsById.containsKey(p.get("userId"))) {
                    return error("Unknown user.");
                }
                Map<String, String> report = new LinkedHashMap<>();
                for (String key : new String[] {"roleId", "roleName", "zoneId", "zoneName", "level", "vipLevel"}) {
                    report.put(key, p.get(key));
                }
                roleReports.put(p.get("userId"), report);
                return json("errorCode", 0, "errorMessage", "");
            }
            case "/order/regorder": {
                account = loggedIn(p, false);
                if (account == null) {
                    return error(EXPIRED);
                }
                String[] priceAndUnit = goods.get(p.get("goodsId"));
                if (priceAndUnit == null) {
                    return error("Unknown goods: " + p.get("goodsId"));
                }
                Order order = new Order();
                order.orderId = String.format("SO%08d", ++lastOrderId);
                order.userId = account.userId;
                order.goodsId = p.get("goodsId");
                order.price = Double.parseDouble(priceAndUnit[0]);
                order.unit = priceAndUnit[1];
                order.payChannel = setting("order.payChannel");
                orders.put(order.orderId, order);
                return orderReply(order);
            }
            case "/order/confirmorder": {
                account = loggedIn(p, false);
                if (account == null) {
                    return error(EXPIRED);
                }
                Order order = orders.get(p.get("orderId"));
                if (order == null || !order.userId.equals(account.userId)) {
                    return error("Unknown order: " + p.get("orderId"));
                }
                if (order.paid) {
                    return error("This order is already confirmed.");
                }
                order.paid = true;
                return orderReply(order);
            }
            case "/order/reqthirdpayment":
                return payPage(p);
            default:
                return null;
        }
    }

    /** A new account: a guest ("Guest" + userId) when email is null, else an email account. */
    private Account newAccount(int status, String email) {
        Account account = new Account();
        account.userId = String.valueOf(++lastUserId);
        account.loginName = email == null ? "Guest" + account.userId : email;
        account.status = status;
        account.email = email;
        account.token = newToken();
        accountsById.put(account.userId, account);
        if (email != null) {
            accountsByEmail.put(email.toLowerCase(Locale.ROOT), account);
        }
        return account;
    }

    /** The account of userId when access_token (or, if allowed, token) is its token, else null. */
    private Account loggedIn(Map<String, String> p, boolean tokenToo) {
        Account account = accountsById.get(p.get("userId"));
        if (account == null) {
            return null;
        }
        boolean match = account.token.equals(p.get("access_token")) || (tokenToo && account.token.equals(p.get("token")));
        return match ? account : null;
    }

    private Account byEmail(String email) {
        return email == null ? null : accountsByEmail.get(email.trim().toLowerCase(Locale.ROOT));
    }

    private Map<String, Object> accountReply(Account account, boolean newToken) {
        if (newToken) {
            account.token = newToken();
        }
        return json("errorCode", 0, "errorMessage", "", "userId", account.userId, "token", account.token,
                "loginName", account.loginName, "email", account.email == null ? "" : account.email,
                "status", account.status, "tpOpen", 0, "third", new Object[0]);
    }

    private Map<String, Object> orderReply(Order order) {
        return json("errorCode", 0, "errorMessage", "", "orderId", order.orderId, "goodsId", order.goodsId,
                "price", order.price, "unit", order.unit, "payChannel", order.payChannel);
    }

    private String payPage(Map<String, String> p) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<title>Stand-in payment</title></head><body>\n<h1>Stand-in payment page</h1>\n<table>\n");
        for (Map.Entry<String, String> param : p.entrySet()) {
            html.append("<tr><th>").append(escape(param.getKey())).append("</th><td>")
                    .append(escape(param.getValue())).append("</td></tr>\n");
        }
        return html.append("</table>\n</body></html>\n").toString();
    }

    /** A JSON object of the given keys and values, in that order. */
    private static Map<String, Object> json(Object... keysAndValues) {
        Map<String, Object> object = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    /** Every error has errorCode 1 and a plain English errorMessage. */
    private static Map<String, Object> error(String message) {
        return json("errorCode", 1, "errorMessage", message);
    }

    private String setting(String key) {
        return settings.getProperty(key, "").trim();
    }

    private int intSetting(String key) {
        return setting(key).isEmpty() ? 0 : Integer.parseInt(setting(key));
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static boolean validEmail(String email) {
        return !empty(email) && email.trim().matches("[^@\\s]+@[^@\\s]+");
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
