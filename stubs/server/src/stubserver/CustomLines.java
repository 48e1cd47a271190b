// Part of the stand-in server (see Server): custom bus (HaiQi/CustomLinesService).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Cities, destination stations and routes come from the seed. A route runs at its times on each
 * day of its pre-sale window (pre_day days from today); each departure ("regular", numbered by
 * route, day and time) keeps its seats. Custom-bus orders are order_type 12, business type 32.
 */
class CustomLines {
    private final Server server;
    private final JsonObject seed;
    private final Map<String, Integer> seatsTaken = new HashMap<String, Integer>();

    CustomLines(Server server) {
        this.server = server;
        this.seed = server.seed.getAsJsonObject("custombus");
        String p = "HaiQi/CustomLinesService.axd?op=";
        server.op(p + "getstartstations", r -> Customers.with(Server.ok(), "data", seed.get("cities")));
        server.op(p + "getendstations", this::endStations);
        server.op(p + "getroutes", this::routes);
        server.op(p + "getroutespass", r -> {
            JsonObject route = route(Server.string(r, "route_id"));
            return route == null ? Server.error(4, "线路不存在") : Customers.with(Server.ok(), "data", stops(route));
        });
        server.op(p + "getroutesregular", this::regulars);
        server.op(p + "getregulardetail", this::regularDetail);
        server.op(p + "addorder", this::addOrder);
        server.op(p + "getorder", this::getOrder);
        server.op(p + "ordercancel", r -> {
            JsonObject order = server.customers.order(Server.string(r, "order_id"));
            if (order == null || Server.number(order, "order_state") != 0) {
                return Server.error(7, "订单已支付或已取消，无法取消");
            }
            server.customers.cancel(order);
            return Server.ok();
        });
        server.customers.onCancel.put("32", order -> seatsTaken.put(Server.string(order.getAsJsonObject("order_details"), "schedule_no"),
                seatsTaken.get(Server.string(order.getAsJsonObject("order_details"), "schedule_no"))
                        - (int) Server.number(order.getAsJsonObject("order_details"), "tik_count")));
    }

    private JsonObject route(String routeId) {
        for (JsonElement route : seed.getAsJsonArray("routes")) {
            if (Server.string(route.getAsJsonObject(), "route_id").equals(routeId)) {
                return route.getAsJsonObject();
            }
        }
        return null;
    }

    /** The stops of a route in order: departure, pass stations, destination. */
    private static JsonArray stops(JsonObject route) {
        JsonArray stops = new JsonArray();
        stops.add(route.get("departure"));
        for (JsonElement stop : route.getAsJsonArray("pass_station")) {
            stops.add(stop);
        }
        stops.add(route.get("destination"));
        return stops;
    }

