/*
 * Stand-in for the inventory server: we do not have the real server, so this small loopback HTTP
 * server plays its part for the app's tests (Robolectric, same JVM) and for the start program.
 * It answers POST /inv_api/api/inventory_ctrl/<endpoint> with JSON as API.md (../shared/ from the
 * project root) describes the contract the app reads, and GET /files/<name> with the challan
 * documents it names.
 * Every answer is computed from the state (warehouses, products, users, events with their required
 * items, challans with their lines and receipts) loaded from seed.json; nothing is canned.
 *
 * Rules of the stand-in (the app side may rely on them):
 * - Challan kinds: W = warehouse to event (item_status "O"), R = event back to warehouse (return,
 *   item_status "I"), T = event to another event (transfer, item_status "O").
 * - Remaining to send (§3) per event x product x warehouse = required - what the event's W challans
 *   carry. Event status: "0" no W challan, "2" nothing left to send and every W challan FL, else "1".
 *   The warehouse lists: pending (§1) = status "0"/"1", completed (§2) = status "2".
 * - Held at an event per product x warehouse = what its received incoming challans (W and T, once
 *   the event's manager received them) brought - what its R and T challans take (sending + used).
 * - An event is completed for its manager (§12 vs §13, and no transfer target in §23) when its
 *   status is "2", every incoming challan is received and it holds nothing any more.
 * - Lists of challans are in creation order (oldest first). A received challan can be neither
 *   updated nor deleted. Ids, quantities and dates are JSON strings; quantities are written
 *   without a trailing ".0".
 */
package inventoryserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InventoryServer {

    static final String API = "/inv_api/api/inventory_ctrl/";
    static final String W = "W", R = "R", T = "T";
    /** Receipt key of the receiving event's manager; return challans use the warehouse id. */
    static final String EVENT_SIDE = "event";
    static final double EPS = 1e-6;
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---------------------------------------------------------------- state

    static final class Warehouse { String id, name; }
    static final class Product { String id, name, unit; }
    static final class User { String id, userName, password, name, roleId, role, houseId; boolean active; }
    static final class Need { String proId, houseId; double qty; }
    static final class Event {
        String id, name, venue, start, end, managerId;
        final List<Need> needs = new ArrayList<>();
    }
    static final class Line {
        String proId, houseId, cppd, remark = "";
        double qty, used;
        Line(String proId, String houseId, String cppd) { this.proId = proId; this.houseId = houseId; this.cppd = cppd; }
    }
    static final class Receipt { String userId, remark, date; }
    static final class Challan {
        String id, cppd, kind, fromEvent = "", toEvent = "", creatorId, driver, mobile, vehicle, submitDate, load, eway = "";
        List<Line> lines = new ArrayList<>();
        final Map<String, Receipt> receipts = new HashMap<>();

        Line line(String pro, String house) {
            for (Line l : lines) if (l.proId.equals(pro) && l.houseId.equals(house)) return l;
            return null;
        }
    }

    /** A refusal: the endpoint answers {"status":"Failed","message":...}. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Refused(String m) { super(m); }
    }

    interface Endpoint { JSONObject call(JSONObject req, User user) throws Exception; }

    private final Map<String, Warehouse> warehouses = new LinkedHashMap<>();
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Event> events = new LinkedHashMap<>();
    private final Map<String, Challan> challans = new LinkedHashMap<>(); // creation order
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private int nextChallanId = 1, nextCppd = 5001;
    private HttpServer http;
    private ExecutorService executor;

    // ---------------------------------------------------------------- public API

    /** Starts on 127.0.0.1:port (0 = any free port) with a fresh state from the seed file. */
    public static InventoryServer start(int port) throws IOException {
        InventoryServer s = new InventoryServer();
        String seed = System.getProperty("inventory.seed", "stubs/inventory-server/seed.json");
        try {
            s.load(new JSONObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) { // JSONException (checked on Android, unchecked elsewhere) or a bad reference
            throw new IOException("Bad seed file " + seed + ": " + e.getMessage(), e);
        }
        s.routes();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "inventory-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** For tests: (de)activate a user while the app is logged in. */
    public synchronized void setActive(String userName, boolean active) {
        User u = byUserName(userName);
        if (u == null) throw new IllegalArgumentException("No user " + userName);
        u.active = active;
    }

    public static void main(String[] args) throws Exception {
        InventoryServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Inventory stand-in server on " + s.url() + API + "<endpoint>");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    private void load(JSONObject seed) throws JSONException {
        JSONArray a = seed.getJSONArray("warehouses");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Warehouse w = new Warehouse();
            w.id = o.getString("id");
            w.name = o.getString("name");
            warehouses.put(w.id, w);
        }
        a = seed.getJSONArray("products");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Product p = new Product();
            p.id = o.getString("id");
            p.name = o.getString("name");
            p.unit = o.getString("unit");
            products.put(p.id, p);
        }
        a = seed.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = new User();
            u.id = o.getString("id");
            u.userName = o.getString("user_name");
            u.password = o.getString("password");
            u.name = o.getString("name");
            u.roleId = o.getString("user_role_id");
            u.role = o.getString("user_role");
            u.houseId = o.optString("ware_house_id", "");
            u.active = o.optBoolean("active", true);
            if (!u.houseId.isEmpty()) warehouse(u.houseId);
            users.put(u.id, u);
        }
        a = seed.getJSONArray("events");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Event e = new Event();
            e.id = o.getString("id");
            e.name = o.getString("name");
            e.venue = o.getString("venue");
            e.start = o.getString("start_date");
            e.end = o.getString("end_date");
            e.managerId = o.getString("manager_id");
            user(e.managerId);
            JSONArray req = o.getJSONArray("required");
            for (int j = 0; j < req.length(); j++) {
                JSONObject r = req.getJSONObject(j);
                Need n = new Need();
                n.proId = product(r.getString("pro_id")).id;
                n.houseId = warehouse(r.getString("house_id")).id;
                n.qty = num(r.getString("qty"), "required quantity");
                e.needs.add(n);
            }
            events.put(e.id, e);
        }
        a = seed.optJSONArray("challans");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Challan c = new Challan();
            c.id = o.getString("id");
            c.kind = o.getString("kind");
            c.cppd = nextCppd();
            c.fromEvent = o.optString("from_event", "");
            c.toEvent = o.optString("to_event", "");
            if (!c.fromEvent.isEmpty()) event(c.fromEvent);
            if (!c.toEvent.isEmpty()) event(c.toEvent);
            c.creatorId = user(o.getString("created_by")).id;
            c.driver = o.getString("driver_name");
            c.mobile = o.getString("mobile_no");
            c.vehicle = o.getString("vehicle_no");
            c.submitDate = o.getString("submit_date");
            c.load = o.getString("load_status");
            c.eway = o.optString("eway_bill", "");
            JSONArray items = o.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject it = items.getJSONObject(j);
                Line l = new Line(product(it.getString("pro_id")).id, warehouse(it.getString("house_id")).id, nextCppd());
                l.qty = num(it.getString("qty"), "quantity");
                l.used = num(it.optString("used", "0"), "used quantity");
                l.remark = it.optString("remark", "");
                c.lines.add(l);
            }
            JSONArray rec = o.optJSONArray("receipts");
            for (int j = 0; rec != null && j < rec.length(); j++) {
                JSONObject r = rec.getJSONObject(j);
                Receipt receipt = new Receipt();
                receipt.userId = user(r.getString("user_id")).id;
                receipt.remark = r.getString("remark");
                receipt.date = r.getString("date");
                c.receipts.put(r.getString("side"), receipt);
            }
            challans.put(c.id, c);
            try {
                nextChallanId = Math.max(nextChallanId, Integer.parseInt(c.id) + 1);
            } catch (NumberFormatException ignored) {
                // non-numeric seed ids are allowed; new ids keep counting
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void routes() {
        endpoints.put("manager_login", (r, u) -> login(r));
        endpoints.put("logout", (r, u) -> ok("Logged out"));
        // warehouse incharge
        endpoints.put("all_event_details", (r, u) -> warehouseEvents(false));
        endpoints.put("all_event_challan_completed_details", (r, u) -> warehouseEvents(true));
        endpoints.put("event_all_product_details", this::toSend);
        endpoints.put("delivery_challan_product_details", this::createWarehouseChallan);
        endpoints.put("created_pending_challan_list_details", (r, u) -> challanList(event(str(r, "event_id")), W, u));
        endpoints.put("delete_challan", (r, u) -> delete(r, u, W));
        endpoints.put("partial_challan_details_display_view", this::partialDetails);
        endpoints.put("partial_challan_update_details", this::partialUpdate);
        endpoints.put("received_event_list_warehouse", this::returnEvents);
        endpoints.put("delivery_challan_list_against_pending_event_list_warehouse_incharge", this::returnChallans);
        endpoints.put("challan_material_request_received_details_at_warehouse", this::receiveAtWarehouse);
        // manager
        endpoints.put("pending_event_list_site_incharge", (r, u) -> managerEvents(u, false));
        endpoints.put("completed_event_list_site_incharge", (r, u) -> managerEvents(u, true));
        endpoints.put("delivery_challan_list_against_pending_event_list_site_incharge", this::receivedAtEvent);
        endpoints.put("challan_material_request_received_details", this::receiveAtEvent);
        endpoints.put("reverse_challan_event_all_product_details", (r, u) -> holdings(r, u, false));
        endpoints.put("reverse_challan_event_all_product_details_new", (r, u) -> holdings(r, u, false));
        endpoints.put("reverse_challan_event_all_product_details_for_transfer_other_event", (r, u) -> holdings(r, u, true));
        endpoints.put("event_end_pending_delivery_challan_product_details", (r, u) -> createOutgoing(r, u, R));
        endpoints.put("event_end_pending_delivery_challan_product_details_create_challan_transfer_event_item", (r, u) -> createOutgoing(r, u, T));
        endpoints.put("created_pending_challan_list_details_by_manager", (r, u) -> challanList(managed(str(r, "event_id"), u), R, u));
        endpoints.put("created_pending_challan_list_details_by_manager_transfer_sent_list", (r, u) -> challanList(managed(str(r, "event_id"), u), T, u));
        endpoints.put("delete_challan_by_manager", (r, u) -> delete(r, u, R));
        endpoints.put("delete_challan_by_manager_for_transfer", (r, u) -> delete(r, u, T));
        endpoints.put("partial_challan_details_display_view_by_manager", (r, u) -> outgoingDetails(r, u, R));
        endpoints.put("partial_challan_details_display_view_by_manager_for_transfer", (r, u) -> outgoingDetails(r, u, T));
        endpoints.put("partial_challan_update_details_by_manager", (r, u) -> outgoingUpdate(r, u, R));
        endpoints.put("partial_challan_update_details_by_manager_for_transfer", (r, u) -> outgoingUpdate(r, u, T));
        endpoints.put("transfer_event_list_site_incharge", this::transferTargets);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            String name = path.startsWith(API) ? path.substring(API.length()) : "";
            Endpoint ep = endpoints.get(name);
            if (ep == null) {
                send(ex, 404, "application/json", "{\"status\":\"Failed\",\"message\":\"Unknown endpoint\"}");
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            String reply;
            synchronized (this) {
                reply = dispatch(name, ep, body).toString();
            }
            send(ex, 200, "application/json", reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "Stand-in server error: " + e);
        } finally {
            ex.close();
        }
    }

    private JSONObject dispatch(String name, Endpoint ep, String body) throws Exception {
        JSONObject req;
        try {
            req = new JSONObject(body.isEmpty() ? "{}" : body);
        } catch (JSONException e) {
            return failed("The request body is not a JSON object");
        }
        try {
            User u = null;
            if (!name.equals("manager_login")) {
                String id = str(req, "user_id");
                if (id.isEmpty()) id = str(req, "incharge_id");
                u = users.get(id);
                if (u == null) return failed("Unknown user id '" + id + "'");
                if (!u.active) return obj("status", "deactive", "message", "This account is deactivated");
            }
            return ep.call(req, u);
        } catch (Refused r) {
            return failed(r.getMessage());
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    // ---------------------------------------------------------------- session

    private JSONObject login(JSONObject r) throws JSONException {
        String name = str(r, "user_name"), password = r.optString("password", "");
        if (name.isEmpty() || password.isEmpty()) return failed("User name and password are required");
        User u = byUserName(name);
        if (u == null) return failed("No user named " + name);
        if (!u.password.equals(password)) return failed("Wrong password");
        if (!u.active) return failed("This account is deactivated");
        JSONObject o = ok("Login Successful");
        o.put("user_id", u.id);
        o.put("name", u.name);
        o.put("user_role_id", u.roleId);
        o.put("user_role", u.role);
        o.put("ware_house_id", u.houseId);
        return o;
    }

    // ---------------------------------------------------------------- warehouse: events and challans

    private JSONObject warehouseEvents(boolean completedList) throws JSONException {
        JSONArray list = new JSONArray();
        for (Event e : events.values()) {
            String st = status(e);
            if (st.equals("2") != completedList) continue;
            list.put(obj("event_id", e.id, "event_name", e.name, "start_date", e.start, "end_date", e.end,
                    "challan_gen_status", st, "cust_address", e.venue));
        }
        return ok("").put("event_list", list);
    }

    /** §3: what is left to send to the event, rows of every warehouse (rows with 0 left are left out). */
    private JSONObject toSend(JSONObject r, User u) throws JSONException {
        Event e = event(str(r, "event_id"));
        Map<String, Double> sent = sent(e.id, null);
        JSONArray data = new JSONArray();
        for (Need n : e.needs) {
            double left = n.qty - get(sent, key(n.proId, n.houseId));
            if (left <= EPS) continue;
            data.put(obj("item_required", product(n.proId).name, "remaning_qty", fmt(left), "item_unit", product(n.proId).unit,
                    "item_warehouse", warehouse(n.houseId).name, "pro_id", n.proId, "house_id", n.houseId));
        }
        return eventHeader(ok(""), e).put("event_status", status(e)).put("data", data);
    }

    private JSONObject createWarehouseChallan(JSONObject r, User u) throws JSONException {
        Event e = event(str(r, "event_id"));
        String load = loadStatus(r);
        List<Line> lines = warehouseLines(r, e, u, null);
        Challan c = newChallan(W, u, r);
        c.toEvent = e.id;
        c.load = load;
        c.lines = lines;
        return ok("Challan " + c.id + " created for " + e.name);
    }

    /**
     * The non-zero lines of a warehouse challan's item_data, checked against what is left to send
     * (not counting {@code self}, the challan being updated). A warehouse incharge may change only
     * the lines of his own warehouse.
     */
    private List<Line> warehouseLines(JSONObject r, Event e, User u, Challan self) throws JSONException {
        Map<String, Double> sentByOthers = sent(e.id, self);
        Map<String, Line> out = new LinkedHashMap<>();
        JSONArray items = items(r);
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            String pro = str(it, "pro_id"), house = str(it, "house_id");
            double q = num(it.optString("item_assigned_qty", ""), "assigned quantity");
            Line old = self == null ? null : self.line(pro, house);
            if (!u.houseId.isEmpty() && !u.houseId.equals(house) && Math.abs(q - (old == null ? 0 : old.qty)) > EPS)
                throw new Refused("Only items of your own warehouse can be assigned");
            if (q <= EPS) continue;
            if (need(e, pro, house) == null)
                throw new Refused(product(pro).name + " from " + warehouse(house).name + " is not required by " + e.name);
            out.computeIfAbsent(key(pro, house), k -> new Line(pro, house, old != null ? old.cppd : null)).qty += q;
        }
        if (out.isEmpty()) throw new Refused("All assigned quantities are zero");
        for (Line l : out.values()) {
            double left = need(e, l.proId, l.houseId).qty - get(sentByOthers, key(l.proId, l.houseId));
            if (l.qty > left + EPS)
                throw new Refused("Assigned " + fmt(l.qty) + " of " + product(l.proId).name + " is more than the " + fmt(left) + " left to send");
        }
        return withIds(out);
    }

    /** §5, §19, §24: the challans of one kind that the event receives (W) or sends (R, T). */
    private JSONObject challanList(Event e, String kind, User u) throws JSONException {
        JSONArray data = new JSONArray();
        for (Challan c : challans.values()) {
            if (c.kind.equals(kind) && e.id.equals(kind.equals(W) ? c.toEvent : c.fromEvent)) data.put(challanJson(c));
        }
        return ok("").put("data", data);
    }

    private JSONObject challanJson(Challan c) throws JSONException {
        boolean out = !c.kind.equals(W);
        JSONArray items = new JSONArray();
        for (Line l : c.lines) {
            JSONObject it = obj("item_name", product(l.proId).name, "item_unit", product(l.proId).unit,
                    "warehouse_name", warehouse(l.houseId).name, "item_assigned_qty", fmt(l.qty), "house_id", l.houseId,
                    "pro_id", l.proId, "delete_status", "0", "c_p_p_d_id", l.cppd);
            if (out) it.put("event_item_return_used_damage_qty", fmt(l.used)).put("event_item_return_remark", l.remark);
            items.put(it);
        }
        JSONObject o = obj("id", c.id, "c_p_p_d_id", c.cppd, "challan_created_by", user(c.creatorId).name,
                "house_incharge_id", c.creatorId, "driver_name", c.driver, "mobile_no", c.mobile, "vehicle_no", c.vehicle,
                "submit_date", c.submitDate, "challan_vechile_load_status", c.load,
                "challan_supply_type_status", c.kind.equals(R) ? "I" : "O", "eway_bill_status", c.eway.isEmpty() ? "0" : "1",
                "house_id", String.join(",", houses(c)), "delivery_challan_file_path", url() + "/files/delivery_challan_" + c.id + ".txt",
                "eway_bill_file_path", c.eway.isEmpty() ? "" : url() + "/files/eway_bill_" + c.id + ".txt",
                "event_id", c.kind.equals(W) ? c.toEvent : c.fromEvent, "received", c.receipts.isEmpty() ? "0" : "1",
                "item_list", items);
        if (c.kind.equals(T)) o.put("sending_to_event_id", c.toEvent).put("sending_to_event_name", event(c.toEvent).name);
        return o;
    }

    private JSONObject delete(JSONObject r, User u, String kind) throws JSONException {
        Challan c = challan(str(r, "p_challan_id"), kind);
        if (!kind.equals(W)) managed(c.fromEvent, u);
        checkEvent(r, c);
        if (!c.receipts.isEmpty()) throw new Refused("Challan " + c.id + " has been received and cannot be deleted");
        challans.remove(c.id);
        return ok("Challan " + c.id + " deleted");
    }

    /** §7: the challan's lines and the event's other rows still to send, bounded by what is left. */
    private JSONObject partialDetails(JSONObject r, User u) throws JSONException {
        Challan c = challan(str(r, "challan_id"), W);
        checkEvent(r, c);
        Event e = event(c.toEvent);
        Map<String, Double> sentByOthers = sent(e.id, c);
        JSONArray list = new JSONArray();
        for (Need n : e.needs) {
            Line l = c.line(n.proId, n.houseId);
            double left = n.qty - get(sentByOthers, key(n.proId, n.houseId));
            if (l == null && left <= EPS) continue;
            list.put(obj("item_name", product(n.proId).name, "qty_required", fmt(left), "item_assigned_qty", fmt(l == null ? 0 : l.qty),
                    "item_unit", product(n.proId).unit, "warehouse_name", warehouse(n.houseId).name, "product_id", n.proId,
                    "ware_house_id", n.houseId, "c_p_p_d_id", l == null ? "0" : l.cppd));
        }
        return ok("").put("item_list", list);
    }

    private JSONObject partialUpdate(JSONObject r, User u) throws JSONException {
        Challan c = challan(str(r, "challan_id"), W);
        checkEvent(r, c);
        if (!c.receipts.isEmpty()) throw new Refused("Challan " + c.id + " has been received and cannot be changed");
        String load = loadStatus(r);
        c.lines = warehouseLines(r, event(c.toEvent), u, c);
        c.load = load;
        updateTrip(c, r);
        return ok("Challan " + c.id + " updated");
    }

    // ---------------------------------------------------------------- warehouse: returns received

    private String userHouse(JSONObject r, User u, String field) {
        String h = str(r, field);
        return h.isEmpty() ? u.houseId : h;
    }

    private JSONObject returnEvents(JSONObject r, User u) throws JSONException {
        String house = userHouse(r, u, "user_ware_house_id");
        Set<String> ids = new LinkedHashSet<>();
        for (Challan c : challans.values()) if (c.kind.equals(R) && houses(c).contains(house)) ids.add(c.fromEvent);
        JSONArray list = new JSONArray();
        for (Event e : events.values()) if (ids.contains(e.id)) list.put(eventRow(e));
        return ok("").put("event_list", list);
    }

    private JSONObject returnChallans(JSONObject r, User u) throws JSONException {
        Event e = event(str(r, "event_id"));
        String house = userHouse(r, u, "house_id");
        Map<String, Double> held = held(e.id), received = receivedAt(e.id);
        JSONArray list = new JSONArray();
        for (Challan c : challans.values()) {
            if (!c.kind.equals(R) || !c.fromEvent.equals(e.id) || !houses(c).contains(house)) continue;
            Receipt rc = c.receipts.get(house);
            JSONArray data = new JSONArray();
            for (Line l : c.lines) {
                if (!l.houseId.equals(house)) continue;
                String k = key(l.proId, l.houseId);
                data.put(obj("item_required", product(l.proId).name, "item_warehouse", warehouse(l.houseId).name,
                        "assigned", fmt(l.qty), "item_unit", product(l.proId).unit, "event_item_return_used_damage_qty", fmt(l.used),
                        "item_balance_qty", fmt(get(held, k)), "item_available", fmt(get(held, k)),
                        "item_required_qty", fmt(get(received, k)), "event_item_return_remark", l.remark, "pro_id", l.proId,
                        "house_id", l.houseId));
            }
            JSONObject o = eventRow(e).put("del_id", "R" + c.id + "-W" + house);
            receivedRow(o, c).put("status", rc == null ? "0" : "1")
                    .put("material_received_house_incharge_name", rc == null ? "" : user(rc.userId).name)
                    .put("material_received_incharge_id", rc == null ? "" : rc.userId)
                    .put("material_remark_by_house_incharge", rc == null ? "" : rc.remark)
                    .put("received_date", rc == null ? "" : rc.date)
                    .put("received_status", rc == null ? "Not Received" : "Received")
                    .put("house_id", house).put("challan_type", "Return from " + e.name).put("data", data);
            list.put(o);
        }
        return ok("").put("challan_list", list);
    }

    private JSONObject receiveAtWarehouse(JSONObject r, User u) throws JSONException {
        Challan c = challan(str(r, "p_challan_id"), R);
        checkEvent(r, c);
        String house = userHouse(r, u, "house_id");
        if (!houses(c).contains(house)) throw new Refused("Challan " + c.id + " brings nothing to your warehouse");
        return receive(c, house, r, u);
    }

    private JSONObject receive(Challan c, String side, JSONObject r, User u) throws JSONException {
        if (c.receipts.containsKey(side)) throw new Refused("Challan " + c.id + " is already received");
        String remark = r.optString("remark", "");
        if (remark.trim().isEmpty()) throw new Refused("A remark is required");
        Receipt rc = new Receipt();
        rc.userId = u.id;
        rc.remark = remark;
        rc.date = dateTime(str(r, "received_date"));
        c.receipts.put(side, rc);
        return ok("Challan " + c.id + " received");
    }

    // ---------------------------------------------------------------- manager: events and receipts

    private JSONObject managerEvents(User u, boolean completedList) throws JSONException {
        JSONArray list = new JSONArray();
        for (Event e : events.values()) {
            if (e.managerId.equals(u.id) && completed(e) == completedList) list.put(eventRow(e));
        }
        return ok("").put("event_list", list);
    }

    /** §14: the challans coming to the event (from warehouses and from other events). */
    private JSONObject receivedAtEvent(JSONObject r, User u) throws JSONException {
        Event e = managed(str(r, "event_id"), u);
        boolean any = false, allReceived = true;
        String fromOther = "";
        JSONArray list = new JSONArray();
        for (Challan c : challans.values()) {
            if (!c.toEvent.equals(e.id)) continue;
            Receipt rc = c.receipts.get(EVENT_SIDE);
            any = true;
            allReceived &= rc != null;
            if (rc != null && c.kind.equals(T) && fromOther.isEmpty()) fromOther = c.fromEvent;
            JSONArray data = new JSONArray();
            for (Line l : c.lines) {
                data.put(obj("item_required", product(l.proId).name, "item_warehouse", warehouse(l.houseId).name,
                        "assigned", fmt(l.qty), "item_unit", product(l.proId).unit, "pro_id", l.proId, "house_id", l.houseId));
            }
            JSONObject o = eventRow(e).put("del_id", "R" + c.id + "-E");
            receivedRow(o, c).put("status", rc == null ? "0" : "1")
                    .put("material_received_manager_name", rc == null ? "" : user(rc.userId).name)
                    .put("material_received_manager_id", rc == null ? "" : rc.userId)
                    .put("material_received_remark", rc == null ? "" : rc.remark)
                    .put("received_date", rc == null ? "" : rc.date)
                    .put("challan_type", c.kind.equals(T) ? "Transfer from " + event(c.fromEvent).name : "From warehouse")
                    .put("data", data);
            list.put(o);
        }
        return ok("").put("event_manager_return_challan_permission", any && allReceived ? "1" : "0")
                .put("received_item_from_other_event_id", fromOther).put("challan_list", list);
    }

    private JSONObject receiveAtEvent(JSONObject r, User u) throws JSONException {
        Event e = managed(str(r, "event_id"), u);
        Challan c = challans.get(str(r, "p_challan_id"));
        if (c == null || !c.toEvent.equals(e.id)) throw new Refused("Challan " + str(r, "p_challan_id") + " not found for " + e.name);
        return receive(c, EVENT_SIDE, r, u);
    }

    /** The keys a received-challan row shares between §10 and §14. */
    private JSONObject receivedRow(JSONObject o, Challan c) throws JSONException {
        return o.put("p_challan_id", c.id).put("doc_no", "DC-" + c.id).put("vehicle_no", c.vehicle)
                .put("driver_name", c.driver).put("mobile_no", c.mobile).put("submit_date", c.submitDate)
                .put("eway_challan_upload_status", c.eway.isEmpty() ? "0" : "1")
                .put("e_way_bill_file", c.eway.isEmpty() ? "" : url() + "/files/eway_bill_" + c.id + ".txt");
    }

    // ---------------------------------------------------------------- manager: returns and transfers

    /** §16, §17 and the transfer screen's load: what the event holds now, item by item. */
    private JSONObject holdings(JSONObject r, User u, boolean forTransfer) throws JSONException {
        Event e = managed(str(r, "event_id"), u);
        JSONObject o = ok("");
        if (forTransfer) {
            Event to = transferTarget(e, str(r, "transfer_to_event_id"));
            o.put("transfer_to_event_id", to.id).put("transfer_to_event_name", to.name);
        }
        Map<String, Double> held = held(e.id), received = receivedAt(e.id);
        JSONArray data = new JSONArray();
        for (Map.Entry<String, Double> h : new TreeMap<>(held).entrySet()) {
            if (h.getValue() <= EPS) continue;
            String[] k = h.getKey().split("\\|");
            data.put(obj("item_required", product(k[0]).name, "received_at_event", fmt(get(received, h.getKey())),
                    "item_unit", product(k[0]).unit, "item_warehouse", warehouse(k[1]).name, "pro_id", k[0], "house_id", k[1],
                    "item_available", fmt(h.getValue())));
        }
        return eventHeader(o, e).put("event_status", status(e)).put("data", data);
    }

    private Event transferTarget(Event from, String toId) {
        if (toId.isEmpty()) throw new Refused("No event to transfer to");
        Event to = event(toId);
        if (to.id.equals(from.id)) throw new Refused("An event cannot transfer items to itself");
        if (completed(to)) throw new Refused(to.name + " is completed and takes no more items");
        return to;
    }

    /** §18 (return to the warehouses) and the transfer challan to another event. */
    private JSONObject createOutgoing(JSONObject r, User u, String kind) throws JSONException {
        String fromId = str(r, "sending_from_event_id");
        Event e = managed(fromId.isEmpty() ? str(r, "event_id") : fromId, u);
        Event to = kind.equals(T) ? transferTarget(e, str(r, "sending_to_event_id")) : null;
        List<Line> lines = outgoingLines(r, e, null);
        Challan c = newChallan(kind, u, r);
        c.fromEvent = e.id;
        c.toEvent = to == null ? "" : to.id;
        c.load = "FL";
        c.lines = lines;
        return ok("Challan " + c.id + (to == null ? " created to return items of " + e.name : " created to transfer items to " + to.name));
    }

    /** Non-zero lines of a return/transfer item_data: sending + used must fit in what the event holds. */
    private List<Line> outgoingLines(JSONObject r, Event e, Challan self) throws JSONException {
        Map<String, Double> held = held(e.id);
        Map<String, Line> out = new LinkedHashMap<>();
        JSONArray items = items(r);
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            String pro = str(it, "pro_id"), house = str(it, "house_id");
            double s = num(it.optString("sending_qty", ""), "sending quantity"), used = num(it.optString("used_qty", ""), "used quantity");
            if (s <= EPS && used <= EPS) continue;
            product(pro);
            warehouse(house);
            Line old = self == null ? null : self.line(pro, house);
            Line l = out.computeIfAbsent(key(pro, house), k -> new Line(pro, house, old != null ? old.cppd : null));
            l.qty += s;
            l.used += used;
            l.remark = it.optString("remarks", "");
        }
        if (out.isEmpty()) throw new Refused("All sending and used quantities are zero");
        for (Line l : out.values()) {
            Line old = self == null ? null : self.line(l.proId, l.houseId);
            double avail = get(held, key(l.proId, l.houseId)) + (old == null ? 0 : old.qty + old.used);
            if (l.qty + l.used > avail + EPS)
                throw new Refused("Sending and used " + fmt(l.qty + l.used) + " of " + product(l.proId).name + " from "
                        + warehouse(l.houseId).name + " is more than the " + fmt(avail) + " at " + e.name);
        }
        return withIds(out);
    }

    /** §21, §26: the challan's lines; event_received_qty = held now + what this challan takes. */
    private JSONObject outgoingDetails(JSONObject r, User u, String kind) throws JSONException {
        Challan c = challan(str(r, "challan_id"), kind);
        checkEvent(r, c);
        Event e = managed(c.fromEvent, u);
        Map<String, Double> held = held(e.id), received = receivedAt(e.id);
        JSONArray list = new JSONArray();
        for (Line l : c.lines) {
            String k = key(l.proId, l.houseId);
            list.put(obj("item_name", product(l.proId).name, "warehouse_name", warehouse(l.houseId).name,
                    "qty_required", fmt(get(received, k)), "item_balance_qty", fmt(get(held, k)), "item_assigned_qty", fmt(l.qty),
                    "event_received_qty", fmt(get(held, k) + l.qty + l.used), "event_item_return_remark", l.remark,
                    "event_item_return_used_damage_qty", fmt(l.used), "item_unit", product(l.proId).unit, "product_id", l.proId,
                    "ware_house_id", l.houseId, "c_p_p_d_id", l.cppd));
        }
        return ok("").put("item_list", list);
    }

    private JSONObject outgoingUpdate(JSONObject r, User u, String kind) throws JSONException {
        Challan c = challan(str(r, "challan_id"), kind);
        checkEvent(r, c);
        Event e = managed(c.fromEvent, u);
        if (!c.receipts.isEmpty()) throw new Refused("Challan " + c.id + " has been received and cannot be changed");
        c.lines = outgoingLines(r, e, c);
        updateTrip(c, r);
        return ok("Challan " + c.id + " updated");
    }

    /** §23: every other event that is not completed, whoever manages it. */
    private JSONObject transferTargets(JSONObject r, User u) throws JSONException {
        Event own = managed(str(r, "event_id"), u);
        JSONArray list = new JSONArray();
        for (Event e : events.values()) if (!e.id.equals(own.id) && !completed(e)) list.put(eventRow(e));
        return ok("").put("event_list", list);
    }

    // ---------------------------------------------------------------- computed quantities

    static String key(String pro, String house) { return pro + "|" + house; }

    static double get(Map<String, Double> m, String k) {
        Double d = m.get(k);
        return d == null ? 0 : d;
    }

    /** What the event's warehouse challans carry, per product|warehouse (not counting {@code except}). */
    private Map<String, Double> sent(String eventId, Challan except) {
        Map<String, Double> m = new HashMap<>();
        for (Challan c : challans.values()) {
            if (c != except && c.kind.equals(W) && c.toEvent.equals(eventId))
                for (Line l : c.lines) m.merge(key(l.proId, l.houseId), l.qty, Double::sum);
        }
        return m;
    }

    /** What the event has received (incoming W and T challans its manager received). */
    private Map<String, Double> receivedAt(String eventId) {
        Map<String, Double> m = new HashMap<>();
        for (Challan c : challans.values()) {
            if (c.toEvent.equals(eventId) && c.receipts.containsKey(EVENT_SIDE))
                for (Line l : c.lines) m.merge(key(l.proId, l.houseId), l.qty, Double::sum);
        }
        return m;
    }

    /** What the event holds now: received less what its R and T challans take (sending + used). */
    private Map<String, Double> held(String eventId) {
        Map<String, Double> m = receivedAt(eventId);
        for (Challan c : challans.values()) {
            if (!c.kind.equals(W) && c.fromEvent.equals(eventId))
                for (Line l : c.lines) m.merge(key(l.proId, l.houseId), -(l.qty + l.used), Double::sum);
        }
        return m;
    }

    private String status(Event e) {
        boolean any = false, allFull = true;
        for (Challan c : challans.values()) {
            if (c.kind.equals(W) && c.toEvent.equals(e.id)) {
                any = true;
                allFull &= "FL".equals(c.load);
            }
        }
        if (!any) return "0";
        Map<String, Double> sent = sent(e.id, null);
        for (Need n : e.needs) if (n.qty - get(sent, key(n.proId, n.houseId)) > EPS) return "1";
        return allFull ? "2" : "1";
    }

    /** Completed for its manager: all sent in full, every incoming challan received, nothing held. */
    private boolean completed(Event e) {
        if (!status(e).equals("2")) return false;
        for (Challan c : challans.values()) if (c.toEvent.equals(e.id) && !c.receipts.containsKey(EVENT_SIDE)) return false;
        for (double d : held(e.id).values()) if (d > EPS) return false;
        return true;
    }

    // ---------------------------------------------------------------- documents

    private void serveFile(HttpExchange ex, String name) throws IOException {
        String text = null;
        synchronized (this) {
            Matcher m = Pattern.compile("(delivery_challan|eway_bill)_([^/]+)\\.txt").matcher(name);
            Challan c = m.matches() ? challans.get(m.group(2)) : null;
            if (c != null && m.group(1).equals("delivery_challan")) text = document(c, "DELIVERY CHALLAN");
            if (c != null && m.group(1).equals("eway_bill") && !c.eway.isEmpty()) text = document(c, "E-WAY BILL " + c.eway);
        }
        if (text == null) send(ex, 404, "text/plain", "No such file: " + name);
        else send(ex, 200, "text/plain", text);
    }

    /** A plain-text document made from the challan's own data. */
    private String document(Challan c, String title) {
        StringBuilder b = new StringBuilder(title).append("\nChallan No: ").append(c.id).append(" (doc DC-").append(c.id).append(")\n");
        String warehousesText = String.join(" + ", houses(c).stream().map(h -> warehouse(h).name).toArray(String[]::new));
        switch (c.kind) {
            case W: b.append("From: ").append(warehousesText).append("\nTo event: ").append(eventLabel(c.toEvent)); break;
            case R: b.append("From event: ").append(eventLabel(c.fromEvent)).append("\nTo: ").append(warehousesText); break;
            default: b.append("From event: ").append(eventLabel(c.fromEvent)).append("\nTo event: ").append(eventLabel(c.toEvent));
        }
        b.append("\nDate: ").append(c.submitDate).append("\nCreated by: ").append(user(c.creatorId).name)
                .append("\nDriver: ").append(c.driver).append(", mobile ").append(c.mobile).append("\nVehicle: ").append(c.vehicle)
                .append("\nLoad: ").append("FL".equals(c.load) ? "Full Load" : "Partial Load").append("\nItems:\n");
        int i = 1;
        for (Line l : c.lines) {
            Product p = product(l.proId);
            b.append(i++).append(". ").append(p.name).append(" (").append(warehouse(l.houseId).name).append("): ")
                    .append(fmt(l.qty)).append(' ').append(p.unit);
            if (!c.kind.equals(W)) b.append(", used/damaged ").append(fmt(l.used)).append(", remark: ").append(l.remark.trim());
            b.append('\n');
        }
        return b.toString();
    }

    private String eventLabel(String id) {
        Event e = event(id);
        return e.name + ", " + e.venue + " (" + e.start + " to " + e.end + ")";
    }

    // ---------------------------------------------------------------- helpers

    private Challan newChallan(String kind, User u, JSONObject r) {
        Challan c = new Challan();
        c.kind = kind;
        c.creatorId = u.id;
        updateTrip(c, r);
        if (c.driver.isEmpty() || c.mobile.isEmpty() || c.vehicle.isEmpty())
            throw new Refused("Driver name, mobile number and vehicle number are required");
        c.id = String.valueOf(nextChallanId++);
        c.cppd = nextCppd();
        challans.put(c.id, c);
        return c;
    }

    /** Driver, mobile, vehicle (kept when the request leaves them out) and the submit date. */
    private static void updateTrip(Challan c, JSONObject r) {
        if (!str(r, "driver_name").isEmpty() || c.driver == null) c.driver = str(r, "driver_name");
        if (!str(r, "driver_mobile_no").isEmpty() || c.mobile == null) c.mobile = str(r, "driver_mobile_no");
        if (!str(r, "vehicle_no").isEmpty() || c.vehicle == null) c.vehicle = str(r, "vehicle_no");
        c.submitDate = dateTime(str(r, "submit_date"));
    }

    private static String loadStatus(JSONObject r) {
        String load = str(r, "load_status").toUpperCase();
        if (!load.equals("FL") && !load.equals("PL")) throw new Refused("Choose partial load or full load");
        return load;
    }

    private static JSONArray items(JSONObject r) {
        JSONArray a = r.optJSONArray("item_data");
        if (a == null) throw new Refused("item_data is missing");
        return a;
    }

    /** An event the user manages (managers may act only on their own events). */
    private Event managed(String id, User u) {
        Event e = event(id);
        if (!e.managerId.equals(u.id)) throw new Refused(e.name + " is not managed by " + u.name);
        return e;
    }

    private void checkEvent(JSONObject r, Challan c) {
        String ev = str(r, "event_id");
        if (!ev.isEmpty() && !ev.equals(c.toEvent) && !ev.equals(c.fromEvent))
            throw new Refused("Challan " + c.id + " does not belong to event " + ev);
    }

    private Set<String> houses(Challan c) {
        Set<String> s = new LinkedHashSet<>();
        for (Line l : c.lines) s.add(l.houseId);
        return s;
    }

    private Need need(Event e, String pro, String house) {
        for (Need n : e.needs) if (n.proId.equals(pro) && n.houseId.equals(house)) return n;
        return null;
    }

    private JSONObject eventRow(Event e) throws JSONException {
        return obj("event_id", e.id, "event_name", e.name, "event_venue", e.venue,
                "event_start_date", dmy(e.start), "event_end_date", dmy(e.end));
    }

    /** Event header of §3, §16, §17 (dates yyyy-MM-dd). */
    private static JSONObject eventHeader(JSONObject o, Event e) throws JSONException {
        return o.put("event_id", e.id).put("event_name", e.name).put("event_place", e.venue)
                .put("event_start_date", e.start).put("event_end_date", e.end);
    }

    private Event event(String id) {
        Event e = events.get(id);
        if (e == null) throw new Refused("Event '" + id + "' not found");
        return e;
    }

    private Challan challan(String id, String kind) {
        Challan c = challans.get(id);
        if (c == null || !c.kind.equals(kind)) throw new Refused("Challan '" + id + "' not found");
        return c;
    }

    private Product product(String id) {
        Product p = products.get(id);
        if (p == null) throw new Refused("Product '" + id + "' not found");
        return p;
    }

    private Warehouse warehouse(String id) {
        Warehouse w = warehouses.get(id);
        if (w == null) throw new Refused("Warehouse '" + id + "' not found");
        return w;
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) throw new Refused("User '" + id + "' not found");
        return u;
    }

    private User byUserName(String name) {
        for (User u : users.values()) if (u.userName.equals(name)) return u;
        return null;
    }

    private String nextCppd() { return String.valueOf(nextCppd++); }

    /** The accepted lines, new ones given their c_p_p_d_id. */
    private List<Line> withIds(Map<String, Line> lines) {
        for (Line l : lines.values()) if (l.cppd == null) l.cppd = nextCppd();
        return new ArrayList<>(lines.values());
    }

    static String str(JSONObject o, String name) { return o.optString(name, "").trim(); }

    /** A quantity as the app sends it ("3", "2.5", "6.0"); blank counts as 0. */
    static double num(String s, String what) {
        s = s.trim();
        if (s.isEmpty()) return 0;
        try {
            double d = Double.parseDouble(s);
            if (d >= 0 && !Double.isInfinite(d)) return d;
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new Refused("Invalid " + what + " '" + s + "'");
    }

    /** 6.0 -> "6", 2.5 -> "2.5" (rounded to 3 decimals to hide double noise). */
    static String fmt(double d) {
        BigDecimal b = BigDecimal.valueOf(d).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
        return b.signum() == 0 ? "0" : b.toPlainString();
    }

    /** yyyy-MM-dd -> dd/MM/yyyy. */
    static String dmy(String ymd) {
        String[] p = ymd.split("-");
        return p.length == 3 ? p[2] + "/" + p[1] + "/" + p[0] : ymd;
    }

    /** The app's "yyyy-MM-dd HH:mm:ss" when it parses, else now. */
    static String dateTime(String s) {
        try {
            return LocalDateTime.parse(s, DATE_TIME).format(DATE_TIME);
        } catch (RuntimeException e) {
            return LocalDateTime.now().format(DATE_TIME);
        }
    }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject ok(String message) throws JSONException { return obj("status", "OK", "message", message); }

    static JSONObject failed(String message) throws JSONException { return obj("status", "Failed", "message", message); }
}
