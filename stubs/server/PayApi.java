/*
 * None of these calls takes money: every order starts with payStatus "0", and nothing here sets it
 * to "1". The first-order rate is the fixed FIRST_RATE of 7 tenths, and credits come off at 100
 * per unit of price. orderInfo fills pay-centre fields such as rate, pUsd, freePwd and suggestPay
 * with fixed values instead of per-order ones.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Calls of the stand-in backend for the cart, the checkout (confirm, coupon check, order
 * creation), the pay centre's order calls, the buy list and the VIP membership: see BackendServer.
 * Orders are kept in db "orders" unpaid ("payStatus" "0"); only BackendServer.markOrderPaid pays
 * them. A user without a paid order gets the first-order discount (firstDiscountRate, in tenths).
 * Credits: 100 credits are 1 yuan.
 */
final class PayApi {

    static final String FIRST_RATE = "7";

    private PayApi() {
    }

    static void register(final BackendServer s) {
        s.app("cart", "usercart", new UserCart(s));
        s.app("cart", "add", new CartAdd(s));
        s.app("cart", "del", new CartDel(s));
        s.app("order", "confirm", new Confirm(s));
        s.app("order", "checkCoupon", new CheckCoupon(s));
        s.app("order", "batchcreate", new BatchCreate(s));
        s.app("order", "createPayOrder", new CreatePayOrder(s));
        s.app("order", "setFeedback", new SetFeedback(s));
        s.app("user", "buylist", new BuyList(s));
        s.app("user", "childorders", new ChildOrders(s));
        s.app("user", "cancelorder", new CancelOrder(s));
        s.app("member", "vipinfo", new VipInfo(s));
        s.app("member", "createorder", new MemberOrder(s));
    }

    // ---------------------------------------------------------------- helpers

    static int num(String v) {
        try {
            return (int) Math.round(Double.parseDouble(v));
        } catch (Exception e) {
            return 0;
        }
    }

    /** The ids of a {"key":[..]} parameter. */
    static JsonArray keys(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            return e.getAsJsonObject().getAsJsonArray("key");
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    static boolean firstOrder(BackendServer s, JsonObject u) {
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (BackendServer.s(o, "userId").equals(BackendServer.s(u, "userId"))
                    && "1".equals(BackendServer.s(o, "payStatus"))) {
                return false;
            }
        }
        return true;
    }

    /** The course's price for this user: the first-order rate applies to paid courses. */
    static int payPrice(int price, boolean first) {
        if (!first || price <= 1) {
            return price;
        }
        return Math.max(1, (price * num(FIRST_RATE) + 9) / 10);
    }

    /** The package (pack) or course of an order's id that the user may buy; null with the failure in err[0]. */
    static JsonObject goods(BackendServer s, JsonObject u, boolean pack, String id, JsonObject[] err) {
        if (pack) {
            JsonObject p = s.find("packages", "packId", id);
            if (p == null) {
                err[0] = BackendServer.fail("-1", "套餐不存在");
            }
            return p;
        }
        JsonObject c = s.find("courses", "courseId", id);
        if (c == null) {
            err[0] = BackendServer.fail("-1", "课程不存在");
        } else if (s.isBought(u, id)) {
            err[0] = BackendServer.fail("-1", "您已购买课程：" + BackendServer.s(c, "courseTitle"));
            return null;
        }
        return c;
    }

    /** The courseList of course c's lecturer group in groups, the group added when missing (named: with lecName). */
    static JsonArray lecGroup(JsonArray groups, JsonObject c, boolean named) {
        JsonObject group = BackendServer.findIn(groups, "lecId", BackendServer.s(c, "lecId"));
        if (group == null) {
            group = new JsonObject();
            group.addProperty("lecId", BackendServer.s(c, "lecId"));
            if (named) {
                group.addProperty("lecName", BackendServer.s(c, "lecName"));
            }
            group.add("courseList", new JsonArray());
            groups.add(group);
        }
        return group.getAsJsonArray("courseList");
    }

