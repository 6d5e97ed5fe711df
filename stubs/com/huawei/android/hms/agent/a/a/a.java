// Stand-in for Huawei HMS agent (com.huawei.android.hms.agent, obfuscated names): the get-token
// result handler, a(result code, token result).
package com.huawei.android.hms.agent.a.a;

import com.huawei.hms.support.api.push.TokenResult;

public interface a {
    void a(int code, TokenResult result);
}
