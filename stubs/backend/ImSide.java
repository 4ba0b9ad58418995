package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.im.session.extension.CustomAttachmentType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the IM server behind the app's backend: the IM side of the backend replacement.
 * It keeps IM accounts, messages, unread counts, friends, voice files and custom notifications in
 * memory, and is the server of the IM SDK replacement in stubs/com/netease/nimlib (NimCore).
 * Protocol: POST JSON to im/login, im/send, im/poll, im/read, im/notify, im/friend/add, each with
 * {accid, token}; raw bytes to im/upload?accid&token; GET im/file/NAME. Replies {code:0,...};
 * code 302 is a refused token.
 */
public final class ImSide {

    private static final Map<String, String> tokens = new HashMap<>();
    private static final List<JSONObject> messages = new ArrayList<>();
    private static final Map<String, List<JSONObject>> notifications = new HashMap<>();
    private static final Map<String, Map<String, Integer>> unread = new HashMap<>();
    private static final Map<String, Set<String>> friends = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static long seq;

    private ImSide() {
    }

    /** Mounts the IM endpoints on the backend replacement's HTTP server. */
    public static void register(HttpServer server) {
        server.createContext("/im/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    JSONObject reply = new JSONObject();
                    reply.put("code", 1);
                    reply.put("message", String.valueOf(e));
                    send(exchange, "application/json; charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    /** The IM account of a user in a role (1 job hunter, 2 boss): {accid, token}, made when new. */
    public static JSONObject account(long userId, int role) {
        String accid = accid(userId, role);
        synchronized (ImSide.class) {
            String token = tokens.get(accid);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(accid, token);
            }
            JSONObject account = new JSONObject();
            account.put("accid", accid);
            account.put("token", token);
            return account;
        }
    }

    /**
     * A backend event that the real backend turns into an IM message: phoneApply, phoneAgree,
     * phoneReject, resumeSent, communicationStart; data is the stored record as the app reads it.
     * Phone events: data {bossId, jobHunterId, role}, role = the role of the user whose call made
     * the event (what the app sends as "role"); the message goes from that user to the other.
     * resumeSent: a SendCVJobRecord {jobHunterId, bossId, jobPositionName or jobName}, from the
     * job hunter to the boss. communicationStart: a CommunicationRecord {communicationRole, bossId,
     * jobHunterId, job and people fields, createTime}, from the initiator to the other side.
     */
    public static void event(String name, JSONObject data) {
        String boss = BaseConstant.getBossImAccount(data.getLongValue("bossId"));
        String jobHunter = BaseConstant.getJobHunterImAccount(data.getLongValue("jobHunterId"));
        JSONObject imData = new JSONObject(new HashMap<String, Object>(data));
        if (name.startsWith("phone")) {
            boolean fromBoss = data.getIntValue("role") == BackendServer.BOSS;
            String content;
            if ("phoneApply".equals(name)) {
                imData.put("status", BaseConstant.EXCHANGE_PHONE_STATUS_NEW);
                content = "请求交换电话";
            } else if ("phoneAgree".equals(name)) {
                imData.put("status", BaseConstant.EXCHANGE_PHONE_STATUS_AGREE);
                content = "已同意交换电话";
            } else {
                imData.put("status", BaseConstant.EXCHANGE_PHONE_STATUS_REJECT);
                content = "已拒绝交换电话";
            }
            deliver(fromBoss ? boss : jobHunter, fromBoss ? jobHunter : boss, content, CustomAttachmentType.ExchangePhone, imData);
        } else if ("resumeSent".equals(name)) {
            String jobName = data.containsKey("jobName") ? data.getString("jobName") : data.getString("jobPositionName");
            imData.put("jobName", jobName);
            deliver(jobHunter, boss, "投递了简历：" + jobName, CustomAttachmentType.Resume, imData);
        } else if ("communicationStart".equals(name)) {
            int role = data.containsKey("communicationRole") ? data.getIntValue("communicationRole") : data.getIntValue("role");
            boolean fromBoss = role == BackendServer.BOSS;
            imData.put("communicationRoleId", fromBoss ? data.getLongValue("bossId") : data.getLongValue("jobHunterId"));
            if (!imData.containsKey("communicationTime")) {
                imData.put("communicationTime", data.containsKey("createTime") ? data.getString("createTime")
                        : Store.now());
            }
            if (!imData.containsKey("careerObjectiveSalary")) {
                imData.put("careerObjectiveSalary", data.getString("jobHunterSalaryName"));
            }
            deliver(fromBoss ? boss : jobHunter, fromBoss ? jobHunter : boss, "沟通职位：" + data.getString("jobPositionName"), CustomAttachmentType.Job, imData);
        }
    }

    /** A business notification (bizType, bizData, bizText) to a user in a role. */
    public static void bizNotify(long userId, int role, int bizType, String bizData, String bizText) {
        JSONObject content = new JSONObject();
        content.put(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_TYPE, bizType);
        content.put(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_DATA, bizData);
        content.put(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_TEXT, bizText);
        notify("admin", accid(userId, role), content.toJSONString());
    }

    private static String accid(long userId, int role) {
        return role == BackendServer.BOSS ? BaseConstant.getBossImAccount(userId) : BaseConstant.getJobHunterImAccount(userId);
    }

    /** The sender's nick as the IM server's user profile holds it: the backend user's name. */
    private static String nick(String accid) {
        Store store = BackendServer.store();
        JSONObject user = store == null || accid == null ? null : store.get("user", Long.parseLong(accid.replaceAll("\\D", "")));
        return user == null ? null : user.getString("userName");
    }

    /** A message made by the backend: both sides receive it. */
    private static void deliver(String from, String to, String content, int type, JSONObject imData) {
        JSONObject attach = new JSONObject();
        attach.put("type", type);
        JSONObject ext = new JSONObject();
        ext.put(BaseConstant.CUSTOMER_IM_DATA, imData);
        JSONObject message = new JSONObject();
        message.put("uuid", UUID.randomUUID().toString());
        message.put("to", to);
        message.put("type", "custom");
        message.put("content", content);
        message.put("attach", attach.toJSONString());
        message.put("ext", ext);
        message.put("time", System.currentTimeMillis());
        message.put("fromNick", nick(from));
        store(from, message);
    }

    private static synchronized void store(String from, JSONObject message) {
        message.put("from", from);
        message.put("seq", ++seq);
        messages.add(message);
        if (!Boolean.FALSE.equals(message.getBoolean("unread"))) {
            Map<String, Integer> counts = counts(message.getString("to"));
            Integer count = counts.get(from);
            counts.put(from, count == null ? 1 : count + 1);
        }
    }

    private static synchronized void notify(String from, String to, String content) {
        JSONObject notification = new JSONObject();
        notification.put("from", from);
        notification.put("content", content);
        notification.put("time", System.currentTimeMillis());
        List<JSONObject> queue = notifications.get(to);
        if (queue == null) {
            queue = new ArrayList<>();
            notifications.put(to, queue);
        }
        queue.add(notification);
    }

    private static Map<String, Integer> counts(String accid) {
        Map<String, Integer> counts = unread.get(accid);
        if (counts == null) {
            counts = new HashMap<>();
            unread.put(accid, counts);
        }
        return counts;
    }

    private static Set<String> friendsOf(String accid) {
        Set<String> set = friends.get(accid);
        if (set == null) {
            set = new HashSet<>();
            friends.put(accid, set);
        }
        return set;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/im/file/")) {
            byte[] data;
            synchronized (ImSide.class) {
                data = files.get(path.substring("/im/file/".length()));
            }
            if (data == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                send(exchange, "application/octet-stream", data);
            }
            return;
        }
        byte[] body = read(exchange.getRequestBody());
        JSONObject request;
        if (path.equals("/im/upload")) {
            request = new JSONObject();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } else {
            request = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject();
        String accid = request == null ? null : request.getString("accid");
        if (path.equals("/im/send") && request != null && request.getJSONObject("msg") != null) {
            // read before taking this side's lock: the backend takes its store's lock first
            request.getJSONObject("msg").put("fromNick", nick(accid));
        }
        synchronized (ImSide.class) {
            String token = accid == null ? null : tokens.get(accid);
            if (token == null || !token.equals(request.getString("token"))) {
                reply.put("code", 302);
                reply.put("message", "token refused");
            } else {
                reply.put("code", 0);
                answer(path, accid, request, body, reply);
            }
        }
        send(exchange, "application/json; charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(String path, String accid, JSONObject request, byte[] body, JSONObject reply) {
        if (path.equals("/im/login")) {
            reply.put("friends", new JSONArray(new ArrayList<Object>(friendsOf(accid))));
        } else if (path.equals("/im/send")) {
            JSONObject message = request.getJSONObject("msg");
            if (message == null || message.getString("to") == null || message.getString("uuid") == null) {
                reply.put("code", 1);
            } else {
                store(accid, message);
            }
        } else if (path.equals("/im/poll")) {
            long after = request.getLongValue("after");
            JSONArray list = new JSONArray();
            for (JSONObject message : messages) {
                if (message.getLongValue("seq") > after
                        && (accid.equals(message.getString("from")) || accid.equals(message.getString("to")))) {
                    list.add(message);
                }
            }
            reply.put("messages", list);
            reply.put("last", seq);
            reply.put("unread", new JSONObject(new HashMap<String, Object>(counts(accid))));
            List<JSONObject> queue = notifications.remove(accid);
            reply.put("notifications", queue == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(queue)));
        } else if (path.equals("/im/read")) {
            counts(accid).remove(request.getString("partner"));
        } else if (path.equals("/im/notify")) {
            notify(accid, request.getString("to"), request.getString("content"));
        } else if (path.equals("/im/friend/add")) {
            String friend = request.getString("friend");
            friendsOf(accid).add(friend);
            friendsOf(friend).add(accid);
        } else if (path.equals("/im/upload")) {
            String name = UUID.randomUUID().toString().replace("-", "");
            files.put(name, body);
            reply.put("url", "im/file/" + name);
        } else {
            reply.put("code", 1);
            reply.put("message", "unknown " + path);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            data.write(buffer, 0, n);
        }
        return data.toByteArray();
    }

    private static void send(HttpExchange exchange, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