    /** The user's coupon that may be used on these courses, or null with the reason in why[0]. */
    static JsonObject usableCoupon(BackendServer s, JsonObject u, String code, JsonArray courseIds, int sum, String[] why) {
        JsonObject c = s.find("coupons", "couponId", code == null ? null : code.toUpperCase());
        if (c == null || !BackendServer.s(c, "userId").equals(BackendServer.s(u, "userId"))) {
            why[0] = "优惠券不存在";
            return null;
        }
        if (PersonalApi.couponState(c) != 1) {
            why[0] = "优惠券已使用或已过期";
            return null;
        }
        String typeId = BackendServer.s(c, "typeId");
        if ("2".equals(BackendServer.s(c, "type")) && !BackendServer.contains(courseIds, typeId)) {
            why[0] = "该优惠券不适用于所选课程";
            return null;
        }
        if (sum < num(BackendServer.s(c, "priceTo"))) {
            why[0] = "未满足优惠券使用金额";
            return null;
        }
        return c;
    }

    /** The order as the pay centre reads it (OrderInfo). */
    static JsonObject orderInfo(JsonObject u, JsonObject o) {
        JsonObject gold = new JsonObject();
        gold.addProperty("isGoldToPay", true);
        gold.addProperty("goldIsPayed", "0");
        gold.addProperty("username", BackendServer.s(u, "username"));
        gold.addProperty("selfGold", String.valueOf(num(BackendServer.s(u, "gold"))));
        gold.addProperty("pGold", String.valueOf(num(BackendServer.s(u, "gold"))));
        gold.addProperty("freezeGold", "0");
        JsonObject pwd = new JsonObject();
        pwd.addProperty("freePwd", "1");
        pwd.addProperty("isSetPwd", BackendServer.s(u, "payPwd").length() > 0);
        pwd.addProperty("bindPhone", BackendServer.s(u, "mobile"));
        JsonObject info = new JsonObject();
        info.addProperty("msg", "下单成功");
        info.add("gold", gold);
        info.addProperty("pRmb", BackendServer.s(o, "payPrice"));
        info.addProperty("pUsd", "0");
        info.addProperty("rate", "1");
        info.add("pwd", pwd);
        info.addProperty("did", BackendServer.s(o, "did"));
        info.addProperty("suggestPay", "100");
        return info;
    }

