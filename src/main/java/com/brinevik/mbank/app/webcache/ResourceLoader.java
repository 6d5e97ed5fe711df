/*
 * Serves web resources from the on-disk ResourceStore, downloading and saving them on a miss. It
 * also runs a background worker that prefetches the entries listed by WebCacheDao.loadResources.
 * The worker and load share the pending queue: load removes the entry it is about to fetch so the
 * worker skips it. The lock keeps a prefetch download and save from overlapping with load's read
 * of a resource whose temp file is still being written. Prefetching begins only after start, and
 * stop ends the worker after its current pass.
 */
package com.brinevik.mbank.app.webcache;

import com.brinevik.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class ResourceLoader {
    public static final String TAG = "c";

    // 为 true 时表示后台预取线程未运行
    private volatile boolean running = true;
    private Lock lock = new ReentrantLock();
    /**
     * Each start submits at most one worker, so a single pool thread does the prefetching.
     */
    private ExecutorService executor = Executors.newScheduledThreadPool(5);
    private ResourceStore store;
    private Queue<WebCacheEntry> pending = new LinkedList<>();
    private final Object pendingLock = new Object();

    public ResourceLoader(ResourceStore store) {
        this.store = store;
    }

    public void start() {
        // Replaces the pending queue with a fresh database read on every call, even while the
        // worker is already running.
        refreshPending();
        if (this.running) {
            this.running = false;
            this.executor.execute(this.worker);
        }
    }

    public void stop() {
        this.running = true;
    }

    private void refreshPending() {
        synchronized (this.pendingLock) {
            this.pending = WebCacheDao.loadResources();
        }
    }

    protected WebCacheEntry pollPending() {
        synchronized (this.pendingLock) {
            if (this.pending != null && this.pending.size() != 0) {
                return this.pending.poll();
            }
        }
        return null;
    }

    /**
     * 根据资源信息判断资源是否缓存，
     * 如果缓存，则直接load，否则download
     * 1. 缓存到本地
     * 2. InputStream
     */
    public InputStream load(WebCacheEntry entry) {
        //1. 查看文件缓存
        InputStream result = this.store.openCache(entry);

        //2. 查看临时缓存
        if (result == null && this.store.hasTempCache(entry)) {
            // A temp file means a prefetch may still be writing. Taking the lock waits for that
            // download and save to finish before the cache is reopened.
            this.lock.lock();
            result = this.store.openCache(entry);
            this.lock.unlock();
        }

        if (result == null) {
            // Removed from the queue so the worker does not download the same resource again.
            this.takePending(entry);

            InputStream inputStream = download(entry.getUrl());
            if (inputStream != null) {
                store.save(entry, inputStream);
                // Read back through openCache so fresh downloads also get the MD5 check and
                // decryption. The result is null if the download failed or the saved file fails
                // the check.
                result = store.openCache(entry);
            }
        } else {
            Logger.debug(TAG, "loadResource [%s][%s] 缓存已存在", entry.getUrl(), entry.getFileMd5());
        }

        return result;
    }

    protected WebCacheEntry takePending(WebCacheEntry entry) {
        return takePendingByUrl(entry.getUrl());
    }

    protected WebCacheEntry takePendingByUrl(String url) {
        WebCacheEntry result = null;
        synchronized (this.pendingLock) {
            if (this.pending == null || this.pending.size() == 0) {
                return null;
            }
            for (WebCacheEntry entry : this.pending) {
                // The scan continues after a match, so with duplicate URLs the last match is
                // chosen and only that one is removed.
                if (entry.getUrl().equals(url)) {
                    result = entry;
                }
            }
            if (result != null) {
                this.pending.remove(result);
            }
            return result;
        }
    }

    private void prefetch(WebCacheEntry entry) {
        boolean isExit = this.store.hasCache(entry);
        if (isExit) {
            return;
        }
        boolean isTempExit = this.store.hasTempCache(entry);
        if (isTempExit) {
            return;
        }
        // Held across both download and save, so load's temp-file path waits for the finished
        // file.
        this.lock.lock();
        InputStream inputStream = download(entry.getUrl());
        if (inputStream != null) {
            store.save(entry, inputStream);
        }
        this.lock.unlock();
    }

    private InputStream download(String url) {
        InputStream inputStream = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            // Connect and read each time out after 5 seconds. A non-200 status or any exception
            // yields null, and a returned stream is closed later by ResourceStore.save.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            }
        } catch (Exception e) {
            inputStream = null;
        }
        return inputStream;
    }

    private Runnable worker = new Runnable() {
        @Override
        public void run() {
            // Each pass handles at most one entry and then sleeps 100 ms, so an empty queue is
            // polled every 100 ms. An interrupt is printed and the loop continues.
            while (!running) {
                WebCacheEntry entry = pollPending();
                if (entry != null) {
                    prefetch(entry);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
