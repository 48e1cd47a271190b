// Part of the stand-in server (see Server): intercity car (LeaseBusService) and the task ops of
// LeaseCarService. Dispatch commands real drivers; here the admin op "movetask" plays the driver.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Operating cities and routes come from the seed; a route runs daily from its start to its end
 * time and serves the trips that start inside its
 * ride-city region and end inside its reach-city region, priced per seat by the straight-line
 * distance. A task files its order at once and moves N (waiting) → Y (driver and car assigned) →
 * U (on board) → P (finished, fare set, to pay) → S (paid); N and Y may be cancelled (X). Nothing moves on its own: a run
 * calls /admin/movetask?task_id=&state=Y|U|P, or with add_price= to have the driver ask a
 * surcharge. Intercity orders are order_type 48, business type "48".
 */
class Leases {
    private final Server server;
    private final JsonObject seed;
    private final Map<Long, JsonObject> tasks = new HashMap<Long, JsonObject>();
    private long nextTaskId = 1001;

    Leases(Server server) {
        this.server = server;
        this.seed = server.seed.getAsJsonObject("intercity");
        String bus = "LeaseBusService.axd?op=";
        String car = "LeaseCarService.axd?op=";
        server.op(bus + "getcitylist", r -> Customers.with(Server.ok(), "citylist", seed.get("cities")));
        server.op(bus + "getschedule", this::schedules);
        server.op(bus + "getrouteinfobypoint", this::routeInfo);
        server.op(bus + "addcitytask", this::addTask);
        server.op(bus + "getpricebycitytaskid", this::price);
        server.op(bus + "isagreeaddprice", this::replySurcharge);
        server.op(car + "gettexitaskbyid", r -> {
            JsonObject task = tasks.get(Server.number(r, "task_id"));
            if (task == null) {
                return Server.error(4, "行程不存在");
            }
            JsonObject result = Customers.with(Server.ok(), "task_info", task);
            return task.has("leasecar_orderinfo") ? Customers.with(result, "leasecar_orderinfo", task.get("leasecar_orderinfo")) : result;
        });
        server.op(car + "gettaskstate", r -> task(r, "task_state"));
        server.op(car + "gettaskdriver", r -> task(r, "driver_info"));
        server.op(car + "gettaskorder", r -> task(r, "order_id"));
        server.op(car + "canceltask", this::cancel);
        server.op(car + "getlastgps", this::lastGps);
        server.op(car + "getonlinevehiclelist", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement driver : seed.getAsJsonArray("drivers")) {
                if (busy(driver.getAsJsonObject()) == null) {
                    list.add(driver);
                }
            }
            return Customers.with(Server.ok(), "vehicle_list", list);
        });
        server.op(car + "evaluate", r -> mark(r, "evaluate_state", "Y", "已评价"));
        server.op(car + "complaint", r -> mark(r, "complaint_state", "T", "已投诉"));
        server.op("AirportService.axd?op=getschedulelist", this::flights);
        server.adminOp("movetask", this::move);
        for (String type : new String[]{"36", "40", "48"}) {
            server.customers.onPaid.put(type, order -> tasks.get(Server.number(order.getAsJsonObject("order_details"), "task_id"))
                    .addProperty("task_state", "S"));
        }
        for (JsonElement task : seed.getAsJsonArray("tasks")) {
            if (task.getAsJsonObject().has("order_id")) {
                tasks.put(Server.number(task.getAsJsonObject(), "task_id"), task.getAsJsonObject());
            } else {
                file(task.getAsJsonObject());
            }
        }
    }

    private JsonObject schedules(JsonObject request) {
        JsonArray list = new JsonArray();
        for (JsonElement route : seed.getAsJsonArray("routes")) {
            if (Server.number(route.getAsJsonObject(), "ride_city_id") == Server.number(request, "ride_city_id")
                    && Server.number(route.getAsJsonObject(), "reach_city_id") == Server.number(request, "reach_city_id")) {
                JsonObject schedule = route.getAsJsonObject().deepCopy();
                for (String time : new String[]{"starttime", "endtime"}) {
                    schedule.addProperty(time, Server.string(request, "start_date") + " " + Server.string(schedule, time) + ":00");
                }
                list.add(schedule);
            }
        }
        return Customers.with(Server.ok(), "schedulelist", list);
    }

    /** Flights of an airport on a day: departures (busi_code 0) or arrivals (1), by flight number. */
    private JsonObject flights(JsonObject request) {
        JsonArray list = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("flights")) {
            JsonObject flight = element.getAsJsonObject();
            if (Server.string(flight, "airport_code").equals(Server.string(request, "airport_code"))
                    && Server.number(flight, "busi_code") == Server.number(request, "busi_code")
                    && Server.string(flight, "flight_no").toUpperCase().contains(Server.string(request, "flight_no").toUpperCase())) {
                JsonObject schedule = flight.deepCopy();
                schedule.addProperty("plan_time", Server.string(request, "start_date") + " " + Server.string(flight, "plan_time"));
                list.add(schedule);
            }
        }
        return Customers.with(Server.ok(), "schedule_list", list);
    }

    /** The route whose regions hold both points, or null where no route serves the trip. */
    private JsonObject route(double rideLat, double rideLng, double reachLat, double reachLng) {
        for (JsonElement element : seed.getAsJsonArray("routes")) {
            JsonObject route = element.getAsJsonObject();
            if (inside(route.getAsJsonArray("ridecityregion"), rideLat, rideLng)
                    && inside(route.getAsJsonArray("reachcityregion"), reachLat, reachLng)) {
                return route;
            }
        }
        return null;
    }

    /** Ray casting over the region's corners. */
    private static boolean inside(JsonArray region, double lat, double lng) {
        boolean inside = false;
        for (int i = 0, j = region.size() - 1; i < region.size(); j = i++) {
            JsonObject a = region.get(i).getAsJsonObject();
            JsonObject b = region.get(j).getAsJsonObject();
            double aLat = Server.decimal(a, "lat"), aLng = Server.decimal(a, "lng");
            double bLat = Server.decimal(b, "lat"), bLng = Server.decimal(b, "lng");
            if ((aLat > lat) != (bLat > lat) && lng < (bLng - aLng) * (lat - aLat) / (bLat - aLat) + aLng) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private JsonObject routeInfo(JsonObject request) {
        double rideLat = Server.decimal(request, "ride_latitude"), rideLng = Server.decimal(request, "ride_longitude");
        double reachLat = Server.decimal(request, "reach_latitude"), reachLng = Server.decimal(request, "reach_longitude");
        JsonObject route = route(rideLat, rideLng, reachLat, reachLng);
        if (route == null) {
            return Server.error(9, "该区域暂未开通城际专车服务");
        }
        JsonObject result = Server.ok();
        result.addProperty("price", (double) Math.round(km(rideLat, rideLng, reachLat, reachLng) * Server.decimal(seed, "per_km")));
        result.add("routeid", route.get("routeid"));
        return result;
    }

    private JsonObject addTask(JsonObject request) {
        JsonObject task = request.getAsJsonObject("task_info");
        long customerId = Server.number(task, "customer_id");
        for (JsonObject open : tasks.values()) {
            if (Server.number(open, "customer_id") == customerId && "NYUP".contains(Server.string(open, "task_state"))
                    && Server.number(open, "leasecar_type") == Server.number(request, "lease_type")) {
                return Customers.with(Server.error(6, "您有未完成的行程"), "task_id", open.get("task_id"));
            }
        }
        if (route(Server.decimal(task, "ride_latitude"), Server.decimal(task, "ride_longitude"),
                Server.decimal(task, "reach_latitude"), Server.decimal(task, "reach_longitude")) == null) {
            return Server.error(9, "该区域暂未开通城际专车服务");
        }
        long taskId = nextTaskId++;
        task.addProperty("task_id", taskId);
        task.addProperty("task_state", "N");
        task.addProperty("leasecar_type", Server.number(request, "lease_type"));
        task.addProperty("create_time", Customers.now());
        file(task);
        return Customers.with(Server.ok(), "task_id", task.get("task_id"));
    }

    /** Keeps a task and files its order (order_type 36 taxi, 40 car hailing, 48 intercity). */
    private void file(JsonObject task) {
        tasks.put(Server.number(task, "task_id"), task);
        JsonObject details = new JsonObject();
        details.add("task_id", task.get("task_id"));
        for (String end : new String[]{"ride", "reach"}) {
            details.add(end + "_station", task.get(end + "_station"));
            details.add(end + "_station_latitude", task.get(end + "_latitude"));
            details.add(end + "_station_longitude", task.get(end + "_longitude"));
        }
        details.addProperty("evaluate_state", "N");
        details.addProperty("complaint_state", "N");
        long lease = Server.number(task, "leasecar_type");
        int type = lease == 0 ? 36 : lease == 2 ? 40 : 48;
        JsonObject order = server.customers.addOrder((int) Server.number(task, "customer_id"), type, String.valueOf(type),
                (lease == 0 ? "出租车 " : lease == 2 ? "约车 " : "城际专车 ") + Server.string(task, "ride_station")
                + " 至 " + Server.string(task, "reach_station"), seatsPrice(task), details);
        task.add("order_id", order.get("order_id"));
        setFare(task);
    }

    /** One field of a task, answered under the same name once the task has it. */
    private JsonObject task(JsonObject request, String field) {
        JsonObject task = tasks.get(Server.number(request, "task_id"));
        if (task == null || !task.has(field)) {
            return Server.error(4, "行程不存在或尚无此信息");
        }
        return Customers.with(Server.ok(), field, task.get(field));
    }

    private JsonObject cancel(JsonObject request) {
        JsonObject task = tasks.get(Server.number(request, "task_id"));
        if (task == null || !"NY".contains(Server.string(task, "task_state"))) {
            return Server.error(7, "行程已开始或已结束，无法取消");
        }
        task.addProperty("task_state", "X");
        task.addProperty("remark", Server.string(request, "remark"));
        server.customers.cancel(server.customers.order(Server.string(task, "order_id")));
        return Server.ok();
    }

    /** The task a driver is busy with, if any. */
    private JsonObject busy(JsonObject driver) {
        for (JsonObject task : tasks.values()) {
            if ("YU".contains(Server.string(task, "task_state")) && task.has("driver_info")
                    && Server.number(task.getAsJsonObject("driver_info"), "driver_id") == Server.number(driver, "driver_id")) {
                return task;
            }
        }
        return null;
    }

    private JsonObject lastGps(JsonObject request) {
        for (JsonElement element : seed.getAsJsonArray("drivers")) {
            JsonObject driver = element.getAsJsonObject();
            if (Server.string(driver, "car_no").equals(Server.string(request, "car_no"))) {
                JsonObject gps = new JsonObject();
                gps.add("latitude", driver.get("latitude"));
                gps.add("longitude", driver.get("longitude"));
                gps.addProperty("direct", 0);
                return Customers.with(Server.ok(), "last_gpsinfo", gps);
            }
        }
        return Server.error(4, "车辆不存在");
    }

    private JsonObject price(JsonObject request) {
        JsonObject task = tasks.get(Server.number(request, "task_id"));
        if (task == null || !task.has("total_price")) {
            return Server.error(4, "行程尚未结束");
        }
        JsonObject result = Server.ok();
        for (String field : new String[]{"total_price", "package_price", "compensate_price"}) {
            result.add(field, task.get(field));
        }
        return result;
    }

    private JsonObject replySurcharge(JsonObject request) {
        JsonObject task = tasks.get(Server.number(request, "task_id"));
        if (task == null || Server.decimal(task, "asked_price") <= 0) {
            return Server.error(4, "司机没有申请加价");
        }
        if (Server.number(request, "isagree") == 0) {
            task.addProperty("compensate_price", Server.decimal(task, "compensate_price") + Server.decimal(task, "asked_price"));
        }
        task.remove("asked_price");
        return Server.error(0, Server.number(request, "isagree") == 0 ? "已同意加价" : "已拒绝加价");
    }

    /** What the driver does: accept (Y), pick up (U), finish with the fare (P), or ask a surcharge. */
    private JsonObject move(JsonObject request) {
        JsonObject task = tasks.get(Server.number(request, "task_id"));
        if (task == null) {
            return Server.error(4, "行程不存在");
        }
        if (Server.decimal(request, "add_price") > 0) {
            task.addProperty("asked_price", Server.decimal(request, "add_price"));
            return Server.ok();
        }
        String state = Server.string(task, "task_state");
        String next = Server.string(request, "state");
        if (next.equals("Y") && state.equals("N")) {
            for (JsonElement driver : seed.getAsJsonArray("drivers")) {
                if (busy(driver.getAsJsonObject()) == null) {
                    task.add("driver_info", driver);
                    task.add("car_no", driver.getAsJsonObject().get("car_no"));
                    task.add("driver_name", driver.getAsJsonObject().get("driver_name"));
                    task.add("driver_phone", driver.getAsJsonObject().get("driver_mobile"));
                    task.addProperty("task_state", "Y");
                    return Server.ok();
                }
            }
            return Server.error(5, "没有空闲的车辆");
        } else if (next.equals("U") && state.equals("Y")) {
            JsonObject driver = task.getAsJsonObject("driver_info");
            driver.add("latitude", task.get("ride_latitude"));
            driver.add("longitude", task.get("ride_longitude"));
            task.addProperty("task_state", "U");
            return Server.ok();
        } else if (next.equals("P") && state.equals("U")) {
            finish(task, Server.decimal(request, "package_price"));
            return Server.ok();
        }
        return Server.error(7, "行程状态为 " + state + "，不能变为 " + next);
    }

    private static double seatsPrice(JsonObject task) {
        return Server.decimal(task, "price") * Math.max(1, Server.number(task, "user_count"));
    }

    /**
     * The surcharges of a task in the price_var slots that the pay and trip screens name them by:
     * car hailing and taxi 远途费, 低速费, 高峰费, 夜间费, 其他 (from the seed, zero where it has none);
     * intercity 启程加价 (the agreed surcharge), 超大行李加价 (luggage), 其他.
     */
    private static String[] surcharges(JsonObject task) {
        long lease = Server.number(task, "leasecar_type");
        return lease == 0 || lease == 2 ? new String[]{"far_price", "slow_price", "peak_price", "night_price", "other_price"}
                : new String[]{"compensate_price", "package_price", "other_price"};
    }

    /** The fare the order and the task show: the seats' price plus the surcharges so far; the base is the rest. */
    private double setFare(JsonObject task) {
        JsonObject orderInfo = new JsonObject();
        double total = seatsPrice(task);
        String[] slots = surcharges(task);
        for (int i = 0; i < slots.length; i++) {
            orderInfo.addProperty("price_var" + (i + 1), Server.decimal(task, slots[i]));
            total += Server.decimal(task, slots[i]);
        }
        server.customers.order(Server.string(task, "order_id")).addProperty("order_price", total);
        orderInfo.add("orderID", task.get("order_id"));
        orderInfo.addProperty("orderPrices", total);
        task.add("leasecar_orderinfo", orderInfo);
        return total;
    }

    /** The fare: seats at the quoted price, plus agreed surcharges and luggage; the order to pay from now. */
    private void finish(JsonObject task, double packagePrice) {
        JsonObject driver = task.getAsJsonObject("driver_info");
        driver.add("latitude", task.get("reach_latitude"));
        driver.add("longitude", task.get("reach_longitude"));
        double compensate = Server.decimal(task, "compensate_price");
        task.addProperty("package_price", packagePrice);
        task.addProperty("compensate_price", compensate);
        task.addProperty("total_price", setFare(task));
        server.customers.order(Server.string(task, "order_id")).addProperty("order_time", Customers.now());
        task.addProperty("task_state", "P");
    }

    /** Marks a paid order evaluated or complained about, once. */
    private JsonObject mark(JsonObject request, String field, String value, String done) {
        JsonObject order = server.customers.order(Server.string(request, "order_id"));
        if (order == null || Server.number(order, "order_state") != 2) {
            return Server.error(4, "订单不存在或未支付");
        }
        JsonObject details = order.getAsJsonObject("order_details");
        if (value.equals(Server.string(details, field))) {
            return Server.error(7, "订单" + done);
        }
        details.addProperty(field, value);
        return Server.ok();
    }
}
