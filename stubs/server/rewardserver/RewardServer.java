/*
 * Serves every request one at a time, because handle is synchronized. /mvt skips the sign check, a
 * bad sign still gets HTTP 200 with code "401", and an unknown path gets 404 with an empty body.
 * Login keys a device by "android_id", while every other route keys it by "androidId" and creates
 * the account if it is missing. A report stores a pending amount under its gate or red-packet
 * type, for example gate 1 gives 50 and gate 6 gives 10 + 2*5 = 20. Claiming removes that amount,
 * so a second claim gets 1001, and rewardType 1 doubles 20 to 40. The level is 1 + gates/5.
 * Withdraw checks the quota, then the balance, then login days and level.
 */
package rewardserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's reward server (not the real one): a plain HTTP server on this machine's
 * loopback that answers the paths the app posts, in the JSON its beans read. It checks each
 * request's sign header and keeps, per device (its android id), the balance, the level, the
 * pending red packets, the lucky draws, the login days and the first-withdraw quota; every answer
 * is computed from what was posted and that state.
 */
public class RewardServer {

    /** A device's account on the server. */
    static class Device {
        long balance;
        int draws;
        int gates;
        int firstWithdrawLeft = 1;
        final Set<LocalDate> loginDays = new HashSet<>();
        final Map<String, Long> pending = new HashMap<>();
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Device> devices = new HashMap<>();

    /** The statuses posted to /mvt (the text after the last " | " of the User-Agent). */
    public final List<String> statuses = new ArrayList<>();

