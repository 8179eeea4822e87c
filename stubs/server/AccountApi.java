/*
 * Registers the account calls under do=api on /app.php and answers each one from the server's
 * in-memory users list, which the handlers read and change in place. Login and the password form
 * of third-register both go through checkLogin, which applies the app's transform to every stored
 * user and compares the results with what was sent. SMS codes come from sendCode through the
 * server and are checked by register, findPass, bindMobile and mobile third-register. A mobile
 * findPass leaves a random code in the static RESET_CODES map, which every BackendServer in the
 * JVM shares, and resetPass takes that code out again.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Account calls of the stand-in (do=api on /app.php): login, register, SMS codes, find/reset and
 * change password, bind phone, avatar upload, third-party register.
 *
 * Login check: the app sends the account as cipher(Base64(account)) and the password as
 * cipher(password), where cipher is its mode-2 NativeDecryptCipher keyed by the request's `t`
 * (md5 characters of t + "LOGIN_CIPHER_KEY_PLACEHOLDER" inserted, then Base64). The stand-in decodes
 * nothing: it applies the same transform to each stored account and password and compares.
 */
final class AccountApi {

    /**
     * Salt appended to the timestamp t before hashing in cipher. Login succeeds only when this
     * matches the app's key, because checkLogin compares its own output with the app's.
     */
    private static final String LOGIN_VERSION = "LOGIN_CIPHER_KEY_PLACEHOLDER";

    /** Secure codes handed out by findPass, for resetPass: code -> userId. */
    private static final Map<String, String> RESET_CODES = new HashMap<String, String>();

    private AccountApi() {
    }

    /**
     * Each m name under do=api maps to one handler, and all of them hold the same server s, so
     * they see one shared users list. Registering a name that is already taken replaces the
     * earlier handler.
     */
    static void register(final BackendServer s) {
        s.app("api", "login", new Login(s));
        s.app("api", "register", new Register(s));
        s.app("api", "sendCode", new SendCode(s));
        s.app("api", "findPass", new FindPass(s));
        s.app("api", "resetPass", new ResetPass(s));
        s.app("api", "updatePass", new UpdatePass(s));
        s.app("api", "bindMobile", new BindMobile(s));
        s.app("api", "upAvatar", new UpAvatar(s));
        s.app("api", "third-register", new ThirdRegister(s));
    }

    /** The app's mode-2 login transform of input, keyed by the timestamp t. */
    static String cipher(String input, String t) throws Exception {
        // This guard must come before interleave, because with an empty input the first insert
        // would compute c % 0 and throw ArithmeticException.
        if (input.length() == 0 || t.length() == 0) {
            return "-1";
        }
        return interleave(input, t, LOGIN_VERSION);
    }

