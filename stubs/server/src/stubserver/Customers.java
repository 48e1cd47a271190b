// Part of the stand-in server (see Server): customers, SMS codes, notices, coupons and orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

/**
 * CustomerService, SmsService, MessageService, OrderService and the coupon service. Users come
 * from the seed and from registration; an SMS code is kept where a run or a test reads it
 * ({@code /admin/smscode?mobile=}), as a person reads the message.
 */
class Customers {
    private final Server server;
    private final List<JsonObject> users = new ArrayList<JsonObject>();
    private final Map<Integer, JsonObject> codes = new HashMap<Integer, JsonObject>();
    final List<JsonObject> orders = new ArrayList<JsonObject>();
    /** What a payment and a cancellation do to an order of a business type, beyond its state. */
    final Map<String, Consumer<JsonObject>> onPaid = new HashMap<String, Consumer<JsonObject>>();
    final Map<String, Consumer<JsonObject>> onCancel = new HashMap<String, Consumer<JsonObject>>();
    /** How long a new order may wait for its payment. */
    static final long PAY_LIMIT_MILLIS = 20 * 60 * 1000;
    private final Random random = new Random();
    private int nextCustomerId = 1000;
    int nextContactId = 1;
    private int nextCodeId = 1;
    private long nextOrderId = 20000;

    Customers(Server server) {
        this.server = server;
        server.customers = this;
        for (JsonElement user : server.seed.getAsJsonArray("users")) {
            addUser(user.getAsJsonObject().deepCopy());
        }
        for (JsonElement order : server.seed.getAsJsonArray("orders")) {
            orders.add(order.getAsJsonObject().deepCopy());
        }
        String c = "CustomerService.axd?op=";
        server.op("SmsService.axd?op=submitcode", this::submitcode);
        server.op("SmsService.axd?op=checkcode", r -> checkCode(r) ? Server.ok() : Server.error(3, "验证码错误"));
        server.op(c + "login", this::login);
        server.op(c + "mlogin", this::mlogin);
        server.op(c + "customerregister", r -> register(r, false));
        server.op(c + "registerforoauth", r -> register(r, true));
        server.op(c + "register_agreement", r -> register(r, false));
        server.op(c + "getweixinoauthinfo", this::wxOAuthInfo);
        server.op(c + "oauthlogin", this::oauthlogin);
        server.op(c + "customerbind", this::bind);
        server.op(c + "forgetpassword", this::forgetPassword);
        server.op(c + "changepassword", this::changePassword);
        server.op(c + "encupdatecustomer", this::updateCustomer);
        server.op(c + "getcontacts", r -> contacts(r, false));
        server.op(c + "getchildcontacts", r -> contacts(r, true));
        server.op(c + "encaddorupdate", this::addOrUpdateContact);
        server.op(c + "delcontact", this::deleteContact);
        server.op(c + "getdynamicqrcode", this::qrcode);
        server.op(c + "refreshqrcode", this::qrcode);
        server.op(c + "addfeedback", r -> user(r) == null ? Server.error(4, "用户不存在") : Server.ok());
        server.op("MessageService.axd?op=getnotices", this::notices);
        server.op("Service/CouponService.asmx/GetUserAllCoupons", r -> coupons(r, false));
        server.op("Service/CouponService.asmx/GetUserCoupons", r -> coupons(r, true));
        server.op("OrderService.axd?op=getorder", this::getOrder);
        server.op("OrderService.axd?op=getuserorders", this::userOrders);
        server.op("OrderService.axd?op=getapaylist", r -> with(Server.ok(), "pay_list", server.seed.get("pay_list")));
        server.op("OrderService.axd?op=apppaying", this::appPaying);
        server.adminOp("smscode", r -> {
            JsonObject last = null;
            for (JsonObject code : codes.values()) {
                if (code.get("mobile").getAsString().equals(Server.string(r, "mobile"))
                        && (last == null || Server.number(code, "code_id") > Server.number(last, "code_id"))) {
                    last = code;
                }
            }
            return last == null ? Server.error(4, "no code sent to that number")
                    : with(with(Server.ok(), "code_id", last.get("code_id")), "code_val", last.get("code_val"));
        });
        server.adminOp("payorder", r -> {
            JsonObject order = order(Server.string(r, "order_id"));
            if (order == null || Server.number(order, "order_state") != 0) {
                return Server.error(4, "订单不存在或不是待支付");
            }
            setState(order, 2, "已支付");
            if (onPaid.containsKey(Server.string(order, "busi_type"))) {
                onPaid.get(Server.string(order, "busi_type")).accept(order);
            }
            return Server.ok();
        });
    }

