package stub.bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the bank service's main-shell endpoints: the product catalogue by scene
 * (priv/queryProducts.do), the deposit rate chart (priv/productInterestRate.do), adverts by group
 * (advert/query.do), each user's task messages (task/query.do, keyed by the session's loginId; a
 * call without a logged-in session gets "005") and stored images (common/downImage.do: adverts,
 * avatars).
 */
public class ShellEndpoints implements BankServiceStub.Endpoints {

    private final Map<String, List<JsonObject>> products = new HashMap<String, List<JsonObject>>();
    private final Map<String, List<JsonObject>> adverts = new HashMap<String, List<JsonObject>>();
    private final Map<String, List<JsonObject>> tasks = new HashMap<String, List<JsonObject>>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final Map<String, String> rates = new LinkedHashMap<String, String>();

    /** A product shown in a scene ("select" on the home tab, "deposit" on the deposit tab). */
    public synchronized ShellEndpoints addProduct(String scene, String id, String name, String url,
            boolean loginNeeded, String rate, String... adverts) {
        JsonObject product = new JsonObject();
        product.addProperty("product_id", id);
        product.addProperty("product_name", name);
        product.addProperty("product_url", url);
        product.addProperty("login_available", loginNeeded ? "1" : "0");
        product.addProperty("advert1", rate);
        for (int i = 0; i < 3; i++) {
            product.addProperty("advert" + (i + 2), i < adverts.length ? adverts[i] : "");
        }
        list(products, scene).add(product);
        return this;
    }

    /** A banner of an advert group; its picture is served by common/downImage.do as fileId. */
    public synchronized ShellEndpoints addAdvert(String group, String name, String fileId, byte[] picture, String url) {
        JsonObject advert = new JsonObject();
        advert.addProperty("ADV_ID", group + list(adverts, group).size());
        advert.addProperty("BANNER_NAME", name);
        advert.addProperty("FTS_FILE_ID", fileId);
        advert.addProperty("IMG_URL", url);
        advert.addProperty("FILE_CATA", "1");
        list(adverts, group).add(advert);
        images.put(fileId, picture);
        return this;
    }

    /** An image any client may download by its file id (e.g. a user's HEAD_IMG). */
    public synchronized ShellEndpoints addImage(String fileId, byte[] picture) {
        images.put(fileId, picture);
        return this;
    }

    /** A task message for the user; types other than "0"/"1" are pop-up notices on the home tab. */
    public synchronized ShellEndpoints addTask(String loginId, String id, String type, String title, String body,
            String created) {
        JsonObject task = new JsonObject();
        task.addProperty("ID", id);
        task.addProperty("PUSH_TYPE", type);
        task.addProperty("MSG_TITLE", title);
        task.addProperty("MSG_BODY", body);
        task.addProperty("CREATE_TIME", created);
        list(tasks, loginId).add(task);
        return this;
    }

    /** Withdraws a task message (it expires on the server). */
    public synchronized void removeTask(String loginId, String id) {
        for (JsonObject task : new ArrayList<JsonObject>(list(tasks, loginId))) {
            if (id.equals(BankServiceStub.str(task, "ID"))) {
                list(tasks, loginId).remove(task);
            }
        }
    }

    /** A point of the deposit rate chart: the rate (percent) of a term. */
    public synchronized ShellEndpoints addRate(String term, String rate) {
        rates.put(term, rate);
        return this;
    }

    @Override
    public synchronized JsonObject handle(String endpoint, JsonObject req, JsonObject session) {
        JsonObject body = new JsonObject();
        if ("priv/queryProducts.do".equals(endpoint)) {
            body.add("allResult_product", array(list(products, BankServiceStub.str(req, "sceneType"))));
            body.addProperty("resCode", "000000");
            return BankServiceStub.reply("000000", "", body);
        }
        if ("advert/query.do".equals(endpoint)) {
            body.add("GetAdvertInfo", array(list(adverts, BankServiceStub.str(req, "GROUP_NAME"))));
            return BankServiceStub.reply("000000", "", body);
        }
        if ("priv/productInterestRate.do".equals(endpoint)) {
            JsonArray points = new JsonArray();
            for (Map.Entry<String, String> rate : rates.entrySet()) {
                JsonObject point = new JsonObject();
                point.addProperty("term", rate.getKey());
                point.addProperty("rate", rate.getValue());
                points.add(point);
            }
            body.add("rateList", points);
            return BankServiceStub.reply("000000", "", body);
        }
        if ("common/downImage.do".equals(endpoint)) {
            byte[] picture = images.get(BankServiceStub.str(req, "fileId"));
            JsonObject answer = BankServiceStub.reply("000000", "", body);
            answer.addProperty("resCode", picture == null ? "FS0404" : "000000");
            answer.addProperty("resultMes", picture == null ? "文件不存在" : "");
            answer.addProperty("fileContent", picture == null ? "" : Base64.getEncoder().encodeToString(picture));
            return answer;
        }
        if ("task/query.do".equals(endpoint)) {
            String user = BankServiceStub.str(session, "loginId");
            if (user.length() == 0) {
                return BankServiceStub.reply("005", "会话已超时，请重新登录", body);
            }
            body.add("TaskInfo", array(list(tasks, user)));
            body.addProperty("type_info", BankServiceStub.str(req, "type_info"));
            return BankServiceStub.reply("000000", "", body);
        }
        return null;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static List<JsonObject> list(Map<String, List<JsonObject>> map, String key) {
        List<JsonObject> list = map.get(key);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            map.put(key, list);
        }
        return list;
    }
}
