/*
 * Response whose body is a single user-information object, stored and returned as given with no
 * checks; null until set.
 */
package cn.com.valtarix.mbs.android.model;

import com.brinevik.mbank.app.android.user.model.UserInfo;

public class BodyHolderResponse extends ResponseBase {


    private UserInfo body;

    public void setBody(UserInfo body) {
        this.body = body;
    }

    public UserInfo getBody() {
        return body;
    }
}
