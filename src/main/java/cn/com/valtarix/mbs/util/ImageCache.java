/*
 * Resolves an image, identified by a file id, to the path of a JPEG file in the external cache
 * directory and reports the result through an ImageCallback. A lookup checks the cache first. On a
 * miss, base64 image text is decoded and written on a three-thread pool. That text is either
 * passed in by the caller or fetched by a server request. Results from the background paths are
 * posted to the main thread. One shared instance holds the main-thread handler, the pool and the
 * lock that serialises cache writes.
 */
package cn.com.valtarix.mbs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.valtarix.mbs.android.model.FileStatusResponse;
import com.brinevik.net.UrlHelper;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.net.params.DefaultRequestParams;
import com.brinevik.net.params.RequestParams;
import com.brinevik.log.Logger;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.utils.BitmapCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ImageCache {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ImageCache instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Background pool for decoding and writing; it is used only through execute, so tasks run as
     * soon as a thread is free.
     */
    private ExecutorService executor = Executors.newScheduledThreadPool(3);
    /**
     * Held around the existence check and the write-and-rename in saveImage, so one thread at a
     * time writes cache files.
     */
    private Lock lock = new ReentrantLock();

    private ImageCache() {
    }

    /**
     * The outer check skips the monitor once the instance exists. The inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片，无缓存时从网络下载
     */
    public final void loadImage(Context context, String fileId, String sceneType, ImageCallback callback) {
        // Non-null only when the file already exists under its cache name.
        String path = getCachedPath(context, fileId);
        if (!TextUtils.isEmpty(path)) {
            // 有缓存
            if (callback != null) {
                // On a hit the callback runs synchronously on the caller's thread, unlike the miss
                // paths, which post to the main thread.
                callback.onSuccess(fileId, path);
            }
        } else {
            // 无缓存，从网络下载
            downloadImage(context, fileId, sceneType, callback);
        }
    }

    /**
     * 加载图片，无缓存时在后台保存给定的图片内容
     */
    public final void loadImageAsync(Context context, String fileId, String content, ImageCallback callback) {
        // The content is decoded only on a miss, so an existing cached file wins over newer
        // content for the same id.
        String path = getCachedPath(context, fileId);
        if (!TextUtils.isEmpty(path)) {
            // 有缓存
            if (callback != null) {
                callback.onSuccess(fileId, path);
            }
        } else {
            // 无缓存
            // 后台保存图片到本地
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread; saveImage returns null when decoding or writing
                    // fails.
                    final String path = saveImage(context, fileId, content);
                    if (!TextUtils.isEmpty(path)) {
                        notifySuccess(callback, fileId, path);
                    } else {
                        // Any save that yields no path is reported with this code and message.
                        notifyFailure(callback, "-100000", "SAVE_FAILURE");
                    }
                }
            });
        }
    }

    /**
     * 下载图片
     */
    private void downloadImage(final Context context, final String fileId, String sceneType, final ImageCallback callback) {
        // 下载文件
        final RequestParams params = new DefaultRequestParams(0);
        params.put("fileId", fileId);
        params.put("sceneType", sceneType);
        // The same key goes to the response handler and to the post call, pairing the request with
        // the handling of its reply.
        final String transKey = CryptoUtil.generateKey();
        // The request is started from the main thread; the handler's callbacks then decide the
        // outcome.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpManager.postWithParams(UrlHelper.buildUrl("common/downImage.do"), params,
                        new ObjectResponseHandler<FileStatusResponse>(FileStatusResponse.class, transKey) {
                            @Override
                            public void onSuccess(FileStatusResponse response) {
                                String requestCode = response.getResCode();
                                // Only "000000" counts as success. Any other code is passed on
                                // with the server's own message.
                                if ("000000".equals(requestCode)) {
                                    final String fileData = response.getFileContent();
                                    // A success code with empty file content is still treated as a
                                    // failure, using code AP0020.
                                    if (!TextUtils.isEmpty(fileData)) {
                                        // 后台保存图片到本地
                                        executor.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Decoding and writing run on the pool rather than
                                                // in the response callback.
                                                final String path = saveImage(context, fileId, fileData);
                                                if (!TextUtils.isEmpty(path)) {
                                                    notifySuccess(callback, fileId, path);
                                                } else {
                                                    // Calls this handler's own onFailure, so save
                                                    // failures take the same route to the callback as
                                                    // server failures.
                                                    onFailure("-100000", "SAVE_FAILURE");
                                                }
                                            }
                                        });
                                    } else {
                                        onFailure("AP0020",
                                                "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5\uff01");
                                    }
                                } else {
                                    onFailure(requestCode, response.getResultMes());
                                }
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                // notifyFailure posts to the main thread and does nothing when the
                                // callback is null.
                                notifyFailure(callback, code, msg);
                            }
                        }, transKey);
            }
        });
    }

    /**
     * 保存图片到本地，返回缓存文件路径，失败时返回null
     */
    private String saveImage(Context context, String fileId, String fileData) {
        // Stays null unless a cache file is found or written.
        String path = null;
        final File cacheFile = getCacheFile(context, fileId);

        Bitmap fileImg = null;
        try {
            // Decoding errors, including Errors as well as Exceptions, are logged rather than
            // thrown, which leaves fileImg null.
            fileImg = BitmapCodec.base64ToBitmap(fileData);
        } catch (Throwable running) {
            Logger.error("OBLoadImageUtil", "cacheImage: ", running);
        }

        // Returns before the lock is taken, so undecodable data creates no file.
        if (fileImg == null)
            return null;

        try {
            // The directory is checked again under the class monitor so that two threads do not
            // both call mkdirs.
            final File cacheDir = getCacheDir(context);
            if (!cacheDir.exists()) {
                if (!cacheDir.exists()) {
                    synchronized (ImageCache.class) {
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                    }
                }
            }
            // The image is written under a "_un" name and then renamed, so getCachedPath never
            // treats a partly written file as a hit; id "abc" writes "7102abc_un", then renames it
            // to "7102abc".
            File tempCacheFile = getCacheFile(context, fileId + "_un");
            lock.lock();

            // Another thread may have saved the same id while this one was decoding. Its file is
            // reused and this bitmap is discarded.
            if (cacheFile.exists()) {
                // 并发写入时，可能出现缓存文件已存在的情况
                path = cacheFile.getAbsolutePath();
            } else {
                // Removes a leftover temporary file from an earlier failed attempt.
                if (tempCacheFile.exists())
                    tempCacheFile.delete();

                final FileOutputStream out = new FileOutputStream(tempCacheFile);
                // JPEG at quality 100; the return value says whether compression succeeded.
                boolean compressed = fileImg.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                // If compression or the rename fails, path stays null and the caller reports
                // SAVE_FAILURE.
                if (compressed && tempCacheFile.renameTo(cacheFile)) {
                    path = cacheFile.getAbsolutePath();
                }
            }
        } catch (Exception running) {
            Logger.error("OBLoadImageUtil", "cacheImage: ", running);
        } finally {
            // Runs on every path after decoding, including exceptions, releasing the lock and
            // freeing the bitmap's memory.
            lock.unlock();
            fileImg.recycle();
        }
        return path;
    }

    /**
     * 获取缓存目录
     */
    private File getCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), "IMAGE_FILE_PATH");
    }

    /**
     * 生成缓存文件名称
     */
    private String buildCacheName(String fileId) {
        // An int plus a String concatenates, so "abc" gives "7102abc" and null gives "7102null".
        return 7102 + fileId;
    }

    /**
     * 获取缓存文件
     */
    private File getCacheFile(Context context, String fileId) {
        return new File(getCacheDir(context), buildCacheName(fileId));
    }

    /**
     * 获取缓存文件路径，文件不存在时返回null
     */
    private String getCachedPath(Context context, String fileId) {
        File cacheFile = getCacheFile(context, fileId);
        // A hit is decided by existence alone; file contents are not checked.
        return cacheFile.exists() ? cacheFile.getAbsolutePath() : null;
    }

    /**
     * 通知成功后台线程回调至主线程
     */
    private void notifySuccess(final ImageCallback callback, final String fileId, final String path) {
        if (callback != null) {
            // Posting makes callbacks run on the main thread even when called from a pool thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(fileId, path);
                }
            });
        }
    }

    /**
     * 通知失败后台线程回调至主线程
     */
    private void notifyFailure(final ImageCallback callback, final String code, final String msg) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(code, msg);
                }
            });
        }
    }

    /**
     * 获取图片回调
     */
    public interface ImageCallback {
        /**
         * The path is the absolute path of the cached JPEG.
         */
        void onSuccess(String fileId, String path);

        /**
         * The code is the server's result code, "AP0020" or "-100000".
         */
        void onFailure(String code, String msg);
    }
}