    static JsonObject newOrder(BackendServer s, JsonObject u, String payPrice, String goodType) {
        JsonObject o = new JsonObject();
        String id = s.nextId("order");
        o.addProperty("did", id);
        o.addProperty("tradeNumber", id);
        o.addProperty("userId", BackendServer.s(u, "userId"));
        o.addProperty("payStatus", "0");
        o.add("courseIds", new JsonArray());
        o.add("packIds", new JsonArray());
        o.addProperty("payPrice", payPrice);
        o.addProperty("dateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("device", "1");
        o.addProperty("appraiseStatus", "0");
        o.addProperty("goodType", goodType);
        s.list("orders").add(o);
        return o;
    }

    /** A call on the user's own order whose tradeNumber the parameter param gives; else "订单不存在". */
    abstract static class OrderCall extends BackendServer.UserCall {
        final String param;

        OrderCall(BackendServer s, String param) {
            super(s);
            this.param = param;
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            JsonObject o = s.find("orders", "tradeNumber", r.str(param));
            if (o == null || !BackendServer.s(o, "userId").equals(BackendServer.s(u, "userId"))) {
                return BackendServer.fail("-1", "订单不存在");
            }
            return handle(r, u, o);
        }

        abstract JsonObject handle(Req r, JsonObject u, JsonObject o);
    }

    /** The rows of an order: one per course, package or membership. */
    static JsonArray details(BackendServer s, JsonObject o) {
        JsonArray out = new JsonArray();
        String number = BackendServer.s(o, "tradeNumber");
        for (JsonElement e : BackendServer.arr(o, "courseIds")) {
            JsonObject c = s.course(e.getAsString());
            out.add(detail(BackendServer.s(c, "courseTitle"), BackendServer.s(c, "imgUrl"), "", false,
                    BackendServer.s(c, "lecName"), e.getAsString(), BackendServer.s(c, "goldCoin"),
                    number + "-" + e.getAsString(), BackendServer.s(c, "isMobilePrivilege")));
        }
        for (JsonElement e : BackendServer.arr(o, "packIds")) {
            JsonObject p = s.find("packages", "packId", e.getAsString());
            out.add(detail(BackendServer.s(p, "packTitle"), BackendServer.s(p, "imgUrl"), e.getAsString(), true,
                    BackendServer.s(p, "lecName"), e.getAsString(), BackendServer.s(p, "packPrice"),
                    number + "-" + e.getAsString(), "0"));
        }
        if (o.has("productName")) {
            out.add(detail(BackendServer.s(o, "productName"), "{base}/img/member.png", "", false, "", "",
                    BackendServer.s(o, "payPrice"), number, "0"));
        }
        return out;
    }

    /** One row of an order as the order list reads it. */
    static JsonObject detail(String name, String imgUrl, String packId, boolean isPackage, String lecName,
                             String courseId, String payPrice, String orderNumber, String isMobilePrivilege) {
        JsonObject d = new JsonObject();
        d.addProperty("name", name);
        d.addProperty("imgUrl", imgUrl);
        d.addProperty("packId", packId);
        d.addProperty("isPackage", isPackage);
        d.addProperty("lecName", lecName);
        d.addProperty("courseId", courseId);
        d.addProperty("payPrice", payPrice);
        d.addProperty("orderNumber", orderNumber);
        d.addProperty("isMobilePrivilege", isMobilePrivilege);
        return d;
    }

    // ---------------------------------------------------------------- cart

    static class UserCart extends BackendServer.UserCall {
        UserCart(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            JsonArray groups = new JsonArray();
            for (JsonElement id : BackendServer.arr(u, "cart")) {
                JsonObject c = s.find("courses", "courseId", id.getAsString());
                if (c == null) {
                    continue;
                }
                JsonArray list = lecGroup(groups, c, true);
                JsonObject e = new JsonObject();
                for (String k : new String[]{"courseId", "courseTitle", "imgUrl", "oldPrice", "goldCoin", "lecId",
                        "discount", "isMobilePrivilege"}) {
                    e.addProperty(k, BackendServer.s(c, k));
                }
                e.addProperty("lecturerName", BackendServer.s(c, "lecName"));
                e.add("saleTag", BackendServer.optArr(c, "saleTag"));
                list.add(e);
            }
            JsonObject out = BackendServer.ok();
            out.addProperty("firstDiscount", firstOrder(s, u) ? "1" : "0");
            out.addProperty("firstDiscountRate", FIRST_RATE);
            out.add("cartList", groups);
            return out;
        }
    }

    static class CartAdd extends BackendServer.UserCall {
        CartAdd(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            String id = r.str("courseId");
            JsonObject c = s.find("courses", "courseId", id);
            if (c == null) {
                return BackendServer.fail("-1", "课程不存在");
            }
            if (s.isBought(u, id)) {
                return BackendServer.fail("-1", "您已购买该课程");
            }
            JsonArray cart = BackendServer.arr(u, "cart");
            if (!BackendServer.contains(cart, id)) {
                cart.add(id);
            }
            JsonObject out = BackendServer.ok("已加入购物车");
            out.addProperty("total", String.valueOf(cart.size()));
            out.addProperty("price", BackendServer.s(c, "goldCoin"));
            return out;
        }
    }

    static class CartDel extends BackendServer.UserCall {
        CartDel(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            for (JsonElement id : keys(r.str("course"))) {
                BackendServer.remove(BackendServer.arr(u, "cart"), id.getAsString());
            }
            return BackendServer.ok("已删除");
        }
    }

    // ---------------------------------------------------------------- checkout

    static class Confirm extends BackendServer.UserCall {
        Confirm(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            boolean pack = r.has("pack");
            boolean first = !pack && "1".equals(r.str("firstDiscount")) && firstOrder(s, u);
            JsonArray lists = new JsonArray();
            JsonObject[] err = new JsonObject[1];
            for (JsonElement e : keys(pack ? r.str("pack") : r.str("course"))) {
                String id = e.getAsString();
                JsonObject c = goods(s, u, pack, id, err);
                if (c == null) {
                    return err[0];
                }
                if (pack) {
                    JsonObject item = new JsonObject();
                    item.addProperty("packId", id);
                    item.addProperty("packTitle", BackendServer.s(c, "packTitle"));
                    item.addProperty("packPrice", BackendServer.s(c, "totalPrice"));
                    item.addProperty("payPrice", BackendServer.s(c, "packPrice"));
                    item.addProperty("ImgUrl", BackendServer.s(c, "imgUrl"));
                    item.addProperty("lecName", BackendServer.s(c, "lecName"));
                    item.addProperty("discountStr", BackendServer.s(c, "discountStr"));
                    item.addProperty("actRate", BackendServer.s(c, "discount"));
                    item.addProperty("isVip", "0");
                    lists.add(item);
                    continue;
                }
                int price = num(BackendServer.s(c, "goldCoin"));
                JsonObject item = new JsonObject();
                item.addProperty("courseId", id);
                item.addProperty("courseTitle", BackendServer.s(c, "courseTitle"));
                item.addProperty("price", String.valueOf(price));
                item.addProperty("payPrice", String.valueOf(payPrice(price, first)));
                item.addProperty("actRate", first && price > 1 ? FIRST_RATE : "");
                item.addProperty("imgUrl", BackendServer.s(c, "imgUrl"));
                item.addProperty("lecName", BackendServer.s(c, "lecName"));
                item.addProperty("isVip", BackendServer.isVip(u) && "1".equals(BackendServer.s(c, "isVip")) ? "1" : "0");
                item.addProperty("isMobilePrivilege", BackendServer.s(c, "isMobilePrivilege"));
                item.addProperty("eid", "");
                item.add("codeList", new JsonArray());
                lecGroup(lists, c, false).add(item);
            }
            if (lists.size() == 0) {
                return BackendServer.fail("-1", "请选择课程");
            }
            JsonObject out = BackendServer.ok();
            out.add("lists", lists);
            if (first) {
                out.addProperty("firstDiscount", "1");
                out.addProperty("isBindMobile", AccountApi.isMobile(BackendServer.s(u, "mobile")) ? "1" : "0");
                out.addProperty("firstDiscountRate", FIRST_RATE);
            }
            // a first order and a package take no credits
            out.addProperty("ucrdcp", first || pack ? "0" : "1");
            out.addProperty("userCrd", first || pack ? "0" : String.valueOf(num(BackendServer.s(u, "credit"))));
            return out;
        }
    }

    static class CheckCoupon extends BackendServer.UserCall {
        CheckCoupon(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            JsonArray ids = keys(r.str("courseId"));
            int sum = 0;
            for (JsonElement e : ids) {
                sum += num(BackendServer.s(s.find("courses", "courseId", e.getAsString()), "goldCoin"));
            }
            String[] why = new String[1];
            if (usableCoupon(s, u, r.str("coupon"), ids, sum, why) == null) {
                return BackendServer.fail("-1", why[0]);
            }
            return BackendServer.ok("优惠券可用");
        }
    }

    /**
     * Prices are the confirm prices; credits (crd, whole hundreds, within the user's) and a coupon
     * (cop) come off. Neither is spent before the order is paid.
     */
    static class BatchCreate extends BackendServer.UserCall {
        BatchCreate(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            boolean pack = r.has("pack");
            JsonArray ids = keys(pack ? r.str("pack") : r.str("course"));
            boolean first = !pack && "1".equals(r.str("firstDiscount")) && firstOrder(s, u);
            int sum = 0;
            int listSum = 0;
            JsonObject[] err = new JsonObject[1];
            for (JsonElement e : ids) {
                JsonObject c = goods(s, u, pack, e.getAsString(), err);
                if (c == null) {
                    return err[0];
                }
                if (pack) {
                    sum += num(BackendServer.s(c, "packPrice"));
                } else {
                    int price = num(BackendServer.s(c, "goldCoin"));
                    listSum += price;
                    sum += payPrice(price, first);
                }
            }
            if (ids.size() == 0) {
                return BackendServer.fail("-1", "请选择课程");
            }
            int off = 0;
            if (r.has("cop")) {
                String[] why = new String[1];
                JsonObject c = usableCoupon(s, u, r.str("cop"), ids, listSum, why);
                if (c == null) {
                    return BackendServer.fail("-1", why[0]);
                }
                off += num(BackendServer.s(c, "price"));
            }
            int crd = num(r.str("crd"));
            if (crd < 0 || crd % 100 != 0 || crd > num(BackendServer.s(u, "credit"))) {
                return BackendServer.fail("-1", "课豆数量不正确");
            }
            off += crd / 100;
            // goodType: "0" course, "1" package, "2" camp
            JsonObject o = newOrder(s, u, String.valueOf(Math.max(0, sum - off)), pack ? "1" : "0");
            for (JsonElement e : ids) {
                BackendServer.arr(o, pack ? "packIds" : "courseIds").add(e.getAsString());
            }
            o.addProperty("crd", String.valueOf(crd));
            o.addProperty("cop", r.str("cop"));
            JsonObject out = BackendServer.ok("下单成功");
            out.add("data", orderInfo(u, o));
            return out;
        }
    }

    static class CreatePayOrder extends OrderCall {
        CreatePayOrder(BackendServer s) {
            super(s, "orderNumber");
        }

        @Override
        JsonObject handle(Req r, JsonObject u, JsonObject o) {
            if ("1".equals(BackendServer.s(o, "payStatus"))) {
                return BackendServer.fail("-1", "订单已支付");
            }
            JsonObject out = BackendServer.ok();
            out.add("data", orderInfo(u, o));
            return out;
        }
    }

    /** Why a pay was given up: type is the reason's position + 1, content the typed reason. */
    static class SetFeedback extends BackendServer.UserCall {
        SetFeedback(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) throws Exception {
            JsonObject f = new JsonObject();
            f.addProperty("userId", BackendServer.s(u, "userId"));
            f.addProperty("payId", r.str("payId"));
            f.addProperty("type", r.str("type"));
            f.addProperty("content", URLDecoder.decode(r.str("feedbackContent"), "UTF-8"));
            f.addProperty("origType", r.str("origType"));
            s.list("payFeedbacks").add(f);
            return BackendServer.ok();
        }
    }

    // ---------------------------------------------------------------- orders

    /** The user's orders, newest first; each carries its first 3 rows and their count. */
    static class BuyList extends BackendServer.UserCall {
        BuyList(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            JsonArray all = new JsonArray();
            JsonArray orders = s.list("orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i).getAsJsonObject();
                if (!BackendServer.s(o, "userId").equals(BackendServer.s(u, "userId"))) {
                    continue;
                }
                JsonArray rows = details(s, o);
                JsonArray first = CourseApi.Search.first(rows, 3);
                JsonObject item = new JsonObject();
                for (String k : new String[]{"tradeNumber", "dateTime", "goodType", "payStatus", "device",
                        "appraiseStatus", "payPrice"}) {
                    item.addProperty(k, BackendServer.s(o, k));
                }
                item.addProperty("count", String.valueOf(rows.size()));
                item.add("detail", first);
                all.add(item);
            }
            return BackendServer.page(r, all, "itemList", BackendServer.ok(), 20);
        }
    }

    static class ChildOrders extends OrderCall {
        ChildOrders(BackendServer s) {
            super(s, "orderNumber");
        }

        @Override
        JsonObject handle(Req r, JsonObject u, JsonObject o) {
            JsonObject out = BackendServer.ok();
            out.add("itemList", details(s, o));
            return out;
        }
    }

    /** Only an unpaid order can be cancelled; it is removed. */
    static class CancelOrder extends OrderCall {
        CancelOrder(BackendServer s) {
            super(s, "tradeNumber");
        }

        @Override
        JsonObject handle(Req r, JsonObject u, JsonObject o) {
            if (!"0".equals(BackendServer.s(o, "payStatus"))) {
                return BackendServer.fail("-1", "已支付的订单不能取消");
            }
            s.list("orders").remove(o);
            return BackendServer.ok("订单已取消");
        }
    }

    // ---------------------------------------------------------------- member

    static class VipInfo extends BackendServer.Call {
        VipInfo(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonObject out = BackendServer.ok();
            JsonObject m = s.db.getAsJsonObject("member");
            for (String k : new String[]{"bannerImage", "phone", "privilege", "product"}) {
                out.add(k, m.get(k));
            }
            return out;
        }
    }

    /** A membership order: paying it (markOrderPaid) makes the user VIP for vipDays. */
    static class MemberOrder extends BackendServer.UserCall {
        MemberOrder(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            JsonObject product = BackendServer.findIn(s.db.getAsJsonObject("member").getAsJsonArray("product"),
                    "goodsId", r.str("goodsId"));
            if (product == null) {
                return BackendServer.fail("-1", "会员套餐不存在");
            }
            JsonObject o = newOrder(s, u, BackendServer.s(product, "discountPrice"), "3");
            o.addProperty("productName", BackendServer.s(product, "productName"));
            o.add("vipDays", product.get("vipDays"));
            JsonObject out = BackendServer.ok("下单成功");
            out.add("data", orderInfo(u, o));
            return out;
        }
    }
}