    private JsonObject endStations(JsonObject request) {
        JsonArray stations = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("routes")) {
            JsonObject route = element.getAsJsonObject();
            JsonObject destination = route.getAsJsonObject("destination");
            if (Server.string(route, "city_code").equals(Server.string(request, "city_code"))) {
                JsonObject station = new JsonObject();
                station.add("station_id", destination.get("station_id"));
                station.add("station_name_short", destination.get("station_short"));
                stations.add(station);
            }
        }
        return Customers.with(Server.ok(), "data", stations);
    }

    /** Whether a day lies in a route's pre-sale window. */
    private static boolean inWindow(JsonObject route, String day) {
        return day.compareTo(Server.day(0)) >= 0 && day.compareTo(Server.day((int) Server.number(route, "pre_day") - 1)) <= 0;
    }

    /** The routes from a city to a destination station on a day. */
    private JsonObject routes(JsonObject request) {
        JsonArray list = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("routes")) {
            JsonObject route = element.getAsJsonObject();
            if (Server.string(route, "city_code").equals(Server.string(request, "start_station_id"))
                    && Server.string(route.getAsJsonObject("destination"), "station_id").equals(Server.string(request, "reach_station_id"))
                    && inWindow(route, Server.string(request, "ride_date"))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"route_id", "route_name", "pre_day", "pass_station"}) {
                    row.add(field, route.get(field));
                }
                row.add("station_id", route.getAsJsonObject("departure").get("station_id"));
                row.add("departure_station_id", route.getAsJsonObject("departure").get("station_id"));
                row.add("departure_station_short", route.getAsJsonObject("departure").get("station_short"));
                row.add("destination_station_id", route.getAsJsonObject("destination").get("station_id"));
                row.add("destination_station_short", route.getAsJsonObject("destination").get("station_short"));
                list.add(row);
            }
        }
        return Customers.with(Server.ok(), "data", list);
    }

    private static String regularNo(JsonObject route, String day, String time) {
        return Server.string(route, "route_id") + day.replace("-", "") + time.replace(":", "");
    }

    private int seatsLeft(JsonObject route, String regularNo) {
        Integer taken = seatsTaken.get(regularNo);
        return (int) Server.number(route, "seats") - (taken == null ? 0 : taken);
    }

    private JsonObject regulars(JsonObject request) {
        JsonObject route = route(Server.string(request, "route_id"));
        String day = Server.string(request, "ride_date");
        if (route == null || !inWindow(route, day)) {
            return Customers.with(Server.ok(), "data", new JsonArray());
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        JsonArray list = new JsonArray();
        for (JsonElement time : route.getAsJsonArray("times")) {
            if ((day + " " + time.getAsString()).compareTo(now) > 0) {
                JsonObject regular = new JsonObject();
                regular.add("ride_time", time);
                regular.addProperty("regular_no", regularNo(route, day, time.getAsString()));
                regular.addProperty("remaining", String.valueOf(seatsLeft(route, regularNo(route, day, time.getAsString()))));
                list.add(regular);
            }
        }
        return Customers.with(Server.ok(), "data", list);
    }

    private JsonObject regularDetail(JsonObject request) {
        JsonObject route = route(Server.string(request, "route_id"));
        String regularNo = Server.string(request, "schedule_no");
        if (route == null || !regularNo.startsWith(Server.string(route, "route_id"))) {
            return Server.error(4, "班次不存在");
        }
        String day = Server.string(request, "ride_date");
        JsonObject detail = new JsonObject();
        detail.add("car_type", route.get("car_type"));
        detail.add("tik_price", route.get("tik_price"));
        detail.add("half_price", route.get("half_price"));
        detail.addProperty("ride_day", day);
        String digits = regularNo.substring(regularNo.length() - 4);
        detail.addProperty("ride_time", digits.substring(0, 2) + ":" + digits.substring(2));
        detail.addProperty("schedule_no", regularNo);
        return Customers.with(Server.ok(), "data", detail);
    }

    private JsonObject addOrder(JsonObject request) {
        JsonObject info = request.getAsJsonObject("order_info");
        JsonObject user = server.customers.user(info);
        JsonObject route = route(Server.string(info, "route_id"));
        String regularNo = Server.string(info, "schedule_no");
        if (user == null || route == null) {
            return Server.error(4, "用户或线路不存在");
        }
        JsonArray ids = info.getAsJsonArray("passenger_ids");
        int tickets = ids == null ? 0 : ids.size();
        if (tickets == 0) {
            return Server.error(2, "请添加乘车人");
        }
        if (tickets > seatsLeft(route, regularNo)) {
            return Server.error(5, "余座不足");
        }
        double price = 0;
        int children = 0;
        JsonArray passengers = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject contact = null;
            for (JsonElement element : user.getAsJsonArray("contacts")) {
                if (Server.string(element.getAsJsonObject(), "customer_contact_id").equals(id.getAsString())) {
                    contact = element.getAsJsonObject();
                }
            }
            if (contact == null) {
                return Server.error(4, "乘车人不存在");
            }
            boolean half = "H".equals(Server.string(contact, "customer_type"));
            children += half ? 1 : 0;
            price += Server.decimal(route, half ? "half_price" : "tik_price");
            JsonObject ticket = new JsonObject();
            ticket.addProperty("carticket_no", regularNo + "-" + (passengers.size() + 1) + "-" + id.getAsString());
            ticket.add("user_name", contact.get("user_name"));
            passengers.add(ticket);
        }
        price += "Y".equals(Server.string(info, "is_insure")) ? 1 : 0;
        long couponId = Server.number(info, "coupon_id");
        for (JsonElement element : user.getAsJsonArray("coupons")) {
            if (couponId != 0 && Server.number(element.getAsJsonObject(), "coupon_id") == couponId) {
                price = Math.max(0, price - Server.decimal(element.getAsJsonObject(), "coupon_fee"));
            }
        }
        if (!server.customers.useCoupon(user, couponId)) {
            return Server.error(6, "红包不可用");
        }
        seatsTaken.put(regularNo, (seatsTaken.containsKey(regularNo) ? seatsTaken.get(regularNo) : 0) + tickets);

        JsonObject taker = new JsonObject();
        for (JsonElement element : user.getAsJsonArray("contacts")) {
            if (Server.number(element.getAsJsonObject(), "customer_contact_id") == Server.number(info, "taker_contact_id")) {
                taker = element.getAsJsonObject();
            }
        }
        JsonObject details = new JsonObject();
        details.addProperty("schedule_no", regularNo);
        details.add("ride_time", info.get("ride_time"));
        details.add("car_type", info.get("car_type"));
        for (String end : new String[]{"start", "end", "ride", "reach"}) {
            details.add(end + "_station_name", info.get(end + "_station_name"));
        }
        details.add("ride_station", info.get("ride_station_name"));
        details.add("reach_station", info.get("reach_station_name"));
        details.addProperty("half_ticket_count", children);
        details.add("is_insure", info.get("is_insure"));
        details.addProperty("tik_count", tickets);
        details.add("taker_name", taker.get("user_name"));
        details.add("taker_mobile", taker.get("mobile"));
        details.add("taker_idcard", taker.get("id_card"));
        details.add("taker_password", info.get("taker_pwd"));
        details.add("passenger_list", passengers);
        String name = Server.string(info, "ride_station_name") + " 到 " + Server.string(info, "reach_station_name") + " 定制巴士";
        JsonObject order = server.customers.addOrder((int) Server.number(info, "customer_id"), 12, "32", name, price, details);

        JsonObject orderInfo = new JsonObject();
        orderInfo.addProperty("pay_fee", price);
        orderInfo.addProperty("child_count", children);
        orderInfo.add("ride_time", info.get("ride_time"));
        orderInfo.add("taker_name", taker.get("user_name"));
        orderInfo.add("taker_mobile", taker.get("mobile"));
        orderInfo.addProperty("tik_count", tickets);
        // "adult;child" when the order has children, as the pay screen reads it
        orderInfo.addProperty("tik_prices", Server.string(route, "tik_price") + (children > 0 ? ";" + Server.string(route, "half_price") : ""));
        JsonObject result = Customers.with(Server.ok(), "order_info", orderInfo);
        result.add("order_id", order.get("order_id"));
        return result;
    }

    /** An order as the custom-bus screens read it: order_detail, taker_info and the tickets. */
    private JsonObject getOrder(JsonObject request) {
        JsonObject order = server.customers.order(Server.string(request, "order_id"));
        if (order == null || !"32".equals(Server.string(order, "busi_type"))) {
            return Server.error(4, "订单不存在");
        }
        JsonObject details = order.getAsJsonObject("order_details");
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"order_id", "order_price"}) {
            detail.add(field, order.get(field));
        }
        detail.add("order_state", order.get("state_name"));
        for (String field : new String[]{"ride_time", "car_type", "start_station_name", "end_station_name", "ride_station_name",
                "reach_station_name", "half_ticket_count", "is_insure"}) {
            detail.add(field, details.get(field));
        }
        JsonObject taker = new JsonObject();
        taker.add("user_name", details.get("taker_name"));
        taker.add("mobile", details.get("taker_mobile"));
        taker.add("id_card", details.get("taker_idcard"));
        taker.add("take_place", details.get("ride_station_name"));
        taker.add("ticket_takeno", details.get("taker_password"));
        JsonObject result = Customers.with(Server.ok(), "order_detail", detail);
        result.add("taker_info", taker);
        result.add("passenger_list", Server.number(order, "order_state") == 2 ? details.get("passenger_list") : new JsonArray());
        return result;
    }
}
