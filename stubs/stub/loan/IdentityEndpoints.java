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
 * number; system/facilityInfo takes a renewed device fingerprint; account/ambientTesting lets a
 * user with a transaction PIN change or reset it (modifyResult 0) and refuses one without (1).
 * A passed account/pwdVerifyPersonFace lets PinEndpoints reset the user's PIN once.
 */
public class IdentityEndpoints implements StaffLoanServiceStub.Endpoints {
    private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
    private final Map<String, String> fingerprints = new HashMap<String, String>();
    private final java.util.Set<String> pwdFaces = new java.util.HashSet<String>();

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
            return data.put("modifyResult", user.hasPayPwd ? "0" : "1").put("resultMesg", user.hasPayPwd ? "" : "您尚未设置交易密码");
        }
        if ("system/facilityInfo".equals(method)) {
            fingerprints.put(user.mobile, req.optString("deviceInfo"));
            return data;
        }
        return null;
    }
}
