package cn.com.valtarix.mbs.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brinevik.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类：WebView操作
 *
 */
public class WebViewUtil {

    /**
     * 加载URL地址
     *
     * @param webView webView
     * @param url     加载地址url
     */
    public static void loadUrl(final WebView webView, final String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            try {
                // Posted to the main looper because WebView calls must run on the UI thread. The
                // catch covers only posting, not loadUrl, which runs later.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            } catch (Exception e) {
                Logger.error("WebViewUtil", "loadUrl: ", e);
            }
        }
    }

    /**
     * 执行JavaScript脚本
     *
     * @param webView webView
     * @param script  JavaScript脚本
     */
    public static void executeScript(WebView webView, String script) {
        // An empty script becomes "", and loadUrl then does nothing.
        String url = toJavascriptUrl(script);
        loadUrl(webView, url);
    }

    /**
     * 执行JavaScript方法(调用JavaScript带参数方法)
     *
     * @param webView        webView
     * @param method         方法名
     * @param data           参数
     * @param signOperatorId 参数值是否需要加单引号
     */
    public static void callScript(WebView webView, String method, String data,
                                  int signOperatorId) {
        // The call text also passes through toJavascriptUrl. For example, ("show", "1", 1) gives
        // "javascript:show('1')".
        String url = buildScriptCall(method, data, signOperatorId);
        executeScript(webView, url);
    }

    /**
     * 生成JavaScript方法调用文本
     *
     * @param method 方法名
     * @param data   参数
     */
    public static String buildScriptCall(String method, String data) {
        return buildScriptCall(method, data, 0);
    }

    /**
     * 生成JavaScript方法调用文本
     *
     * @param method         方法名
     * @param data           参数
     * @param signOperatorId 参数是否加单引号 [1:加,其他:不加]
     * @return JavaScript方法调用文本
     */
    public static String buildScriptCall(String method, String data, int signOperatorId) {
        String script = "";
        // An empty method gives "", whatever data holds.
        if (!TextUtils.isEmpty(method)) {
            // JavaScript方法名称
            StringBuilder jsBuilder = new StringBuilder();
            jsBuilder.append(method);

            char sign = '(';
            // Only the value 1 adds quotes. data is inserted exactly as given.
            if (1 == signOperatorId) {
                // 参数左侧追加(' ，示例：程序('功能ID')
                jsBuilder.append("('");
            } else {
                // 参数左侧追加( ，示例：程序(功能ID)
                jsBuilder.append(sign);
            }

            // JavaScript参数
            if (!TextUtils.isEmpty(data)) {
                jsBuilder.append(data);
            }

            if (1 == signOperatorId) {
                // 参数右侧追加') ，示例：程序('功能ID')
                jsBuilder.append("')");
            } else {
                // 参数右侧追加) ，示例：程序(功能ID)
                jsBuilder.append(')');
            }
            script = jsBuilder.toString();
        }
        return script;
    }

    /**
     * Javascript URL地址
     *
     * @param script JavaScript文本
     * @return Javascript URL
     */
    public static String toJavascriptUrl(String script) {
        String url = "";
        if (!TextUtils.isEmpty(script)) {
            if (!script.startsWith("javascript:")) {
                url = "javascript:" + script;
            } else {
                url = script;
            }

            // This tests script, not url. A script not ending in ")", ";" or "}" gets "()", so
            // "foo" becomes "javascript:foo()".
            if (!script.endsWith(")") && !script.endsWith(";") && !script.endsWith("}")) {
                url += "()";
            }
        }
        return url;
    }

    /**
     * 去除空格、换行、回车及星号字符
     *
     * @param sourceValue 原始值
     * @return 目标值
     */
    public static String stripWhitespace(String sourceValue) {
        String targetValue = null;
        // Inside the brackets '*' is literal, so every whitespace character and every asterisk is
        // removed. sourceValue must not be null, because matcher throws on null.
        Pattern p = Pattern.compile("[\\s*\t\n\r]");
        Matcher m = p.matcher(sourceValue);
        targetValue = m.replaceAll("");
        return targetValue;
    }

}
