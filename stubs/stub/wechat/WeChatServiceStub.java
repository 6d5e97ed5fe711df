// Stand-in for WeChat: its sign-in service (sns/oauth2/access_token and sns/userinfo, as an app calls
// them) on 127.0.0.1, and the WeChat app answering the bank app's sign-in and share requests through
// the OpenSDK channel to the app's wxapi.WXEntryActivity. Codes are one-time and tied to the user who
// agreed; tokens are tied to that user's openid.
package stub.wechat;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stub.LocalServer;

public class WeChatServiceStub extends LocalServer<WeChatServiceStub> {
    private final Map<String, String> openIds = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();

    public WeChatServiceStub() throws IOException {
        super("/sns/");
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        send(exchange, "application/json; charset=utf-8", answer(exchange.getRequestURI().getPath(),
                query(exchange.getRequestURI().getRawQuery())).toString().getBytes("UTF-8"));
    }

    /** The base URL to save in the app's WeChat sign-in setting. */
    public String getUrl() {
        return url("/");
    }

    /** The openid this service gives the WeChat user of that name. */
    public synchronized String openIdOf(String user) {
        if (!openIds.containsKey(user)) {
            openIds.put(user, "o" + UUID.nameUUIDFromBytes(user.getBytes()).toString().replace("-", ""));
        }
        return openIds.get(user);
    }

    /** The unionid of the user with that openid (the same person across one maker's apps). */
    public static String unionIdOf(String openId) {
        return "u" + UUID.nameUUIDFromBytes(("union:" + openId).getBytes()).toString().replace("-", "");
    }

    /** The WeChat app answers a sign-in request: the user agrees (a fresh one-time code) or refuses. */
    public void answerLogin(Context app, String user, boolean agreed) {
        SendAuth.Resp resp = new SendAuth.Resp();
        if (agreed) {
            resp.code = UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                codes.put(resp.code, openIdOf(user));
            }
        } else {
            resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        }
        answer(app, resp);
    }

    /** The WeChat app answers a share: sent, or cancelled by the user. */
    public void answerShare(Context app, boolean sent) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = sent ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(app, resp);
    }

    private void answer(Context app, BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
    }

    private synchronized JsonObject answer(String path, Map<String, String> q) {
        JsonObject out = new JsonObject();
        if (path.endsWith("/oauth2/access_token")) {
            String openId = "authorization_code".equals(q.get("grant_type")) ? codes.remove(q.get("code")) : null;
            if (openId == null) {
                return error(out, 40029, "invalid code");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, openId);
            out.addProperty("access_token", token);
            out.addProperty("expires_in", 7200);
            out.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            out.addProperty("openid", openId);
            out.addProperty("scope", "snsapi_userinfo");
        } else if (path.endsWith("/userinfo")) {
            String openId = tokens.get(q.get("access_token"));
            if (openId == null || !openId.equals(q.get("openid"))) {
                return error(out, 40001, "invalid credential, access_token is invalid or not latest");
            }
            for (Map.Entry<String, String> user : openIds.entrySet()) {
                if (user.getValue().equals(openId)) {
                    out.addProperty("nickname", user.getKey());
                }
            }
            out.addProperty("openid", openId);
            out.addProperty("unionid", unionIdOf(openId));
        } else {
            return error(out, 40066, "invalid url");
        }
        return out;
    }

    private static JsonObject error(JsonObject out, int code, String message) {
        out.addProperty("errcode", code);
        out.addProperty("errmsg", message);
        return out;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }
}