    static JsonObject with(JsonObject object, String name, JsonElement value) {
        object.add(name, value);
        return object;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JsonObject addUser(JsonObject user) {
        if (!user.has("customer_id")) {
            user.addProperty("customer_id", nextCustomerId++);
        }
        if (!user.has("contacts")) {
            user.add("contacts", new JsonArray());
        }
        if (!user.has("coupons")) {
            user.add("coupons", server.seed.getAsJsonArray("welcome_coupons").deepCopy());
        }
        users.add(user);
        return user;
    }

    JsonObject user(JsonObject request) {
        return find("customer_id", Server.string(request, "customer_id"));
    }

    private JsonObject find(String field, String value) {
        for (JsonObject user : users) {
            if (!value.isEmpty() && value.equals(Server.string(user, field))) {
                return user;
            }
        }
        return null;
    }

    /** The login answer: customer_type, enterprise_id and customer_info, plus the WeChat ids. */
    private JsonObject loginResult(JsonObject user) {
        JsonObject result = Server.ok();
        result.addProperty("customer_type", Server.number(user, "customer_type"));
        result.addProperty("enterprise_id", Server.number(user, "enterprise_id"));
        JsonObject info = new JsonObject();
        for (String field : new String[]{"customer_id", "customer_name", "mobile", "id_card", "login_name"}) {
            if (user.has(field)) {
                info.add(field, user.get(field));
            }
        }
        result.add("customer_info", info);
        result.add("open_id", user.get("open_id"));
        result.add("union_id", user.get("union_id"));
        return result;
    }

    private static boolean validMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    private JsonObject submitcode(JsonObject request) {
        String mobile = Server.string(request, "mobile");
        if (!validMobile(mobile)) {
            return Server.error(2, "手机号码格式不正确");
        }
        JsonObject code = new JsonObject();
        code.addProperty("code_id", nextCodeId);
        code.addProperty("mobile", mobile);
        code.addProperty("code_val", String.format("%06d", random.nextInt(1000000)));
        codes.put(nextCodeId, code);
        return with(Server.ok(), "code_id", code.get("code_id")).getAsJsonObject();
    }

    /** The code must be the one last sent to that mobile under that id; it is used up by a match. */
    private boolean checkCode(JsonObject request) {
        JsonObject code = codes.get((int) Server.number(request, "code_id"));
        boolean valid = code != null && Server.string(code, "mobile").equals(Server.string(request, "mobile"))
                && Server.string(code, "code_val").equals(Server.string(request, "code_val"));
        if (valid) {
            codes.remove((int) Server.number(request, "code_id"));
        }
        return valid;
    }

    private JsonObject login(JsonObject request) {
        JsonObject user = find("login_name", Server.string(request, "login_name"));
        if (user == null) {
            user = find("mobile", Server.string(request, "login_name"));
        }
        if (user == null || !Server.string(user, "password").equalsIgnoreCase(Server.string(request, "password"))) {
            return Server.error(2, "用户名或密码错误");
        }
        return loginResult(user);
    }

    private JsonObject mlogin(JsonObject request) {
        if (!checkCode(request)) {
            return Server.error(3, "验证码错误");
        }
        JsonObject user = find("mobile", Server.string(request, "mobile"));
        if (user == null) {
            JsonObject fresh = new JsonObject();
            fresh.add("mobile", request.get("mobile"));
            fresh.add("login_name", request.get("mobile"));
            user = addUser(fresh);
        }
        return loginResult(user);
    }

    /** Registration (plain or for a WeChat account): the SMS code, then a new mobile and login name. */
    private JsonObject register(JsonObject request, boolean oauth) {
        JsonObject info = request.getAsJsonObject("customer_info");
        JsonObject check = new JsonObject();
        check.add("code_id", request.get("code_id"));
        check.add("code_val", request.get("code_val"));
        check.add("mobile", info.get("mobile"));
        if (!checkCode(check)) {
            return Server.error(3, "验证码错误");
        }
        if (find("mobile", Server.string(info, "mobile")) != null || find("login_name", Server.string(info, "login_name")) != null) {
            return Server.error(5, "该手机号或用户名已注册");
        }
        if (Server.string(info, "password").isEmpty()) {
            return Server.error(6, "密码不能为空");
        }
        JsonObject user = info.deepCopy();
        user.addProperty("customer_name", "");
        if (!oauth) {
            user.remove("open_id");
            user.remove("union_id");
        }
        return loginResult(addUser(user));
    }

    private JsonObject wxOAuthInfo(JsonObject request) {
        JsonObject result = Server.ok();
        result.add("app_id", server.seed.get("wx_app_id"));
        result.addProperty("scope", "snsapi_userinfo");
        return result;
    }

    /** A WeChat code stands for one WeChat account; its open id is derived from it. */
    private JsonObject oauthlogin(JsonObject request) throws Exception {
        String code = Server.string(request, "code");
        if (code.isEmpty()) {
            return Server.error(2, "code无效");
        }
        String openId = "o" + Server.md5(code).substring(0, 16);
        JsonObject user = find("open_id", openId);
        if (user != null) {
            return loginResult(user);
        }
        JsonObject result = Server.ok();
        result.add("customer_info", new JsonObject());
        result.addProperty("open_id", openId);
        result.addProperty("union_id", "u" + openId.substring(1));
        return result;
    }

    private JsonObject bind(JsonObject request) {
        JsonObject user;
        if (request.has("login_name")) {
            user = find("login_name", Server.string(request, "login_name"));
            if (user == null || !Server.string(user, "password").equalsIgnoreCase(Server.string(request, "password"))) {
                return Server.error(2, "用户名或密码错误");
            }
        } else {
            if (!checkCode(request)) {
                return Server.error(3, "验证码错误");
            }
            user = find("mobile", Server.string(request, "mobile"));
            if (user == null) {
                JsonObject fresh = new JsonObject();
                fresh.add("mobile", request.get("mobile"));
                fresh.add("login_name", request.get("mobile"));
                user = addUser(fresh);
            }
        }
        user.add("open_id", request.get("open_id"));
        user.add("union_id", request.get("union_id"));
        return loginResult(user);
    }

    private JsonObject forgetPassword(JsonObject request) {
        if (!checkCode(request)) {
            return Server.error(3, "验证码错误");
        }
        JsonObject user = find("mobile", Server.string(request, "mobile"));
        if (user == null) {
            return Server.error(4, "该手机号未注册");
        }
        user.add("password", request.get("new_password"));
        return Server.error(0, "密码已重置，请用新密码登录");
    }

    private JsonObject changePassword(JsonObject request) {
        JsonObject user = user(request);
        if (user == null || !Server.string(user, "password").equalsIgnoreCase(Server.string(request, "old_password"))) {
            return Server.error(2, "原密码错误");
        }
        user.add("password", request.get("new_password"));
        return Server.ok();
    }

    private JsonObject updateCustomer(JsonObject request) {
        JsonObject info = request.getAsJsonObject("customer_info");
        JsonObject user = user(info);
        if (user == null) {
            return Server.error(4, "用户不存在");
        }
        JsonObject other = find("mobile", Server.string(info, "mobile"));
        if (other != null && other != user) {
            return Server.error(5, "该手机号已被使用");
        }
        for (String field : new String[]{"customer_name", "mobile", "id_card"}) {
            if (info.has(field)) {
                user.add(field, info.get(field));
            }
        }
        return Server.ok();
    }

    /** The passengers of a customer; the children list holds the carried children (type X). */
    private JsonObject contacts(JsonObject request, boolean children) {
        JsonObject user = user(request);
        if (user == null) {
            return Server.error(4, "用户不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement contact : user.getAsJsonArray("contacts")) {
            if ("X".equals(Server.string(contact.getAsJsonObject(), "customer_type")) == children) {
                list.add(contact);
            }
        }
        JsonObject result = with(Server.ok(), "contact_list", list);
        result.add("customer_id", user.get("customer_id"));
        return result;
    }

    private JsonObject addOrUpdateContact(JsonObject request) {
        JsonObject user = user(request);
        JsonObject contact = request.getAsJsonObject("contact_info");
        if (user == null || contact == null) {
            return Server.error(4, "用户不存在");
        }
        if (Server.string(contact, "user_name").isEmpty()) {
            return Server.error(2, "姓名不能为空");
        }
        JsonArray list = user.getAsJsonArray("contacts");
        long id = Server.number(contact, "customer_contact_id");
        if (id == 0) {
            contact.addProperty("customer_contact_id", nextContactId++);
            list.add(contact);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (Server.number(list.get(i).getAsJsonObject(), "customer_contact_id") == id) {
                    list.set(i, contact);
                }
            }
        }
        return contacts(request, "X".equals(Server.string(contact, "customer_type")));
    }

    private JsonObject deleteContact(JsonObject request) {
        JsonObject user = user(request);
        if (user == null) {
            return Server.error(4, "用户不存在");
        }
        JsonArray list = user.getAsJsonArray("contacts");
        for (int i = 0; i < list.size(); i++) {
            if (Server.number(list.get(i).getAsJsonObject(), "customer_contact_id") == Server.number(request, "contact_id")) {
                boolean child = "X".equals(Server.string(list.remove(i).getAsJsonObject(), "customer_type"));
                return contacts(request, child);
            }
        }
        return Server.error(4, "乘客不存在");
    }

    private JsonObject qrcode(JsonObject request) {
        JsonObject user = user(request);
        if (user == null) {
            return Server.error(4, "用户不存在");
        }
        JsonObject result = Server.ok();
        result.addProperty("qrcode", "C" + Server.string(user, "customer_id") + "-" + System.currentTimeMillis() + "-" + random.nextInt(10000));
        return result;
    }

    private JsonObject notices(JsonObject request) {
        JsonObject notices = server.seed.getAsJsonObject("notices").getAsJsonObject(Server.string(request, "notice_key"));
        if (notices == null) {
            return with(Server.ok(), "msg_list", new JsonArray());
        }
        JsonObject result = notices.deepCopy();
        result.addProperty("errcode", 0);
        result.addProperty("errmsg", "");
        return result;
    }

    /** A customer's coupons; for an order, "no coupon" (id 0) and the unused ones of its business type. */
    private JsonObject coupons(JsonObject request, boolean forOrder) {
        JsonObject user = user(request);
        if (user == null) {
            return Server.error(4, "用户不存在");
        }
        JsonArray list = new JsonArray();
        if (forOrder) {
            JsonObject none = new JsonObject();
            none.addProperty("coupon_id", 0);
            none.addProperty("coupon_fee", "0");
            list.add(none);
        }
        for (JsonElement element : user.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (!forOrder || (Server.number(coupon, "busi_type") == Server.number(request, "busi_type")
                    && "已领取".equals(Server.string(coupon, "coupon_state")))) {
                list.add(coupon);
            }
        }
        return with(Server.ok(), "coupon_list", list);
    }

    /** Uses a coupon up for an order; 0 is no coupon. */
    boolean useCoupon(JsonObject user, long couponId) {
        if (couponId == 0) {
            return true;
        }
        for (JsonElement element : user.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (Server.number(coupon, "coupon_id") == couponId && "已领取".equals(Server.string(coupon, "coupon_state"))) {
                coupon.addProperty("coupon_state", "已使用");
                return true;
            }
        }
        return false;
    }

    /** Files a new order of a customer: order_state 0 (to pay), 2 paid, 4 cancelled, 16 refunded. */
    JsonObject addOrder(int customerId, int orderType, String busiType, String name, double price, JsonObject details) {
        JsonObject order = new JsonObject();
        order.addProperty("order_id", String.valueOf(nextOrderId++));
        order.addProperty("customer_id", customerId);
        order.addProperty("order_type", orderType);
        order.addProperty("busi_type", busiType);
        order.addProperty("order_name", name);
        order.addProperty("order_price", price);
        order.addProperty("coupon_fee", 0);
        order.addProperty("order_time", now());
        order.addProperty("order_state", 0);
        order.addProperty("state_name", "待支付");
        details.add("order_id", order.get("order_id"));
        order.add("order_details", details);
        orders.add(order);
        return order;
    }

    JsonObject order(String orderId) {
        for (JsonObject order : orders) {
            if (Server.string(order, "order_id").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    static void setState(JsonObject order, int state, String name) {
        order.addProperty("order_state", state);
        order.addProperty("state_name", name);
    }

    /** Cancels an unpaid order (state 8) and undoes what it held, such as seats. */
    void cancel(JsonObject order) {
        setState(order, 8, "已取消");
        if (onCancel.containsKey(Server.string(order, "busi_type"))) {
            onCancel.get(Server.string(order, "busi_type")).accept(order);
        }
    }

    private JsonObject getOrder(JsonObject request) {
        JsonObject order = order(Server.string(request, "order_id"));
        if (order == null) {
            return Server.error(4, "订单不存在");
        }
        return with(Server.ok(), "order_info", order);
    }

    /** The trip list: a customer's orders of one business type ("" for all), newest first, by page. */
    private JsonObject userOrders(JsonObject request) {
        JsonObject query = request.getAsJsonObject("query_info");
        String busiType = Server.string(query, "busi_type");
        long page = Math.max(1, Server.number(query, "page_index"));
        long size = Math.max(1, Server.number(query, "page_size"));
        JsonArray list = new JsonArray();
        int index = 0;
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i);
            if (Server.number(order, "customer_id") == Server.number(query, "customer_id")
                    && (busiType.isEmpty() || busiType.equals(Server.string(order, "busi_type")))) {
                if (index >= (page - 1) * size && index < page * size) {
                    list.add(order);
                }
                index++;
            }
        }
        return with(Server.ok(), "order_list", list);
    }

    /** The pay parameters of an unpaid order; the payment itself completes only through the pay service. */
    private JsonObject appPaying(JsonObject request) {
        JsonObject order = order(Server.string(request, "order_id"));
        if (order == null) {
            return Server.error(4, "订单不存在");
        }
        if (Server.number(order, "order_state") != 0) {
            return Server.error(7, "订单状态不允许支付");
        }
        try {
            if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Server.string(order, "order_time")).getTime()
                    + PAY_LIMIT_MILLIS < System.currentTimeMillis()) {
                cancel(order);
                return Server.error(9, "订单已超时，请重新下单");
            }
        } catch (java.text.ParseException e) {
            return Server.error(500, e.toString());
        }
        String payType = Server.string(request, "pay_type");
        String orderId = Server.string(order, "order_id");
        String fee = String.format("%.2f", Server.decimal(order, "order_price"));
        JsonObject result = Server.ok();
        if ("wxpay".equals(payType)) {
            JsonObject info = new JsonObject();
            info.add("appid", server.seed.get("wx_app_id"));
            info.addProperty("partnerid", "1900000109");
            info.addProperty("prepayid", "wx" + orderId);
            info.addProperty("package", "Sign=WXPay");
            info.addProperty("noncestr", Long.toHexString(random.nextLong()));
            info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // In this stub the sign is only the hex Java hash code of the order id plus the fee.
            // WeChat Pay signs the pay parameters with the merchant key instead, so the WeChat SDK
            // will not take this as a genuine signature.
            info.addProperty("sign", Integer.toHexString((orderId + fee).hashCode()).toUpperCase());
            result.addProperty("pay_info", server.gson.toJson(info));
        } else if ("alipay".equals(payType)) {
            // This pay_info carries only the trade number, amount and subject as bare query
            // fields. Alipay's app-pay order string also wraps them in biz_content, with the app
            // id, method and a sign; none of those are produced here.
            result.addProperty("pay_info", "out_trade_no=" + orderId + "&total_amount=" + fee + "&subject=" + Server.string(order, "order_name"));
        } else {
            return Server.error(8, "不支持的支付方式");
        }
        return result;
    }
}
