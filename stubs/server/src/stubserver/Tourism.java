// Part of the stand-in server (see Server): tourism, scenic-spot tickets
// (Tourism/TourismCarTicketService) and tour buses (Tourism/BusService).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Scenic tickets and tour buses come from the seed, each with its ticket models (id, name, price).
 * Either is sold for each of the next SALE_DAYS days, TICKETS a day; an order (busi_type "TC" for
 * tickets, "TB" for tour buses, order_type 0) costs its model's price times the count, takes that
 * many from the item's stock of the day, and a cancel gives them back.
 */
class Tourism {
    static final int SALE_DAYS = 30;
    static final int TICKETS = 100;
    private final Server server;
    private final JsonObject seed;
    /** Tickets sold, by kind, item and day ("ctickets/32/2026-12-15"). */
    private final Map<String, Long> sold = new HashMap<String, Long>();

    Tourism(Server server) {
        this.server = server;
        this.seed = server.seed.getAsJsonObject("tourism");
        String t = "Tourism/TourismCarTicketService.axd?op=";
        String b = "Tourism/BusService.axd?op=";
        server.op(t + "gettourcticketlist", r -> Customers.with(Server.ok(), "cticket_list", items("ctickets")));
        server.op(b + "minyun_gettourbuslist", r -> Customers.with(Server.ok(), "tourbus_list", items("tourbuses")));
        server.op(t + "gettourcticketinfo", r -> info("ctickets", Server.number(r, "cticket_id"), "cticket_info"));
        server.op(b + "minyun_gettourbusinfo", r -> info("tourbuses", Server.number(r, "tourism_id"), "tourbus_info"));
        server.op(t + "gettikmodel", r -> models("ctickets", Server.number(r, "cticket_id")));
        server.op(t + "getcticketprices", r -> Server.string(r, "date").isEmpty() ? Server.error(4, "请选择日期")
                : Customers.with(Server.ok(), "price_list", models("ctickets", Server.number(r, "cticket_id")).get("tikmodel_list")));
        server.op(b + "minyun_getscheduletikmodels", r -> models("tourbuses", Server.number(r, "tourism_bus_id")));
        server.op(t + "gettikmodeldates", r -> Customers.with(Server.ok(), "tikmodel_list",
                dates("ctickets", Server.number(r, "cticket_id"), Server.string(r, "yearmonth"))));
        server.op(b + "gettikmodeldates", r -> Customers.with(Server.ok(), "tikmodel_list",
                dates("tourbuses", Server.number(r, "tourism_bus_id"), Server.string(r, "month"))));
        server.op(t + "addorder", r -> addOrder(r, "ctickets", Server.number(r, "cticket_id"), "date", "TC"));
        server.op(b + "addtourbusorder", r -> addOrder(r, "tourbuses", Server.number(r, "tourism_bus_id"), "start_date", "TB"));
        server.op(b + "gettourbusorder", r -> {
            JsonObject order = server.customers.order(Server.string(r, "order_id"));
            if (order == null) {
                return Server.error(4, "订单不存在");
            }
            JsonObject result = Server.ok();
            for (String field : new String[]{"order_id", "order_state", "order_price"}) {
                result.add(field, order.get(field));
            }
            return result;
        });
        // the TVM schedule list of the tour buses, on a sale day; rideDate is read by its month
        server.op("CarTicket/CarTicketService.asmx/GetScheduleListTVM", r -> {
            String day = Server.string(r, "rideDate");
            return dates("tourbuses", 0, day.length() >= 7 ? day.substring(0, 7) : "-").size() == 0 ? Server.error(5, "该日期没有班次")
                    : Customers.with(Server.ok(), "schedule_list", items("tourbuses"));
        });
        server.op(t + "ordercancel", r -> cancel(r, "TC"));
        server.op(b + "tourbusordercancel", r -> cancel(r, "TB"));
        server.op(t + "addcontact", r -> {
            JsonObject user = server.customers.user(r);
            if (user == null) {
                return Server.error(4, "用户不存在");
            }
            JsonObject contact = new JsonObject();
            contact.addProperty("customer_contact_id", server.customers.nextContactId++);
            contact.add("user_name", r.get("user_name"));
            contact.add("mobile", r.get("mobile"));
            contact.add("id_card", r.get("id_card"));
            contact.addProperty("customer_type", "A");
            user.getAsJsonArray("contacts").add(contact);
            return Customers.with(Server.ok(), "contact_id", contact.get("customer_contact_id"));
        });
        server.customers.onCancel.put("TC", order -> unsell("ctickets", order));
        server.customers.onCancel.put("TB", order -> unsell("tourbuses", order));
    }

