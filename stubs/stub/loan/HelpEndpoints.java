package stub.loan;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the staff-loan service's help content: FAQ types and questions
 * (faq/queryFaqTypeList, faq/queryFaqInfoList by faqType), agreements by type
 * (protocol/queryProtocolList, protList) and the service phone (system/getServicePhone). The answer and
 * agreement pages themselves are web pages the screens load by URL.
 */
public class HelpEndpoints implements StaffLoanServiceStub.Endpoints {
    private final List<String[]> faqs = new ArrayList<String[]>();
    private final List<String[]> protocols = new ArrayList<String[]>();
    private String servicePhone = "";

    /** A question under a FAQ type: {type, type title, number, question}. */
    public synchronized HelpEndpoints faq(String type, String typeTitle, String faqNo, String question) {
        faqs.add(new String[] {type, typeTitle, faqNo, question});
        return this;
    }

    /** An agreement of a type. */
    public synchronized HelpEndpoints protocol(String protType, String protNo, String name) {
        protocols.add(new String[] {protType, protNo, name});
        return this;
    }

    public synchronized HelpEndpoints servicePhone(String phone) {
        servicePhone = phone;
        return this;
    }

    @Override
    public synchronized JSONObject handle(String method, JSONObject req, StaffLoanServiceStub.User user)
            throws Exception {
        JSONObject data = new JSONObject();
        JSONArray list = new JSONArray();
        if ("faq/queryFaqTypeList".equals(method)) {
            List<String> seen = new ArrayList<String>();
            for (String[] f : faqs) {
                if (!seen.contains(f[0])) {
                    seen.add(f[0]);
                    list.put(new JSONObject().put("faqcodetype", f[0]).put("faqTitle", f[1]));
                }
            }
            return data.put("faqTypeList", list);
        }
        if ("faq/queryFaqInfoList".equals(method)) {
            for (String[] f : faqs) {
                if (f[0].equals(req.optString("faqType"))) {
                    list.put(new JSONObject().put("faqNo", f[2]).put("faqQuestion", f[3]));
                }
            }
            return data.put("faqList", list);
        }
        if ("protocol/queryProtocolList".equals(method)) {
            for (String[] p : protocols) {
                if (p[0].equals(req.optString("protType"))) {
                    list.put(new JSONObject().put("protNo", p[1]).put("protocolName", p[2]));
                }
            }
            return data.put("protList", list);
        }
        if ("system/getServicePhone".equals(method)) {
            return data.put("phone", servicePhone);
        }
        return null;
    }
}
