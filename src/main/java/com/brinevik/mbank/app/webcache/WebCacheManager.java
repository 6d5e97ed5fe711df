/*
 * Keeps a local cache of web resources in step with the server and serves cached files by URL.
 * updateCache runs installPackage on a worker thread, which unpacks the bundled asset zip when the
 * stored package version is missing or older. It reports the outcome through a Handler on the
 * calling thread and then starts polling. Polling calls checkVersion at once and then every ten
 * minutes. A server version that differs from the one in WebCacheDao triggers fetchInfo, which
 * stores the url=hash list and the new version before starting the ResourceLoader.
 * getResourceStream looks up an entry by URL and loads it from the ResourceStore directory.
 */
package com.brinevik.mbank.app.webcache;

import android.os.Handler;
import android.os.Message;

import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.application.OBApplication;
import com.brinevik.net.UrlHelper;
import com.brinevik.http2.HttpManager;
import com.brinevik.utils.PrefsUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * 资源缓存管理
 */
public class WebCacheManager {
    public static final String TAG = "f";
    /**
     * WebCacheInstaller extracts into this directory, and ResourceStore reads from it.
     */
    public static final String CACHE_DIR = OBApplication.getInstance().getFilesDir() + File.separator + "res";
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed
     * instance.
     */
    private static volatile WebCacheManager instance = null;

    /**
     * 600000 ms is ten minutes between version checks.
     */
    private int updateIntervalMillis = 600000;  //版本更新监测间隔

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first calls
     * getInstance, and that thread must have one. Periodic checks and fetch retries run on it.
     */
    private Handler handler = new Handler();
    private Runnable versionCheckTask = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "==== 启动版本检测 ====");
            checkVersion();

            // The task reposts itself, so checks repeat until stopPolling removes it.
            handler.postDelayed(this, updateIntervalMillis);
        }
    };

    private ResourceStore cacheDirectory;
    private ResourceLoader webCache;

    private WebCacheManager() {
        cacheDirectory = new ResourceStore(CACHE_DIR);
        webCache = new ResourceLoader(cacheDirectory);
    }

    /**
     * The second null check inside the lock makes sure only one instance is created when several
     * threads race past the first check.
     */
    public static WebCacheManager getInstance() {
        if (instance == null) {
            synchronized (WebCacheManager.class) {
                if (instance == null) {
                    instance = new WebCacheManager();
                }
            }
        }

        return instance;
    }

    public interface WebCacheCallback {
        void onFinished();
        void onResult(int status);
    }

    /**
     * url is the asset name of the zip. The method must be called on a thread with a Looper,
     * because resultHandler binds to the caller's looper and both callbacks are delivered there.
     */
    public void updateCache(final String url, final int version, final WebCacheCallback callback) {
        final Handler resultHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Codes come from installPackage: 1 means already current, 2 means installed, 3
                // means installation failed. Code 4 is queued after installPackage returns, so
                // onResult arrives before onFinished.
                switch (msg.what) {
                    case 1:
                    case 2:
                    case 3:
                        callback.onResult(msg.what);
                        break;
                    case 4:
                        // Polling is started after the install attempt, whichever result it had.
                        startPolling();
                        callback.onFinished();
                        break;
                    default:
                        break;
                }

            }

        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                installPackage(url, version, resultHandler);
                resultHandler.sendEmptyMessage(4);
            }

        }).start();
    }

    private void installPackage(String assetName, int version, Handler resultHandler) {
        // A stored value of 0 means nothing has been installed yet. For example, stored 3 with
        // version 4 reinstalls, while stored 4 with version 4 reports code 1.
        int webCacheVersion = PrefsUtils.getInt("WEBCACHE_VERSION", 0);
        if (webCacheVersion == 0 || webCacheVersion < version) {
            //需要释出应用中的资源包
            if (WebCacheInstaller.installFromAssets(OBApplication.getInstance(), assetName, CACHE_DIR)) {
                // The version is recorded only after a successful extraction, so a failed install
                // is attempted again on the next call.
                PrefsUtils.putInt("WEBCACHE_VERSION", version);
                if (resultHandler != null) {
                    resultHandler.sendEmptyMessage(2);
                }
            } else {
                if (resultHandler != null) {
                    resultHandler.sendEmptyMessage(3);
                }
            }
        } else {
            if (resultHandler != null) {
                resultHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 启动版本监测
     */
    public void startPolling() {
        // The first check runs immediately, and versionCheckTask then repeats it every
        // updateIntervalMillis.
        checkVersion();
        handler.postDelayed(versionCheckTask, updateIntervalMillis);
    }

    /**
     * 停止版本监测
     */
    public void stopPolling() {
        // Stops the loader and removes pending periodic checks from the handler queue.
        webCache.stop();
        handler.removeCallbacks(versionCheckTask);
    }

    /**
     * 版本检测
     */
    private void checkVersion() {
        // Posts with no body. On success the body is the server's version string, which goes to
        // compareVersion. Failures are ignored, and the next periodic check tries again.
        HttpManager.postJson(UrlHelper.normalize("R.version"), (String) null, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers headers, String body) {
                compareVersion(body);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String body,
                    Throwable error) {
                //Do nothing
            }

        }, null);
    }

    /**
     * 获取资源包信息
     */
    private void fetchInfo(final String version) {
        HttpManager.postJson(UrlHelper.normalize("R.info"), (String) null, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers headers, String body) {
                Logger.debug(TAG, body);
                // The body holds one url=hash pair per line.
                String[] array = body.split("\n");
                if (saveEntries(array)) {
                    // The new version is saved only if the entries were saved, so a failed save
                    // makes the next check fetch again. The loader is started in either case.
                    WebCacheDao.saveVersion(new CacheVersion(version, 0));
                }
                webCache.start();
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String body,
                    Throwable error) {
                // A failed request is retried after five seconds on the same handler, repeating
                // until it succeeds.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        fetchInfo(version);
                    }

                }, 5000);
            }

        }, null);
    }

    private void compareVersion(String version) {
        CacheVersion cacheVersion = WebCacheDao.queryVersion();
        // Any difference from the stored version triggers a refresh, not just a newer one. If
        // there is no stored version, the info is also fetched.
        if (cacheVersion == null || !cacheVersion.getVersion().equals(version)) {
            //需要更新缓存资源
            fetchInfo(version);
        } else {
            webCache.start();
        }
    }

    private boolean saveEntries(String[] array) {
        // A null array counts as success.
        if (array == null) return true;

        List<WebCacheEntry> resources = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            // Only lines that split into exactly two parts are kept, so blank lines and lines with
            // more than one '=' are skipped. For example, "a.js=1f" yields an entry with key
            // normalize("a.js") and hash "1f".
            String[] cache = array[i].split("=");
            if (cache != null && cache.length == 2) {
                WebCacheEntry resource = new WebCacheEntry(UrlHelper.normalize(cache[0]), cache[1]);
                Logger.debug(TAG, "保存URL：" + UrlHelper.normalize(cache[0]));
                resources.add(resource);
            }
        }

        // The DAO's result decides whether fetchInfo records the new version.
        return WebCacheDao.saveResources(resources);
    }

    /**
     * 获取资源的流对象
     */
    public InputStream getResourceStream(String url) {
        // URLs with no stored entry return null, so the caller must handle a missing resource.
        WebCacheEntry resource = WebCacheDao.findResource(url);
        if (resource == null) return null;
        return webCache.load(resource);
    }
}