    /**
     * The app's signing transform (login cipher, web page signature): each md5 character of
     * t + salt inserted into input at its code modulo the length so far, then Base64.
     */
    static String interleave(String input, String t, String salt) throws Exception {
        // MD5 always gives 16 bytes, so 32 hex characters are inserted and the result has the
        // input's length plus 32 characters before Base64.
        byte[] d = MessageDigest.getInstance("MD5").digest((t + salt).getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(input);
        for (byte b : d) {
            // b & 0xff removes the sign, so each byte gives two lowercase hex digits, for example
            // byte -1 gives "ff".
            for (char c : String.format("%02x", b & 0xff).toCharArray()) {
                // The position is the character code modulo the current length, which grows by one
                // with each insert, so the order of the characters matters. Example: "ab" and 'a'
                // (97) gives 97 % 2 = 1, so "aab"; then '3' (51) gives 51 % 3 = 0, so "3aab".
                sb.insert(c % sb.length(), c);
            }
        }
        // This is the basic java.util.Base64 encoder with padding, applied to the UTF-8 bytes.
        return base64(sb.toString());
    }

    static String base64(String s) throws Exception {
        return java.util.Base64.getEncoder().encodeToString(s.getBytes("UTF-8"));
    }

    /** The user whose account (username, mobile or email) and password give what the app sent. */
    static JsonObject checkLogin(BackendServer s, String sentUser, String sentPwd, String t) throws Exception {
        // The scan is linear, and the first user whose password and one account field both match
        // is the one returned.
        for (JsonElement e : s.list("users")) {
            JsonObject u = e.getAsJsonObject();
            String pwd = BackendServer.s(u, "password");
            // A user with an empty stored password never matches here, so an account created
            // without a password cannot sign in this way.
            if (pwd.length() == 0 || !cipher(pwd, t).equals(sentPwd)) {
                continue;
            }
            for (String k : new String[]{"username", "mobile", "email"}) {
                String account = BackendServer.s(u, k);
                // Empty fields are skipped, so a user without an email cannot match through an
                // empty string.
                if (account.length() > 0 && cipher(base64(account), t).equals(sentUser)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** The answer of a login: the UserInfoBean fields on the root. */
    static JsonObject loggedIn(BackendServer s, JsonObject u) {
        // This clears any revocation made by revokeToken, so a user whose token was revoked is
        // accepted again after this login.
        s.validateToken(BackendServer.s(u, "userId"));
        // The user fields go on the envelope's root and are not nested, and publicUser leaves out
        // the password and the private lists.
        return BackendServer.putAll(BackendServer.ok("登录成功"), BackendServer.publicUser(u));
    }

    /** The failure for the new password newpwd (URL-encoded by the app, repeated in newrepwd), or null. */
    static JsonObject badNewPass(Req r) {
        // The parser has already decoded the value once; this second decode undoes the app's own
        // encoding, and the length is counted after decoding, so "%E4%B8%AD" counts as one
        // character.
        String pwd = BackendServer.urlDecoded(r.str("newpwd"));
        // The mismatch is checked before the length, so a short pair that does not match reports
        // the mismatch.
        if (!pwd.equals(BackendServer.urlDecoded(r.str("newrepwd")))) {
            return BackendServer.fail("-1", "两次输入的密码不一致");
        }
        if (pwd.length() < 6) {
            return BackendServer.fail("-1", "密码至少 6 位");
        }
        return null;
    }

    /**
     * The password is stored as given, in plain text, because UpdatePass compares against it
     * directly. The user is added to the list before being returned, so later changes by the
     * caller, such as ThirdRegister's nickName, go into the state. nextId("user") counts on from
     * the seed's counter, or gives 1001 when there is none.
     */
    static JsonObject newUser(BackendServer s, String username, String password, String mobile, String email) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", s.nextId("user"));
        u.addProperty("username", username);
        u.addProperty("password", password);
        u.addProperty("mobile", mobile);
        u.addProperty("email", email);
        u.addProperty("nickName", username);
        // {base} stays in the stored value and is replaced by the server URL only when an answer
        // is sent.
        u.addProperty("avater", "{base}/img/avatar_default.png");
        u.addProperty("isLec", "0");
        u.addProperty("isVip", "0");
        u.addProperty("vipExpireDate", "");
        u.addProperty("ispay", "0");
        // Because firstLogin is "1", the next login answer carries firstLoginMsg; Login then sets
        // it to "0".
        u.addProperty("firstLogin", "1");
        u.addProperty("firstLoginMsg", "注册成功，新用户礼包已发放");
        u.addProperty("score", "0");
        u.addProperty("gold", "0");
        u.addProperty("credit", "0");
        u.addProperty("labelScore", "0");
        u.addProperty("studyTime", "0");
        u.addProperty("payPwd", "");
        JsonObject bbs = new JsonObject();
        bbs.addProperty("allowPost", "1");
        u.add("bbs", bbs);
        u.addProperty("groupName", "新手上路");
        u.addProperty("coinNum", "0");
        u.addProperty("signDays", "0");
        u.addProperty("lastSignDate", "");
        s.list("users").add(u);
        return u;
    }

    static boolean isMobile(String v) {
        // The whole string must match: "13800138000" passes, while "+8613800138000" and 10-digit
        // numbers fail.
        return v.matches("1\\d{10}");
    }

    static class Login extends BackendServer.Call {
        Login(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) throws Exception {
            // The username and password arrive already transformed; t, or else time, is the key
            // that checkLogin uses.
            JsonObject u = checkLogin(s, r.str("username"), r.str("password"), r.first("t", "time"));
            if (u == null) {
                return BackendServer.fail("-1", "用户名或密码错误");
            }
            // The answer is built before firstLogin is reset, so this login still reports "1".
            // Swapping the two steps would hide the notice.
            JsonObject out = loggedIn(s, u);
            // the first-login notice is shown once
            u.addProperty("firstLogin", "0");
            return out;
        }
    }

    static class Register extends BackendServer.Call {
        Register(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            String username = r.str("username");
            // Only the password is decoded a second time; username, mobile and email are used as
            // parsed.
            String password = BackendServer.urlDecoded(r.str("password"));
            String mobile = r.str("mobile");
            String email = r.str("email");
            // The length rule is applied first, for both registration types.
            if (password.length() < 6) {
                return BackendServer.fail("-1", "密码至少 6 位");
            }
            // Any other registerType, including none, is treated as an email registration.
            if ("mobile".equals(r.str("registerType"))) {
                if (!isMobile(mobile)) {
                    return BackendServer.fail("-1", "手机号格式不正确");
                }
                if (!s.checkSmsCode(mobile, r.str("code"))) {
                    return BackendServer.fail("-1", "验证码错误");
                }
                // An empty username falls back to the mobile number, and on the email path to the
                // email.
                if (username.length() == 0) {
                    username = mobile;
                }
            } else if (!email.contains("@")) {
                return BackendServer.fail("-1", "邮箱格式不正确");
            } else if (username.length() == 0) {
                username = email;
            }
            // userByAccount matches any of the three fields, so a username that equals another
            // user's mobile is refused. An empty mobile or email gives null there and passes the
            // check.
            if (s.userByAccount(username) != null || s.userByAccount(mobile) != null
                    || s.userByAccount(email) != null) {
                return BackendServer.fail("-1", "该账号已注册");
            }
            newUser(s, username, password, mobile, email);
            return BackendServer.ok("注册成功");
        }
    }

    /** checkMobile 1: the number must be free (register, bind); 2: it must belong to a user. */
    static class SendCode extends BackendServer.Call {
        SendCode(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            String mobile = r.str("mobile");
            if (!isMobile(mobile)) {
                return BackendServer.fail("-1", "手机号格式不正确");
            }
            // Any other checkMobile value, or none, sends the code without checking the number.
            String check = r.str("checkMobile");
            if ("1".equals(check) && s.userByAccount(mobile) != null) {
                return BackendServer.fail("-1", "该手机号已被使用");
            }
            if ("2".equals(check) && s.userByAccount(mobile) == null) {
                return BackendServer.fail("-1", "该手机号未注册");
            }
            // The new code replaces any earlier code for this number, and it is printed instead of
            // sent.
            s.issueSmsCode(mobile);
            return BackendServer.ok("验证码已发送");
        }
    }

    /** Mobile: checks the SMS code and answers a secure code for resetPass. Email: mails a link. */
    static class FindPass extends BackendServer.Call {
        FindPass(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            // Any type other than "email", including none, is treated as the mobile path.
            boolean byEmail = "email".equals(r.str("type"));
            String account = byEmail ? r.str("email") : r.str("mobile");
            JsonObject u = s.userByAccount(account);
            if (u == null) {
                return BackendServer.fail("-1", byEmail ? "该邮箱未注册" : "该手机号未注册");
            }
            if (byEmail) {
                System.out.println("[backend stand-in] password reset mail to " + account);
                JsonObject out = BackendServer.ok("重置邮件已发送，请查收");
                // The email answer carries an empty code and adds nothing to RESET_CODES.
                out.addProperty("code", "");
                return out;
            }
            if (!s.checkSmsCode(account, r.str("code"))) {
                return BackendServer.fail("-1", "验证码错误");
            }
            // This is the hex of a random double's bits; for example 0.5 gives "3fe0000000000000".
            // A repeated value would replace the older entry.
            String secure = Long.toHexString(Double.doubleToLongBits(Math.random()));
            RESET_CODES.put(secure, BackendServer.s(u, "userId"));
            JsonObject out = BackendServer.ok();
            out.addProperty("code", secure);
            return out;
        }
    }

    static class ResetPass extends BackendServer.Call {
        ResetPass(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            // The password rules are checked before the code is taken, so a rejected password
            // leaves the code usable.
            JsonObject bad = badNewPass(r);
            if (bad != null) {
                return bad;
            }
            // remove makes each code usable once. An unknown code gives null, and userById then
            // gives null through findIn.
            String userId = RESET_CODES.remove(r.str("code"));
            JsonObject u = s.userById(userId);
            if (u == null) {
                return BackendServer.fail("-1", "验证已过期，请重新找回密码");
            }
            u.addProperty("password", BackendServer.urlDecoded(r.str("newpwd")));
            return BackendServer.ok("密码已重置");
        }
    }

    static class UpdatePass extends BackendServer.Call {
        UpdatePass(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) {
            // The user is looked up by the username parameter, matched against any account field,
            // and not by userId. An unknown name answers "-3".
            JsonObject u = s.userByAccount(r.str("username"));
            if (u == null) {
                return BackendServer.invalidToken();
            }
            // The old password is compared in plain text after the second decode, and before the
            // new-password rules are checked.
            if (!BackendServer.s(u, "password").equals(BackendServer.urlDecoded(r.str("oldpwd")))) {
                return BackendServer.fail("-1", "原密码错误");
            }
            JsonObject bad = badNewPass(r);
            if (bad != null) {
                return bad;
            }
            u.addProperty("password", BackendServer.urlDecoded(r.str("newpwd")));
            return BackendServer.ok("密码修改成功");
        }
    }

    static class BindMobile extends BackendServer.UserCall {
        BindMobile(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            String mobile = r.str("newMobile");
            if (!isMobile(mobile)) {
                return BackendServer.fail("-1", "手机号格式不正确");
            }
            JsonObject other = s.userByAccount(mobile);
            // The caller's own number is allowed because it is the same object, so binding the
            // current mobile again only needs the code.
            if (other != null && other != u) {
                return BackendServer.fail("-1", "该手机号已被使用");
            }
            if (!s.checkSmsCode(mobile, r.str("code"))) {
                return BackendServer.fail("-1", "验证码错误");
            }
            u.addProperty("mobile", mobile);
            return BackendServer.ok("绑定成功");
        }
    }

    static class UpAvatar extends BackendServer.UserCall {
        UpAvatar(BackendServer s) {
            super(s);
        }

        @Override
        JsonObject handle(Req r, JsonObject u) {
            // Only the first multipart file is used, and a missing or empty file fails before
            // anything is stored.
            Req.Upload f = r.file();
            if (f == null || f.bytes.length == 0) {
                return BackendServer.fail("-1", "请选择图片");
            }
            // The stored upload's URL becomes the user's avater and is also returned as avatarUrl.
            String url = Media.store(s, f, "avatar_");
            u.addProperty("avater", url);
            JsonObject out = BackendServer.ok("头像已更新");
            out.addProperty("avatarUrl", url);
            return out;
        }
    }

    /**
     * Without registerType (first step): "0" with the user in result when the openid is bound,
     * else "1" (the app shows the bind screen). With registerType 1 (mobile + SMS code; a new
     * account when the number is unknown) or 2 (account + password as in login), the openid is
     * bound and the answer is the user.
     */
    static class ThirdRegister extends BackendServer.Call {
        ThirdRegister(BackendServer s) {
            super(s);
        }

        @Override
        public JsonObject handle(Req r) throws Exception {
            String openid = r.str("openid");
            String platform = r.str("platform");
            // platform is not checked, so an empty platform only matches links whose platform is
            // also empty.
            if (openid.length() == 0) {
                return BackendServer.fail("-1", "授权失败");
            }
            JsonObject bound = null;
            // The loops do not stop at the first match, so when several users hold the same openid
            // and platform, the last one in the list wins.
            for (JsonElement e : s.list("users")) {
                for (JsonElement b : BackendServer.optArr(e.getAsJsonObject(), "thirdAccounts")) {
                    JsonObject link = b.getAsJsonObject();
                    if (openid.equals(BackendServer.s(link, "openid")) && platform.equals(BackendServer.s(link, "platform"))) {
                        bound = e.getAsJsonObject();
                    }
                }
            }
            // Only the presence of registerType counts here. An empty value falls through to the
            // else branch below and is handled like type 2.
            if (!r.has("registerType")) {
                if (bound == null) {
                    // The code "1" is the bind signal in this answer, not the usual "-1".
                    JsonObject out = BackendServer.fail("1", "请绑定账号");
                    return out;
                }
                // The user fields appear both on the root and again under result.
                JsonObject out = loggedIn(s, bound);
                out.add("result", BackendServer.publicUser(bound));
                return out;
            }
            JsonObject u;
            if ("1".equals(r.str("registerType"))) {
                String mobile = r.str("mobile");
                // The mobile number is not format-checked on this path; only the SMS code gates
                // it.
                if (!s.checkSmsCode(mobile, r.str("code"))) {
                    return BackendServer.fail("-1", "验证码错误");
                }
                u = s.userByAccount(mobile);
                if (u == null) {
                    // The new account uses the number as both username and mobile and has an empty
                    // password, so checkLogin does not match it until a password is set.
                    u = newUser(s, mobile, "", mobile, "");
                    u.addProperty("nickName", r.str("nickName"));
                    if (r.has("userImg")) {
                        u.addProperty("avater", r.str("userImg"));
                    }
                }
            } else {
                u = checkLogin(s, r.str("username"), r.str("password"), r.first("t", "time"));
                if (u == null) {
                    return BackendServer.fail("-1", "用户名或密码错误");
                }
            }
            // arr creates thirdAccounts when it is missing, so the link is stored in the user's
            // state.
            JsonArray links = BackendServer.arr(u, "thirdAccounts");
            JsonObject link = new JsonObject();
            link.addProperty("platform", platform);
            link.addProperty("openid", openid);
            links.add(link);
            // The answer is the same as a login's, without the result key.
            return loggedIn(s, u);
        }
    }
}
