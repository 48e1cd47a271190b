// Part of the stand-in server (see Server): bus tickets (MinYun/CarTicketService).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Stations, end areas and routes come from the seed; a route runs at its times every day of the
 * pre-sale window (today and the next 13 days), each departure with its own seats. Orders take
 * seats, cancelling, refunding and changing give them back. Payment issues the tickets (state 4).
 */
class BusTickets {
    static final int PRESALE_DAYS = 14;
    private final Server server;
    private final JsonObject seed;
    private final Map<String, JsonObject> schedules = new HashMap<String, JsonObject>();
    private final Map<Integer, JsonObject> schedulesById = new HashMap<Integer, JsonObject>();
    private final Map<Long, JsonObject> refunds = new HashMap<Long, JsonObject>();
    private final Random random = new Random();
    private int nextScheduleId = 500;
    private int nextTicketId = 1;
    private long nextRefundId = 9000;

    BusTickets(Server server) {
        this.server = server;
        this.seed = server.seed.getAsJsonObject("bus");
        String p = "MinYun/CarTicketService.axd?op=";
        server.op(p + "getstartstations", r -> Customers.with(Server.ok(), "station_list", seed.get("start_stations")));
        server.op(p + "getendareas", r -> endAreas());
        server.op(p + "getstationdates", r -> Customers.with(Server.ok(), "date_list", Server.nextDays(PRESALE_DAYS)));
        server.op(p + "getschedulelist", this::scheduleList);
        server.op(p + "getscheduledetail", r -> {
            JsonObject schedule = schedulesById.get((int) Server.number(r, "schedule_id"));
            return schedule == null ? Server.error(4, "班次不存在") : Customers.with(Server.ok(), "schedule_info", schedule);
        });
        server.op(p + "getschedulelistbysta", this::schedulesByStation);
        server.op(p + "addorder", this::addOrder);
        server.op(p + "ordercancel", this::cancel);
        server.op(p + "outticket", r -> {
            JsonObject order = server.customers.order(Server.string(r, "order_id"));
            if (order == null || Server.number(order, "order_state") != 2) {
                return Server.error(7, "订单状态不允许出票");
            }
            Customers.setState(order, 4, "已出票");
            return Server.ok();
        });
        server.op(p + "refundcheck", this::refundCheck);
        server.op(p + "refundorder", this::refund);
        server.op(p + "ticketalter", this::alter);
        server.customers.onPaid.put("0", order -> Customers.setState(order, 4, "已出票"));
        server.customers.onCancel.put("0", order -> giveSeats(order, tickets(order, null)));
    }