    public RewardServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every device and status. */
    public synchronized void reset() {
        devices.clear();
        statuses.clear();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        if (path.equals("mvt")) {
            String agent = exchange.getRequestHeaders().getFirst("User-Agent");
            statuses.add(agent == null ? "" : agent.substring(agent.lastIndexOf(" | ") + 3));
            reply = "";
        } else if (!sign(body, exchange.getRequestHeaders().getFirst("timestamp"))
                .equals(exchange.getRequestHeaders().getFirst("sign"))) {
            reply = answer("401", "bad sign", null);
        } else {
            JsonObject request = gson.fromJson(body, JsonObject.class);
            reply = route(path, request);
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(String path, JsonObject request) {
        switch (path) {
            case "osea/xigua/login/v1":
                return login(request);
            case "osea/xigua/init/v1":
                return answer("0", "", initConfig());
            case "osea/xigua/time/v1":
                return answer("0", "", object("time", System.currentTimeMillis()));
            case "osea/xigua/account/v1":
                return answer("0", "", object("amount", String.valueOf(device(request).balance)));
            case "osea/xigua/gate/reportV1":
                return offer(request, "gate:" + request.get("gateNumber").getAsInt(), request.get("gateNumber").getAsInt());
            case "xigua/redpack/info/show/v1":
                return offer(request, "type:" + request.get("redPackType").getAsInt(), device(request).gates + 1);
            case "osea/xigua/gate/rewardV1":
                return claim(request, "gate:" + request.get("gateNumber").getAsInt());
            case "xigua/redpack/info/draw":
                return claim(request, "type:" + request.get("redPackType").getAsInt());
            case "osea/xigua/receive/v1":
                return luckyDraw(request);
            case "osea/xigua/rewardExplain/v1":
                return answer("0", "", withdrawConfig(device(request)));
            case "overs/withdraw":
                return withdraw(request);
            default:
                return null;
        }
    }

    private String login(JsonObject report) {
        String androidId = report.get("android_id").getAsString();
        Device device = devices.computeIfAbsent(androidId, id -> new Device());
        device.loginDays.add(LocalDate.now());
        JsonObject data = object("deviceId", "DW" + sign(androidId, "").substring(0, 12));
        data.addProperty("code", 0);
        return answer("0", "", data);
    }

    private JsonObject initConfig() {
        JsonObject data = new JsonObject();
        data.addProperty("busiOpen", true);
        data.addProperty("simplePop", false);
        data.addProperty("fullVideoCount", 0);
        data.addProperty("bidding", false);
        data.addProperty("showToast", true);
        data.addProperty("answerInsertion", true);
        data.addProperty("usToYnRate", 1 / 16000.0);
        data.addProperty("qtsOpen", false);
        data.addProperty("warningDiffAmount", 100);
        data.addProperty("insertionConfig", "20_10,100_20");
        data.add("combineTip", gson.toJsonTree(new int[]{1, 2}));
        data.add("forceCfgs", gson.fromJson("[{\"times\":[4,-1],\"rate\":[1,3]}]", JsonArray.class));
        data.add("combineRules", gson.fromJson("[{\"times\":[-1,-1],\"type\":1,\"rate\":1,\"rate2\":0}]", JsonArray.class));
        data.add("luckyDrawRules", gson.fromJson("[{\"times\":[1,2],\"startScore\":5},{\"times\":[3,-1],\"startScore\":10}]", JsonArray.class));
        return data;
    }

    /** Reports a red packet for the given gate: its amount waits for the claim. */
    private String offer(JsonObject request, String key, int gate) {
        Device device = device(request);
        long amount = gate == 1 ? 50 : 10 + (gate % 4) * 5;
        device.pending.put(key, amount);
        device.gates = Math.max(device.gates, gate);
        JsonObject data = object("amount", String.valueOf(amount));
        data.addProperty("antiTag", 0);
        data.addProperty("videoMultipleTag", 0);
        data.addProperty("level", level(device));
        data.addProperty("nextLevelTitleCount", 5 - device.gates % 5);
        data.addProperty("huanChongStatus", false);
        return answer("0", "", data);
    }

    /** Pays a reported red packet, twice its amount after a watched video (rewardType 1). */
    private String claim(JsonObject request, String key) {
        Device device = device(request);
        Long amount = device.pending.remove(key);
        if (amount == null) {
            return answer("1001", "no red packet to claim", null);
        }
        if (request.has("rewardType") && request.get("rewardType").getAsInt() == 1) {
            amount *= 2;
        }
        device.balance += amount;
        JsonObject data = object("amount", String.valueOf(amount));
        data.addProperty("balance", String.valueOf(device.balance));
        return answer("0", "", data);
    }

    /**
     * A draw pays when its number follows the draws already made, a reward kept for a day;
     * otherwise it has no data.
     */
    private String luckyDraw(JsonObject request) {
        Device device = device(request);
        int rewardCount = request.get("rewardCount").getAsInt();
        if (rewardCount != device.draws + 1) {
            return answer("0", "draw out of step", null);
        }
        device.draws = rewardCount;
        long value = 20L * rewardCount + 10;
        device.balance += value;
        JsonObject data = object("rewardId", rewardCount);
        data.addProperty("rewardType", 1);
        data.addProperty("rewardValue", String.valueOf(value));
        data.addProperty("balance", String.valueOf(device.balance));
        data.addProperty("expireTimeStamp", System.currentTimeMillis() + 24 * 3600 * 1000L);
        return answer("0", "", data);
    }

    private JsonObject withdrawConfig(Device device) {
        JsonArray items = new JsonArray();
        items.add(item(1, 1, 75, device.firstWithdrawLeft, 0, 0, device));
        items.add(item(2, 2, 750000, -1, 7, 10, device));
        items.add(item(3, 2, 1500000, -1, 14, 20, device));
        JsonObject data = new JsonObject();
        data.add("withdrawConfigs", items);
        data.addProperty("titleCountConfig", "3");
        data.addProperty("dayCount", device.loginDays.size());
        return data;
    }

    private JsonObject item(int id, int type, long balance, int residue, int days, int level, Device device) {
        JsonObject item = object("id", id);
        item.addProperty("type", type);
        item.addProperty("balance", String.valueOf(balance));
        item.addProperty("residue", residue);
        item.addProperty("daysUp", 0);
        item.addProperty("daysLogin", device.loginDays.size());
        item.addProperty("totalDdays", days);
        item.addProperty("totalLevel", level);
        return item;
    }

    /** Pays out an amount when its conditions hold: quota, balance, login days and level. */
    private String withdraw(JsonObject request) {
        Device device = device(request);
        int id = request.get("n").getAsInt();
        JsonObject item = null;
        for (JsonElement element : withdrawConfig(device).getAsJsonArray("withdrawConfigs")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                item = element.getAsJsonObject();
            }
        }
        if (item == null) {
            return answer("1002", "no such amount", null);
        }
        long amount = item.get("balance").getAsLong();
        boolean first = item.get("type").getAsInt() == 1;
        if (first && device.firstWithdrawLeft <= 0) {
            return answer("100008", "already withdrawn", null);
        }
        if (amount > device.balance) {
            return answer("1005", "balance not enough", null);
        }
        if (device.loginDays.size() < item.get("totalDdays").getAsInt() || level(device) < item.get("totalLevel").getAsInt()) {
            return answer("100025", "conditions not met", null);
        }
        device.balance -= amount;
        if (first) {
            device.firstWithdrawLeft--;
        }
        return answer("0", "withdraw accepted", object("balance", String.valueOf(device.balance)));
    }

    private Device device(JsonObject request) {
        return devices.computeIfAbsent(request.get("androidId").getAsString(), id -> new Device());
    }

    private static int level(Device device) {
        return 1 + device.gates / 5;
    }

    private static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof Number) {
            object.addProperty(key, (Number) value);
        } else {
            object.addProperty(key, String.valueOf(value));
        }
        return object;
    }

    private String answer(String code, String msg, JsonObject data) {
        JsonObject answer = object("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return gson.toJson(answer);
    }

    /** The app's request signature: MD5 hex of the body followed by the timestamp. */
    static String sign(String body, String timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((body + timestamp).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
