// Part of the stand-in server (see Server): HaiQi bus tickets (HaiQi/CarTicketService) and the
// order forms of Service/OrderService.asmx.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Start stations (with their cities) and routes come from the seed. A route runs at its times on
 * each of the next PRESALE_DAYS days; a departure's schedule_id is route × 10000 + day × 100 + time,
 * and each keeps its seats. Orders are order_type 0, business type "HQ"; paid orders can be given
 * their tickets (state 4) or moved to another departure of the same route.
 */
class HaiQi {
    static final int PRESALE_DAYS = 7;
    /** The key the app's updateOrder form is sealed with. */
    private static final String FORM_KEY = "DES_KEY_PLACEHOLDER";
    private final Server server;
    private final JsonObject seed;
    private final Map<Integer, Integer> seatsTaken = new HashMap<Integer, Integer>();

    HaiQi(Server server) {
        this.server = server;
        this.seed = server.seed.getAsJsonObject("haiqi");
        String p = "HaiQi/CarTicketService.axd?op=";
        server.op(p + "getstartcities", r -> {
            JsonArray cities = new JsonArray();
            for (String city : cities(true, null)) {
                cities.add(city(city));
            }
            return Customers.with(Server.ok(), "city_list", cities);
        });
        server.op(p + "getstartstations", r -> Customers.with(Server.ok(), "station_list", seed.get("stations")));
        server.op(p + "getinnerendstations", r -> {
            JsonArray stations = new JsonArray();
            for (JsonElement route : seed.getAsJsonArray("routes")) {
                if (Server.string(route.getAsJsonObject(), "ride_station_id").equals(Server.string(r, "start_station_id"))) {
                    JsonObject station = new JsonObject();
                    station.add("station_id", route.getAsJsonObject().get("reach_station_id"));
                    station.add("station_name", route.getAsJsonObject().get("reach_station_name"));
                    stations.add(station);
                }
            }
            return Customers.with(Server.ok(), "station_list", stations);
        });
        server.op(p + "getouterendcities", r -> {
            JsonArray cities = new JsonArray();
            for (String city : cities(false, Server.string(r, "start_city_name"))) {
                cities.add(city(city));
            }
            return Customers.with(Server.ok(), "city_list", cities);
        });
        server.op(p + "getstationdates", r -> Customers.with(Server.ok(), "date_list", Server.nextDays(PRESALE_DAYS)));
        server.op(p + "getcitydates", r -> Customers.with(Server.ok(), "date_list", Server.nextDays(PRESALE_DAYS)));
        server.op(p + "getschedulelist", r -> schedules(r, "ride_station_id", "reach_station_id"));
        server.op(p + "getcityschedulelist", r -> schedules(r, "start_city_name", "end_city_name"));
        server.op(p + "getscheduledetail", r -> {
            JsonObject schedule = schedule((int) Server.number(r, "schedule_id"));
            return schedule == null ? Server.error(4, "班次不存在") : Customers.with(Server.ok(), "schedule_info", schedule);
        });
        server.op(p + "addorder", this::addOrder);
        server.op(p + "ordercancel", r -> {
            JsonObject order = order(r);
            if (order == null || Server.number(order, "order_state") != 0) {
                return Server.error(7, "订单已支付或已取消，无法取消");
            }
            server.customers.cancel(order);
            return Server.ok();
        });
        server.op(p + "outticket", r -> {
            JsonObject order = order(r);
            if (order == null || Server.number(order, "order_state") != 2) {
                return Server.error(7, "订单未支付，无法出票");
            }
            Customers.setState(order, 4, "已出票");
            return paid(order);
        });
        server.op(p + "getchangeschedules", r -> {
            JsonObject order = order(r);
            if (order == null) {
                return Server.error(4, "订单不存在");
            }
            JsonObject now = schedule((int) Server.number(order.getAsJsonObject("order_details"), "schedule_id"));
            JsonObject query = new JsonObject();
            query.add("ride_station_id", now.get("ride_station_id"));
            query.add("reach_station_id", now.get("reach_station_id"));
            query.add("ride_date", r.get("ride_date"));
            return schedules(query, "ride_station_id", "reach_station_id");
        });
        server.op(p + "changeticket", this::change);
        server.op("Service/OrderService.asmx/TicketAlert", r -> {
            JsonObject order = order(Server.string(r, "orderID"));
            if (order == null) {
                return Server.error(4, "订单不存在");
            }
            order.getAsJsonObject("order_details").addProperty("alert", true);
            return Server.ok();
        });
        server.op("Service/OrderService.asmx/UpdateOrder", this::updateOrder);
        server.customers.onCancel.put("HQ", order -> release(order));
    }

    private static JsonObject city(String name) {
        JsonObject city = new JsonObject();
        city.addProperty("city_name", name);
        return city;
    }

    /** The ride cities, or the reach cities from one ride city, each once. */
    private java.util.Set<String> cities(boolean ride, String from) {
        java.util.Set<String> cities = new java.util.LinkedHashSet<String>();
        for (JsonElement route : seed.getAsJsonArray("routes")) {
            JsonObject r = route.getAsJsonObject();
            if (ride) {
                cities.add(Server.string(r, "ride_city_name"));
            } else if (Server.string(r, "ride_city_name").equals(from)) {
                cities.add(Server.string(r, "reach_city_name"));
            }
        }
        return cities;
    }