    /** id, name and price of each ticket or tour bus. */
    private JsonArray items(String kind) {
        JsonArray items = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray(kind)) {
            items.add(summary(element.getAsJsonObject()));
        }
        return items;
    }

    /** A ticket's or tour bus's id, name and price, without its models. */
    private static JsonObject summary(JsonObject item) {
        JsonObject summary = new JsonObject();
        for (String field : new String[]{"id", "name", "price"}) {
            summary.add(field, item.get(field));
        }
        return summary;
    }

    private JsonObject item(String kind, long id) {
        for (JsonElement element : seed.getAsJsonArray(kind)) {
            if (Server.number(element.getAsJsonObject(), "id") == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject info(String kind, long id, String field) {
        JsonObject item = item(kind, id);
        return item == null ? Server.error(4, "不存在") : Customers.with(Server.ok(), field, summary(item));
    }

    private JsonObject models(String kind, long id) {
        JsonObject item = item(kind, id);
        return item == null ? Server.error(4, "不存在") : Customers.with(Server.ok(), "tikmodel_list", item.get("tikmodels"));
    }

    /** The sale days of a month (yyyy-MM) from today on, each with the item's tickets left. */
    private JsonArray dates(String kind, long id, String month) {
        JsonArray dates = new JsonArray();
        for (JsonElement day : Server.nextDays(SALE_DAYS)) {
            String date = day.getAsString();
            if (date.startsWith(month)) {
                JsonObject sale = new JsonObject();
                sale.addProperty("start_date", date);
                sale.addProperty("preorder_endtime", date + " 08:00:00");
                sale.addProperty("ticket_count", TICKETS - sold.getOrDefault(kind + "/" + id + "/" + date, 0L));
                dates.add(sale);
            }
        }
        return dates;
    }

    private JsonObject addOrder(JsonObject request, String kind, long id, String dateField, String busi) {
        JsonObject item = item(kind, id);
        JsonObject model = null;
        for (JsonElement element : item == null ? new JsonArray() : item.getAsJsonArray("tikmodels")) {
            if (Server.number(element.getAsJsonObject(), "id") == Server.number(request, "tikmodel_id")) {
                model = element.getAsJsonObject();
            }
        }
        if (model == null) {
            return Server.error(4, "票型不存在");
        }
        String date = Server.string(request, dateField);
        if (dates(kind, id, date.length() >= 7 ? date.substring(0, 7) : "-").toString().indexOf("\"" + date + "\"") < 0) {
            return Server.error(5, "该日期不可预订");
        }
        long count = Math.max(1, Server.number(request, "count"));
        String stock = kind + "/" + id + "/" + date;
        if (sold.getOrDefault(stock, 0L) + count > TICKETS) {
            return Server.error(5, "余票不足");
        }
        sold.put(stock, sold.getOrDefault(stock, 0L) + count);
        JsonObject details = new JsonObject();
        details.addProperty("item_id", id);
        details.add("tikmodel_id", model.get("id"));
        details.addProperty("date", date);
        details.addProperty("count", count);
        details.add("contact_id", request.get("contact_id"));
        JsonObject order = server.customers.addOrder((int) Server.number(request, "customer_id"), 0, busi,
                Server.string(item, "name") + " " + Server.string(model, "name"), Server.decimal(model, "price") * count, details);
        JsonObject result = Server.ok();
        result.addProperty("order_id", Long.parseLong(Server.string(order, "order_id")));
        result.add("order_price", order.get("order_price"));
        return result;
    }

    /** Gives a cancelled order's tickets back to its item's stock of the day. */
    private void unsell(String kind, JsonObject order) {
        JsonObject details = order.getAsJsonObject("order_details");
        String stock = kind + "/" + Server.number(details, "item_id") + "/" + Server.string(details, "date");
        sold.put(stock, sold.getOrDefault(stock, 0L) - Server.number(details, "count"));
    }

    private JsonObject cancel(JsonObject request, String busi) {
        JsonObject order = server.customers.order(Server.string(request, "order_id"));
        if (order == null || !busi.equals(Server.string(order, "busi_type")) || Server.number(order, "order_state") != 0) {
            return Server.error(7, "订单不存在或无法取消");
        }
        server.customers.cancel(order);
        return Server.ok();
    }
}
