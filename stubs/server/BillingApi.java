package server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the billing service (/api.php, signed calls; envelope status/message/data). It
 * takes no money and answers unpaid: do=payment m=index hands back an unpaid pay order for the
 * chosen channel (whose SDK stand-in reports that nothing was paid), weixinCheck answers "not paid"
 * until a test calls BackendServer.markOrderPaid. The pay password and its check codes (SMS codes
 * of the stand-in) are kept on the user.
 */
final class BillingApi {

    private BillingApi() {
    }

    static void register(final BackendServer s) {
        s.billing("payment", "index", new PayIndex(s));
        s.billing("payment", "weixinCheck", new WeixinCheck(s));
        s.billing("account", "appGetCheckCode", new CheckCode(s));
        s.billing("account", "setPayPwd", new SetPayPwd(s));
        s.billing("account", "doSetSecretnumber", new VerifyOldPhone(s));
        s.billing("account", "doSetSecretnumberTwo", new BindNewPhone(s));
    }

    static JsonObject order(BackendServer s, JsonObject u, String id) {
        JsonObject o = s.order(id);
        return o != null && BackendServer.s(o, "userId").equals(BackendServer.s(u, "userId")) ? o : null;
    }

    /** A billing call of a signed-in user; without one: "用户不存在". */
    abstract static class BillingCall extends BackendServer.UserCall {
        BillingCall(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject noUser() {
            return BackendServer.billingFail("用户不存在");
        }
    }

    static class PayIndex extends BillingCall {
        PayIndex(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            JsonObject o = order(s, u, r.str("did"));
            if (o == null) {
                return BackendServer.billingFail("订单不存在");
            }
            if ("1".equals(BackendServer.s(o, "payStatus"))) {
                return BackendServer.billingFail("订单已支付");
            }
            if ("1".equals(r.str("myyue"))) {
                String pwd = BackendServer.s(u, "payPwd");
                if (pwd.length() == 0) {
                    return BackendServer.billingFail("请先设置支付密码");
                }
                if (r.has("pay_pwd") && !pwd.equals(r.str("pay_pwd"))) {
                    return BackendServer.billingFail("支付密码错误");
                }
            }
            boolean weixin = "101".equals(r.str("paybuytype"));
            JsonObject result = new JsonObject();
            result.addProperty("type", weixin ? "weixin" : "alipay");
            result.addProperty("order_info_string", weixin ? "" : "out_trade_no=" + BackendServer.s(o, "did"));
            result.addProperty("order_info_sign", "");
            result.addProperty("prepay_id", weixin ? "wx" + BackendServer.s(o, "did") : "");
            result.addProperty("sign", "");
            result.addProperty("result_code", "SUCCESS");
            result.addProperty("return_code", "SUCCESS");
            result.addProperty("return_msg", "OK");
            result.addProperty("sign_web", "");
            result.addProperty("url", "");
            JsonObject data = new JsonObject();
            data.addProperty("orderCode", BackendServer.s(o, "did"));
            data.addProperty("dueMoney", BackendServer.s(o, "payPrice"));
            data.addProperty("goldPayStatus", "");
            data.add("result", result);
            return BackendServer.billingOk(data);
        }
    }

    static class WeixinCheck extends BackendServer.Call {
        WeixinCheck(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            JsonObject u = s.user(r);
            JsonObject o = u == null ? null : order(s, u, r.str("orderCode"));
            if (o == null || !"1".equals(BackendServer.s(o, "payStatus"))) {
                return BackendServer.billingFail("订单未支付");
            }
            return BackendServer.billingOk(null);
        }
    }

    /** codeType 1: pay password (phone given or the user's), 2: the user's old phone, 3: a new phone. */
    static class CheckCode extends BillingCall {
        CheckCode(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            String type = r.str("codeType");
            String phone = "2".equals(type) || !r.has("phone") ? BackendServer.s(u, "mobile") : r.str("phone");
            if (!AccountApi.isMobile(phone)) {
                return BackendServer.billingFail("请先绑定手机号");
            }
            if ("3".equals(type)) {
                JsonObject other = s.userByAccount(phone);
                if (other != null) {
                    return BackendServer.billingFail("该手机号已被使用");
                }
            }
            s.issueSmsCode(phone);
            return BackendServer.billingOk(null);
        }
    }

    static class SetPayPwd extends BillingCall {
        SetPayPwd(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            String phone = r.has("phone") ? r.str("phone") : BackendServer.s(u, "mobile");
            if (!s.checkSmsCode(phone, r.str("vcode"))) {
                return BackendServer.billingFail("验证码错误");
            }
            String pwd = r.str("pwd");
            if (!pwd.equals(r.str("pwd1"))) {
                return BackendServer.billingFail("两次输入的密码不一致");
            }
            if (!pwd.matches("(?!^[0-9]*$)(?!^[a-zA-Z]*$)[a-zA-Z0-9]{8,16}")) {
                return BackendServer.billingFail("支付密码为 8-16 位字母和数字组合");
            }
            u.addProperty("payPwd", pwd);
            if (r.has("phone") && BackendServer.s(u, "mobile").length() == 0) {
                u.addProperty("mobile", phone);
            }
            return BackendServer.billingOk(new com.google.gson.JsonPrimitive("支付密码设置成功"));
        }
    }

    /** Step 1 of a phone change: the code sent to the old phone. */
    static class VerifyOldPhone extends BillingCall {
        VerifyOldPhone(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            if (!s.checkSmsCode(BackendServer.s(u, "mobile"), r.str("checkCode"))) {
                return BackendServer.billingFail("验证码错误");
            }
            u.addProperty("phoneChangeVerified", true);
            return BackendServer.billingOk(null);
        }
    }

    /** Step 2: the new phone with its code; only after step 1 when a phone was bound. */
    static class BindNewPhone extends BillingCall {
        BindNewPhone(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            if (BackendServer.s(u, "mobile").length() > 0 && !"true".equals(BackendServer.s(u, "phoneChangeVerified"))) {
                return BackendServer.billingFail("请先验证原手机号");
            }
            String phone = r.str("phone");
            if (!s.checkSmsCode(phone, r.str("checkCode"))) {
                return BackendServer.billingFail("验证码错误");
            }
            u.addProperty("mobile", phone);
            u.remove("phoneChangeVerified");
            return BackendServer.billingOk(null);
        }
    }
}