    /** A departure by its id, with the seats it has left; null when there is none. */
    private JsonObject schedule(int scheduleId) {
        JsonArray routes = seed.getAsJsonArray("routes");
        int r = scheduleId / 10000 - 1, d = scheduleId / 100 % 100, t = scheduleId % 100;
        if (r < 0 || r >= routes.size() || d >= PRESALE_DAYS) {
            return null;
        }
        JsonObject route = routes.get(r).getAsJsonObject();
        JsonArray times = route.getAsJsonArray("times");
        if (t >= times.size()) {
            return null;
        }
        JsonObject schedule = new JsonObject();
        schedule.addProperty("schedule_id", scheduleId);
        schedule.addProperty("schedule_no", "HQ" + scheduleId);
        schedule.addProperty("ride_date", Server.day(d));
        schedule.add("ride_time", times.get(t));
        for (String field : new String[]{"ride_station_id", "ride_station_name", "reach_station_id", "reach_station_name", "tik_price"}) {
            schedule.add(field, route.get(field));
        }
        schedule.addProperty("leave_seats", Server.number(route, "seats") - seatsTaken.getOrDefault(scheduleId, 0));
        return schedule;
    }

    /** The departures of a day between two stations (or cities), by the request's two fields. */
    private JsonObject schedules(JsonObject request, String rideField, String reachField) {
        boolean byCity = rideField.startsWith("start_city");
        JsonArray list = new JsonArray();
        JsonArray routes = seed.getAsJsonArray("routes");
        for (int r = 0; r < routes.size(); r++) {
            JsonObject route = routes.get(r).getAsJsonObject();
            if (!Server.string(route, byCity ? "ride_city_name" : "ride_station_id").equals(Server.string(request, rideField))
                    || !Server.string(route, byCity ? "reach_city_name" : "reach_station_id").equals(Server.string(request, reachField))) {
                continue;
            }
            for (int d = 0; d < PRESALE_DAYS; d++) {
                if (!Server.day(d).equals(Server.string(request, "ride_date"))) {
                    continue;
                }
                for (int t = 0; t < route.getAsJsonArray("times").size(); t++) {
                    list.add(schedule((r + 1) * 10000 + d * 100 + t));
                }
            }
        }
        return Customers.with(Server.ok(), "schedule_list", list);
    }

    private JsonObject order(JsonObject request) {
        return order(Server.string(request, "order_id"));
    }

    /** A HaiQi order by its id; null for none or another business's. */
    private JsonObject order(String orderId) {
        JsonObject order = server.customers.order(orderId);
        return order != null && "HQ".equals(Server.string(order, "busi_type")) ? order : null;
    }

    private static JsonObject paid(JsonObject order) {
        JsonObject result = Server.ok();
        result.add("order_id", order.get("order_id"));
        result.add("order_price", order.get("order_price"));
        return result;
    }

    private JsonObject addOrder(JsonObject request) {
        JsonObject info = request.getAsJsonObject("order_info");
        int scheduleId = (int) Server.number(info, "schedule_id");
        JsonObject schedule = schedule(scheduleId);
        if (schedule == null) {
            return Server.error(4, "班次不存在");
        }
        int count = Math.max(1, info.has("passenger_ids") ? info.getAsJsonArray("passenger_ids").size() : 0);
        if (Server.number(schedule, "leave_seats") < count) {
            return Server.error(5, "余票不足");
        }
        seatsTaken.put(scheduleId, seatsTaken.getOrDefault(scheduleId, 0) + count);
        JsonObject details = new JsonObject();
        details.addProperty("schedule_id", scheduleId);
        details.addProperty("tik_count", count);
        JsonObject order = server.customers.addOrder((int) Server.number(info, "customer_id"), 0, "HQ",
                Server.string(schedule, "ride_station_name") + " 至 " + Server.string(schedule, "reach_station_name"),
                Server.decimal(schedule, "tik_price") * count, details);
        return paid(order);
    }

    private void release(JsonObject order) {
        JsonObject details = order.getAsJsonObject("order_details");
        int scheduleId = (int) Server.number(details, "schedule_id");
        seatsTaken.put(scheduleId, seatsTaken.getOrDefault(scheduleId, 0) - (int) Server.number(details, "tik_count"));
    }

    private JsonObject change(JsonObject request) {
        JsonObject order = order(request);
        if (order == null || Server.number(order, "order_state") != 2) {
            return Server.error(7, "订单未支付，无法改签");
        }
        JsonObject details = order.getAsJsonObject("order_details");
        JsonObject now = schedule((int) Server.number(details, "schedule_id"));
        JsonObject next = schedule((int) Server.number(request, "schedule_id"));
        if (next == null || !Server.string(next, "ride_station_id").equals(Server.string(now, "ride_station_id"))
                || !Server.string(next, "reach_station_id").equals(Server.string(now, "reach_station_id"))) {
            return Server.error(4, "班次不存在或不是同一线路");
        }
        if (Server.number(next, "leave_seats") < Server.number(details, "tik_count")) {
            return Server.error(5, "余票不足");
        }
        release(order);
        details.add("schedule_id", next.get("schedule_id"));
        int scheduleId = (int) Server.number(next, "schedule_id");
        seatsTaken.put(scheduleId, seatsTaken.getOrDefault(scheduleId, 0) + (int) Server.number(details, "tik_count"));
        return Server.ok();
    }

    /** The pay notice form: oid, result and tradeid sealed with the form key (DES, ECB, Base64). */
    private JsonObject updateOrder(JsonObject request) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(FORM_KEY.getBytes(StandardCharsets.UTF_8))));
        String form = new String(cipher.doFinal(Base64.getMimeDecoder().decode(
                java.net.URLDecoder.decode(Server.string(request, "val"), "UTF-8"))), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        JsonObject order = order(fields.get("oid"));
        if (order == null || Server.number(order, "order_state") != 0) {
            return Server.error(7, "订单不存在或不是待支付");
        }
        Customers.setState(order, 2, "已支付");
        order.getAsJsonObject("order_details").addProperty("trade_id", fields.get("tradeid"));
        return Server.ok();
    }
}
