package stub.loan;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the staff-loan service's identity calls. account/verifyPersonFace and
 * account/pwdVerifyPersonFace compare the face the liveness screen sends with the user's photo on
 * file; account/queryUserInfo gives the personal centre the user's name, mobile and masked ID
 * number; system/facilityInfo takes a renewed device fingerprint (the device on file);
 * account/ambientTesting lets a user with a transaction PIN change or reset it (modifyResult 0), asks
 * for the face first when the user signed in from another device than the one on file (2), and
 * refuses one without a PIN (1).
 * A passed account/pwdVerifyPersonFace lets PinEndpoints reset the user's PIN once.
 * credit/submitPersonalInfo keeps the applicant's address, marriage, education and other details
 * (address, marriage and education required); credit/queryPersonalInfo gives them back with the
 * province, city and district of their area code.
 */
public class IdentityEndpoints implements StaffLoanServiceStub.Endpoints {
    private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
    private final Map<String, String> fingerprints = new HashMap<String, String>();
    private final java.util.Set<String> pwdFaces = new java.util.HashSet<String>();
    private final Map<String, JSONObject> personal = new HashMap<String, JSONObject>();

    /** The device on file for the user (as system/facilityInfo keeps it). */
    public synchronized IdentityEndpoints device(String mobile, String deviceInfo) {
        fingerprints.put(mobile, deviceInfo);
        return this;
    }

    /** The user's photo on file (the one a face check must match). */
    public synchronized IdentityEndpoints photo(String mobile, byte[] jpeg) {
        photos.put(mobile, jpeg);
        return this;
    }

    /** True when the user's face matches the photo on file. */
    synchronized boolean faceMatches(StaffLoanServiceStub.User user, JSONObject req) {
        byte[] face = Base64.getMimeDecoder().decode(req.optString("faceBase64"));
        return photos.containsKey(user.mobile) && Arrays.equals(photos.get(user.mobile), face);
    }

    /** True once after the user passed the face check of a PIN reset (account/pwdVerifyPersonFace). */
    synchronized boolean takePwdFace(StaffLoanServiceStub.User user) {
        return pwdFaces.remove(user.mobile);
    }

    @Override
    public synchronized JSONObject handle(String method, JSONObject req, StaffLoanServiceStub.User user)
            throws Exception {
        JSONObject data = new JSONObject();
        if ("account/verifyPersonFace".equals(method)) {
            boolean match = faceMatches(user, req);
            return data.put("verfiyResult", match ? "01" : "02").put("resultMesg", match ? "" : "人脸比对不通过");
        }
        if ("account/pwdVerifyPersonFace".equals(method)) {
            boolean match = faceMatches(user, req);
            if (match) {
                pwdFaces.add(user.mobile);
            }
            return data.put("verfiyResult", match ? "04" : "05").put("resultMesg", match ? "" : "人脸比对不通过");
        }
        if ("account/queryUserInfo".equals(method)) {
            String id = user.idNo == null ? "" : user.idNo;
            return data.put("userName", user.name).put("mobile", user.mobile)
                    .put("idNo", id.length() > 8 ? id.substring(0, 4) + "**********" + id.substring(id.length() - 4) : id);
        }
        if ("account/ambientTesting".equals(method)) {
            boolean moved = fingerprints.containsKey(user.mobile) && !fingerprints.get(user.mobile).equals(user.device);
            return data.put("modifyResult", !user.hasPayPwd ? "1" : moved ? "2" : "0")
                    .put("resultMesg", user.hasPayPwd ? "" : "您尚未设置交易密码");
        }
        if ("credit/submitPersonalInfo".equals(method)) {
            boolean done = req.optString("address").length() > 0 && req.optString("married").length() > 0
                    && req.optString("education").length() > 0;
            if (done) {
                personal.put(user.mobile, req);
            }
            return data.put("rspCode", done ? "0000" : "0001").put("resultMesg", done ? "个人信息已保存" : "个人信息不完整");
        }
        if ("credit/queryPersonalInfo".equals(method)) {
            data = personal.containsKey(user.mobile) ? new JSONObject(personal.get(user.mobile).toString())
                    : data.put("mobile", user.mobile);
            String code = data.optString("areaCode");
            for (String level : new String[] {"adrThree", "adrTwo", "adrOne"}) {
                for (String[] r : CreditEndpoints.REGIONS) {
                    if (r[0].equals(code)) {
                        data.put(level + "Code", r[0]).put(level + "Name", r[1]);
                        code = r[2];
                        break;
                    }
                }
            }
            return data;
        }
        if ("system/facilityInfo".equals(method)) {
            fingerprints.put(user.mobile, req.optString("deviceInfo"));
            return data;
        }
        return null;
    }
}