    private JsonObject endAreas() {
        JsonArray stations = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("end_areas")) {
            JsonObject area = element.getAsJsonObject();
            for (JsonElement station : area.getAsJsonArray("stations")) {
                JsonObject row = station.getAsJsonObject().deepCopy();
                row.add("area_id", area.get("area_id"));
                row.add("area_name", area.get("area_name"));
                stations.add(row);
            }
        }
        JsonArray common = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("end_areas")) {
            if (element.getAsJsonObject().has("common")) {
                JsonObject area = new JsonObject();
                area.add("area_id", element.getAsJsonObject().get("area_id"));
                area.add("area_name", element.getAsJsonObject().get("area_name"));
                common.add(area);
            }
        }
        return Customers.with(Customers.with(Server.ok(), "station_list", stations), "common_list", common);
    }

    private JsonObject station(long id) {
        for (JsonElement element : seed.getAsJsonArray("start_stations")) {
            if (Server.number(element.getAsJsonObject(), "station_id") == id) {
                return element.getAsJsonObject();
            }
        }
        for (JsonElement area : seed.getAsJsonArray("end_areas")) {
            for (JsonElement element : area.getAsJsonObject().getAsJsonArray("stations")) {
                if (Server.number(element.getAsJsonObject(), "station_id") == id) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A ride date as yyyy-MM-dd, from yyyyMMdd or yyyy-MM-dd. */
    private static String rideDate(String text) {
        String digits = text.replace("-", "");
        return digits.length() == 8 ? digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6) : text;
    }

    /** Whether a departure can still be sold: in the pre-sale window and not yet gone. */
    private static boolean onSale(String date, String time) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        return (date + " " + time).compareTo(now) > 0 && date.compareTo(Server.day(PRESALE_DAYS - 1)) <= 0;
    }

    /** The departure of a route on a day at a time, made on first sight and kept with its seats. */
    private JsonObject schedule(int routeIndex, JsonObject route, String date, String time) {
        String key = routeIndex + "/" + date + "/" + time;
        JsonObject schedule = schedules.get(key);
        if (schedule == null) {
            schedule = route.deepCopy();
            for (String field : new String[]{"times", "reach_area_id", "seats"}) {
                schedule.remove(field);
            }
            schedule.addProperty("schedule_id", nextScheduleId++);
            schedule.addProperty("schedule_no", route.get("route_code").getAsString() + date.replace("-", "") + time.replace(":", ""));
            schedule.addProperty("ride_date", date);
            schedule.addProperty("ride_time", time);
            schedule.add("leave_seats", route.get("seats"));
            for (String end : new String[]{"start", "end", "ride", "reach"}) {
                schedule.addProperty(end + "_station_name", Server.string(station(Server.number(route, end + "_station_id")), "station_name"));
            }
            JsonArray rideStations = new JsonArray();
            rideStations.add(station(Server.number(route, "ride_station_id")));
            schedule.add("ride_stations", rideStations);
            JsonArray reachStations = new JsonArray();
            reachStations.add(station(Server.number(route, "reach_station_id")));
            schedule.add("reach_stations", reachStations);
            schedules.put(key, schedule);
            schedulesById.put(schedule.get("schedule_id").getAsInt(), schedule);
        }
        return schedule;
    }

    private JsonObject scheduleList(JsonObject request) {
        String date = rideDate(Server.string(request, "ride_date"));
        // custom routes first, the plain route (route_type 0) last, as the schedule list and the custom card read them
        Map<Integer, JsonArray> byType = new TreeMap<Integer, JsonArray>(Comparator.reverseOrder());
        JsonArray routes = seed.getAsJsonArray("routes");
        for (int i = 0; i < routes.size(); i++) {
            JsonObject route = routes.get(i).getAsJsonObject();
            if (Server.number(route, "ride_station_id") != Server.number(request, "ride_station_id")
                    || Server.number(route, "reach_area_id") != Server.number(request, "reach_area_id")) {
                continue;
            }
            for (JsonElement time : route.getAsJsonArray("times")) {
                if (onSale(date, time.getAsString())) {
                    int type = (int) Server.number(route, "route_type");
                    if (!byType.containsKey(type)) {
                        byType.put(type, new JsonArray());
                    }
                    byType.get(type).add(schedule(i, route, date, time.getAsString()));
                }
            }
        }
        JsonArray routeList = new JsonArray();
        for (Map.Entry<Integer, JsonArray> entry : byType.entrySet()) {
            JsonObject routeType = new JsonObject();
            routeType.addProperty("route_type", entry.getKey());
            routeType.add("schedule_list", entry.getValue());
            routeList.add(routeType);
        }
        return Customers.with(Server.ok(), "route_list", routeList);
    }

    /** The departures of a day between two stations, for changing a ticket. */
    private JsonObject schedulesByStation(JsonObject request) {
        String date = rideDate(Server.string(request, "ride_date"));
        JsonArray list = new JsonArray();
        JsonArray routes = seed.getAsJsonArray("routes");
        for (int i = 0; i < routes.size(); i++) {
            JsonObject route = routes.get(i).getAsJsonObject();
            if (Server.number(route, "ride_station_id") == Server.number(request, "ride_station_id")
                    && Server.number(route, "reach_station_id") == Server.number(request, "reach_station_id")
                    && Server.number(route, "route_type") == 0) {
                for (JsonElement time : route.getAsJsonArray("times")) {
                    if (onSale(date, time.getAsString())) {
                        list.add(schedule(i, route, date, time.getAsString()));
                    }
                }
            }
        }
        return Customers.with(Server.ok(), "schedule_list", list);
    }

    private JsonObject contact(JsonObject user, String id) {
        for (JsonElement contact : user.getAsJsonArray("contacts")) {
            if (Server.string(contact.getAsJsonObject(), "customer_contact_id").equals(id)) {
                return contact.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject addOrder(JsonObject request) {
        JsonObject info = request.getAsJsonObject("order_info");
        JsonObject user = server.customers.user(info);
        JsonObject schedule = schedulesById.get((int) Server.number(info, "schedule_id"));
        if (user == null) {
            return Server.error(4, "用户不存在");
        }
        if (schedule == null || !onSale(Server.string(schedule, "ride_date"), Server.string(schedule, "ride_time"))) {
            return Server.error(4, "班次不存在或已停售");
        }
        JsonArray passengers = new JsonArray();
        double price = 0;
        boolean insured = "Y".equals(Server.string(info, "is_insure"));
        for (JsonElement id : info.getAsJsonArray("passenger_ids")) {
            JsonObject contact = contact(user, id.getAsString());
            if (contact == null) {
                return Server.error(4, "乘车人不存在");
            }
            boolean half = "H".equals(Server.string(contact, "customer_type"));
            price += Server.decimal(schedule, half ? "real_half_price" : "real_tik_price")
                    + (insured ? Server.decimal(schedule, "insurance_price") : 0);
            JsonObject ticket = new JsonObject();
            ticket.addProperty("ticket_id", String.valueOf(nextTicketId++));
            ticket.addProperty("ticket_type", half ? "H" : "A");
            ticket.add("contact_name", contact.get("user_name"));
            ticket.add("contact_mobile", contact.get("mobile"));
            ticket.addProperty("check_state", "N");
            passengers.add(ticket);
        }
        if (passengers.size() == 0) {
            return Server.error(2, "请添加乘车人");
        }
        if (passengers.size() > Server.number(schedule, "leave_seats")) {
            return Server.error(5, "余票不足");
        }
        if (Server.number(info, "child_count") > Math.min(passengers.size(), Server.number(schedule, "child_count"))) {
            return Server.error(5, "携童票不足");
        }
        long couponId = Server.number(info, "coupon_id");
        double couponFee = 0;
        for (JsonElement element : user.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (couponId != 0 && Server.number(coupon, "coupon_id") == couponId) {
                if (price < Server.decimal(coupon, "order_min_fee")) {
                    return Server.error(6, "未达到红包使用条件");
                }
                couponFee = Server.decimal(coupon, "coupon_fee");
            }
        }
        if (!server.customers.useCoupon(user, couponId)) {
            return Server.error(6, "红包不可用");
        }
        JsonObject taker = contact(user, Server.string(info, "taker_contact_id"));
        if (taker == null) {
            taker = contact(user, passengers.size() > 0 ? info.getAsJsonArray("passenger_ids").get(0).getAsString() : "");
        }
        schedule.addProperty("leave_seats", Server.number(schedule, "leave_seats") - passengers.size());

        JsonObject details = new JsonObject();
        details.addProperty("ride_time", Server.string(schedule, "ride_date") + " " + Server.string(schedule, "ride_time"));
        details.add("schedule_id", schedule.get("schedule_id"));
        for (String end : new String[]{"start", "end", "ride", "reach"}) {
            details.addProperty(end + "_station_id", Server.string(schedule, end + "_station_id"));
            details.add(end + "_station_name", schedule.get(end + "_station_name"));
        }
        details.add("ride_station", schedule.get("ride_station_name"));
        details.add("reach_station", schedule.get("reach_station_name"));
        details.add("car_type", schedule.get("car_type"));
        details.addProperty("ticket_orderno", "E" + System.currentTimeMillis() % 100000000);
        details.add("taker_name", taker.get("user_name"));
        details.add("taker_mobile", taker.get("mobile"));
        details.add("taker_idcard", taker.get("id_card"));
        details.addProperty("taker_password", String.format("%06d", random.nextInt(1000000)));
        details.addProperty("tik_order_id", nextTicketId);
        details.addProperty("tik_alert_count", 0);
        details.add("child_count", info.get("child_count"));
        details.add("passenger_list", passengers);
        String name = Server.string(schedule, "ride_station_name") + " 到 " + Server.string(schedule, "reach_station_name") + " 汽车票";
        JsonObject order = server.customers.addOrder((int) Server.number(info, "customer_id"), (int) Server.number(info, "order_type"),
                "0", name, price - couponFee, details);
        order.addProperty("coupon_fee", couponFee);
        JsonObject payInfo = new JsonObject();
        payInfo.addProperty("pay_fee", price - couponFee);
        JsonObject result = Customers.with(Server.ok(), "order_info", payInfo);
        result.add("order_id", order.get("order_id"));
        return result;
    }

    /** The tickets of an order whose ids are listed ("" or null for all). */
    private static JsonArray tickets(JsonObject order, String ids) {
        JsonArray chosen = new JsonArray();
        for (JsonElement element : order.getAsJsonObject("order_details").getAsJsonArray("passenger_list")) {
            String id = Server.string(element.getAsJsonObject(), "ticket_id");
            if (ids == null || ids.isEmpty() || ("," + ids + ",").contains("," + id + ",")) {
                chosen.add(element);
            }
        }
        return chosen;
    }

    private void giveSeats(JsonObject order, JsonArray tickets) {
        JsonObject schedule = schedulesById.get((int) Server.number(order.getAsJsonObject("order_details"), "schedule_id"));
        if (schedule != null) {
            schedule.addProperty("leave_seats", Server.number(schedule, "leave_seats") + tickets.size());
        }
    }

    private JsonObject cancel(JsonObject request) {
        JsonObject order = server.customers.order(Server.string(request, "order_id"));
        if (order == null) {
            return Server.error(4, "订单不存在");
        }
        if (Server.number(order, "order_state") != 0) {
            return Server.error(7, "订单已支付或已取消，无法取消");
        }
        server.customers.cancel(order);
        return Server.ok();
    }

    /** Step one of a refund: issued tickets that were neither checked nor refunded get a refund id. */
    private JsonObject refundCheck(JsonObject request) {
        JsonObject order = server.customers.order(Server.string(request, "order_id"));
        if (order == null || !"0".equals(Server.string(order, "busi_type"))) {
            return Server.error(4, "订单不存在");
        }
        if (Server.number(order, "order_state") != 4) {
            return Server.error(7, "未出票，无法退票");
        }
        JsonArray tickets = tickets(order, Server.string(request, "ticket_ids"));
        if (tickets.size() == 0) {
            return Server.error(2, "请选择要退的车票");
        }
        for (JsonElement ticket : tickets) {
            if (!"N".equals(Server.string(ticket.getAsJsonObject(), "check_state"))) {
                return Server.error(8, "车票已检票或已退票，无法退票");
            }
        }
        JsonObject refund = new JsonObject();
        refund.add("order_id", order.get("order_id"));
        refund.add("ticket_ids", request.get("ticket_ids"));
        refunds.put(nextRefundId, refund);
        JsonObject result = Server.ok();
        result.addProperty("refundid", nextRefundId++);
        return result;
    }

    /** Step two: the tickets are refunded ("T") and their seats given back; all of them refunds the order. */
    private JsonObject refund(JsonObject request) {
        JsonObject refund = refunds.remove(Server.number(request, "refundid"));
        if (refund == null) {
            return Server.error(4, "退票申请不存在");
        }
        JsonObject order = server.customers.order(Server.string(refund, "order_id"));
        JsonArray tickets = tickets(order, Server.string(refund, "ticket_ids"));
        for (JsonElement ticket : tickets) {
            ticket.getAsJsonObject().addProperty("check_state", "T");
        }
        giveSeats(order, tickets);
        boolean all = true;
        for (JsonElement ticket : tickets(order, null)) {
            all &= "T".equals(Server.string(ticket.getAsJsonObject(), "check_state"));
        }
        if (all) {
            Customers.setState(order, 16, "已退票");
        }
        return Server.ok();
    }

    /** Changes the live (not refunded) tickets of an issued order to another departure, once per order. */
    private JsonObject alter(JsonObject request) {
        JsonObject info = request.getAsJsonObject("ticket_info");
        JsonObject order = server.customers.order(Server.string(info, "order_id"));
        JsonObject target = schedulesById.get((int) Server.number(info, "schedule_id"));
        if (order == null || target == null) {
            return Server.error(4, "订单或班次不存在");
        }
        JsonObject details = order.getAsJsonObject("order_details");
        if (Server.number(order, "order_state") != 4 || Server.number(details, "tik_alert_count") > 0) {
            return Server.error(7, "该订单不能改签");
        }
        JsonArray live = new JsonArray();
        for (JsonElement ticket : tickets(order, null)) {
            if (!"T".equals(Server.string(ticket.getAsJsonObject(), "check_state"))) {
                live.add(ticket);
            }
        }
        int count = live.size();
        if (Server.number(target, "leave_seats") < count) {
            return Server.error(5, "余票不足");
        }
        giveSeats(order, live);
        target.addProperty("leave_seats", Server.number(target, "leave_seats") - count);
        details.add("schedule_id", target.get("schedule_id"));
        details.addProperty("ride_time", Server.string(target, "ride_date") + " " + Server.string(target, "ride_time"));
        details.addProperty("tik_alert_count", 1);
        details.addProperty("tik_order_state", "改签");
        return Server.ok();
    }
}
