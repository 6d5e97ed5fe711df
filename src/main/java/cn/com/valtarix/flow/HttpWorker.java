/*
 * Runs one HTTP request for a BizStep on its own thread and reports the result to a BizCallback.
 * create sets the step and callback, and execute builds the request, picks FastHttp and starts the
 * thread. Calling start directly throws, so execute is the only way to launch a worker, and each
 * worker runs once. run repeats the request until the code is 0 or the attempts are used up, then
 * reports to the callback unless the request is silent. It then dismisses
 * MaBankClient.progressDialog if it is showing.
 */
package cn.com.valtarix.flow;

import cn.com.mivoro.libcommon.network.FastHttp;
import cn.com.mivoro.libcommon.network.HttpBody;
import cn.com.mivoro.libcommon.network.HttpReq;
import cn.com.mivoro.libcommon.network.HttpRsp;
import cn.com.mivoro.libcommon.network.HttpStack;
import cn.com.mivoro.libcommon.util.XLogger;
import cn.com.valtarix.maclient.MaBankClient;

import java.util.HashMap;

public final class HttpWorker extends Thread {

    private BizCallback callback;
    private BizStep step;
    private HttpReq request;

    private HttpStack httpStack;

    private HttpWorker(){}

    public static final HttpWorker create(BizStep step, BizCallback callback) {
        HttpWorker worker = new HttpWorker();
        worker.init(step, callback);
        return worker;
    }

    private void init(BizStep step, BizCallback callback) {
        this.callback = callback;
        this.step = step;
    }

    public void execute(String url, boolean silentMode, int retryTimes, HashMap<String, String> header, HttpBody body) {
        request = HttpReq.createHttpReq(url, header, body);
        request.setSilentMode(silentMode);
        request.setRetryTimes(retryTimes);

        httpStack = new FastHttp();
        // super.start avoids the overridden start, which always throws.
        super.start();
    }

    public void execute(String url, HashMap<String, String> header, HttpBody body){
        // Defaults to not silent with a retry count of 0, which still makes one attempt.
        execute(url, false, 0, header, body);
    }

    @Override
    public synchronized void start() {
        throw new IllegalArgumentException("应该通过start(url, header, body)来启动worker线程...");
    }

    @Override
    public void run() {
        XLogger.d("====>>>[" + step + "] Worker start...");
        long startTime = System.currentTimeMillis();

        // The retry count acts as the total number of attempts, and do-while always makes at least
        // one: 3 gives up to three attempts, while 0 or 1 gives one.
        int failedTimes = request.getRetryTimes();
        int rspCode = 0;
        String rspStr = null;
        do {
            failedTimes--;

            HttpRsp response = httpStack.performRequest(request);
            rspCode = response.getCode();
            // A code of 0 means success and is the only case where the body is read, so rspStr
            // stays null on failure.
            if (rspCode == 0) {
                rspStr = response.getResponse();
            }
        } while (failedTimes > 0 && rspCode != 0);

        long endTime = System.currentTimeMillis();
        // The callback runs on this worker thread, and a silent request gets no callback at all.
        if (callback != null && !request.isSilentMode())
            callback.onResponse(step, rspCode, rspStr);

        // The shared progress dialog is dismissed after every request, whether it succeeded or not
        // and whether it was silent or not.
        if (MaBankClient.progressDialog != null && MaBankClient.progressDialog.isShowing())
            MaBankClient.progressDialog.dismiss();
        XLogger.d("====>>>[" + step + "] Worker end, time=" + (endTime-startTime));
    }
}
