package stub.bank;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the bank service's login group: its users and their sessions.
 * <ul>
 * <li>login/HTLogin.do: Login_Id (the user's loginId or mobile) with, by LOGIN_TYPE, the password
 * (0, 5), the gesture (2) or nothing but the bound device (3, fingerprint). Secrets arrive as the app
 * digests them (hex SHA-256 of the text; a gesture is its cells' digits row*3+col). For types 2 and
 * 3 a device other than the bound one answers S80690 with old_device_id; the fifth wrong gesture
 * answers GETURE_ERR_CNT 5 (the app's AP0201) and turns the gesture off. A login sets the session's
 * "loginId" to the user's loginId; a user whose ID has expired gets certExpiredFlag Y with the
 * renewal page.</li>
 * <li>login/queryGuesterAndFingerState.do, login/setGesture.do (logged-in session; binds the
 * gesture to the calling device), password/checkLoginGesturePswd.do, login/logout.do (removes
 * "loginId").</li>
 * </ul>
 * Use: {@code bank.add(new LoginEndpoints().addUser("110101199001011234", "13800000001", "abc123",
 * "Zhang San").gesture("0124", deviceId).group())}; {@code addUser} returns the new {@link User},
 * whose setters chain and whose {@code group()} returns this group.
 */
public class LoginEndpoints implements BankServiceStub.Endpoints {

    private final Map<String, User> users = new LinkedHashMap<String, User>();

    /** One customer of the bank. */
    public class User {
        public final String loginId;
        public final String mobile;
        public final String name;
        private final String password;
        private String gesture;
        private boolean fingerprint;
        private String device = "";
        private int gestureErrors;
        private boolean idExpired;

        User(String loginId, String mobile, String password, String name) {
            this.loginId = loginId;
            this.mobile = mobile;
            this.password = digest(password);
            this.name = name;
        }

        /** A gesture already set on the given device (cell digits, e.g. "0124"). */
        public User gesture(String digits, String deviceId) {
            gesture = digest(digits);
            device = deviceId;
            return this;
        }

        /** Fingerprint login turned on for the given device. */
        public User fingerprint(String deviceId) {
            fingerprint = true;
            device = deviceId;
            return this;
        }

        /** Binds the user's gesture and fingerprint to another device (the user changed phones). */
        public User device(String deviceId) {
            device = deviceId;
            return this;
        }

        /** The user's identity document has expired: each login asks for its renewal. */
        public User idExpired() {
            idExpired = true;
            return this;
        }

        public boolean hasGesture() {
            return gesture != null;
        }

        public LoginEndpoints group() {
            return LoginEndpoints.this;
        }
    }

    /** Adds a user; Login_Id may be its loginId or its mobile. The session's "loginId" is loginId. */
    public synchronized User addUser(String loginId, String mobile, String password, String name) {
        User user = new User(loginId, mobile, password, name);
        users.put(loginId, user);
        return user;
    }

    public synchronized User user(String loginIdOrMobile) {
        for (User user : users.values()) {
            if (user.loginId.equals(loginIdOrMobile) || user.mobile.equals(loginIdOrMobile)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public synchronized JsonObject handle(String endpoint, JsonObject req, JsonObject session) throws Exception {
        if ("login/HTLogin.do".equals(endpoint)) {
            return login(req, session);
        }
        if ("login/logout.do".equals(endpoint)) {
            session.remove("loginId");
            return BankServiceStub.reply("000000", "", new JsonObject());
        }
        if ("login/queryGuesterAndFingerState.do".equals(endpoint)) {
            User user = user(BankServiceStub.str(req, "Login_Id"));
            JsonObject root = BankServiceStub.reply("000000", "", new JsonObject());
            root.addProperty("resCode", user == null ? "EB0001" : "000000");
            if (user != null) {
                root.addProperty("DEVICE_ID", user.device);
                root.addProperty("GETURE_STATUS", user.gesture != null ? "1" : "0");
                root.addProperty("FINGER_STATUS", user.fingerprint ? "1" : "0");
            }
            return root;
        }
        if ("login/setGesture.do".equals(endpoint)) {
            User user = user(BankServiceStub.str(session, "loginId"));
            JsonObject root = BankServiceStub.reply("000000", "", new JsonObject());
            if (user == null) {
                root.addProperty("retCode", "006");
                root.addProperty("retMsg", "会话已超时，请重新登录");
            } else {
                user.gesture = BankServiceStub.str(req, "GETURE");
                user.device = BankServiceStub.str(req, "CLIENT_NO");
                user.gestureErrors = 0;
                root.addProperty("retCode", "000000");
            }
            return root;
        }
        if ("password/checkLoginGesturePswd.do".equals(endpoint)) {
            User user = user(BankServiceStub.str(req, "loginName"));
            JsonObject root = BankServiceStub.reply("000000", "", new JsonObject());
            if (user == null || user.gesture == null) {
                root.addProperty("reCode", "EB0003");
                root.addProperty("message", "未设置手势密码");
            } else if (user.gesture.equals(BankServiceStub.str(req, "lngGesture"))) {
                user.gestureErrors = 0;
                root.addProperty("reCode", "000000");
            } else {
                root.addProperty("reCode", "EB0004");
                root.addProperty("message", wrongGesture(user));
                root.addProperty("GETURE_ERR_CNT", String.valueOf(user.gestureErrors));
            }
            return root;
        }
        return null;
    }

    private JsonObject login(JsonObject req, JsonObject session) {
        User user = user(BankServiceStub.str(req, "Login_Id"));
        String type = BankServiceStub.str(req, "LOGIN_TYPE");
        String secret = BankServiceStub.str(req, "Login_Paswd");
        String device = BankServiceStub.str(req, "DEVICE_ID");
        JsonObject body = new JsonObject();
        if (user == null) {
            return fail("EB0001", "用户不存在", body);
        }
        if ("2".equals(type) || "3".equals(type)) {
            body.addProperty("old_device_id", user.device);
            if (!user.device.equals(device)) {
                return fail("S80690", "设备信息不一致", body);
            }
        }
        if ("2".equals(type)) {
            if (user.gesture == null) {
                return fail("EB0003", "未设置手势密码", body);
            }
            if (!user.gesture.equals(secret)) {
                String message = wrongGesture(user);
                body.addProperty("GETURE_ERR_CNT", String.valueOf(user.gestureErrors));
                return fail("EB0004", message, body);
            }
            user.gestureErrors = 0;
        } else if ("3".equals(type)) {
            if (!user.fingerprint) {
                return fail("EB0005", "未开通指纹登录", body);
            }
        } else if (!user.password.equals(secret)) {
            return fail("EB0002", "登录密码错误", body);
        }
        session.addProperty("loginId", user.loginId);
        boolean here = user.device.equals(device);
        body.addProperty("LOGIN_NAME", user.mobile);
        body.addProperty("Login_Id", user.loginId);
        body.addProperty("userId", user.loginId);
        body.addProperty("IDNAME", user.name);
        body.addProperty("IDNO", user.loginId);
        body.addProperty("PHONENO", user.mobile);
        body.addProperty("MOBILE", user.mobile);
        body.addProperty("GETURE_STATUS", here && user.gesture != null ? "1" : "0");
        body.addProperty("FINGER_STATUS", here && user.fingerprint ? "1" : "0");
        if (user.idExpired) {
            body.addProperty("certExpiredFlag", "Y");
            body.addProperty("certExpiredAlertMsg", "您的身份证件已过期，请更新证件信息");
            body.addProperty("certUpdateUrl", "page/01/0106/0106.html");
        }
        return BankServiceStub.reply("000000", "", body);
    }

    /** Counts a wrong gesture; the fifth in a row turns the gesture off. */
    private String wrongGesture(User user) {
        user.gestureErrors++;
        if (user.gestureErrors >= 5) {
            user.gesture = null;
            return "手势密码错误次数过多，手势登录已关闭";
        }
        return "手势密码错误，还可尝试" + (5 - user.gestureErrors) + "次";
    }

    private static JsonObject fail(String code, String message, JsonObject body) {
        body.addProperty("message", message);
        return BankServiceStub.reply(code, message, body);
    }

    static String digest(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
