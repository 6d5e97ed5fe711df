/*
 * Keeps one device ID in memory, in shared preferences under device_uid, and in a file written
 * through FileUtil. setDeviceUid updates the field and preferences immediately and hands the file
 * write to a single background thread. getDeviceUid tries the field, then preferences, then the
 * file, stopping at the first non-empty value and caching it in the field.
 */
package cn.com.valtarix.mbs.util;

import android.text.TextUtils;

import com.brinevik.utils.PrefsUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceIdManager {
    /**
     * volatile makes the double-checked getInstance publish a fully built object to other threads.
     */
    volatile private static DeviceIdManager instance = null;

    private String deviceUid = "";
    private ExecutorService executor;
    private Lock lock;

    public DeviceIdManager() {
        // There is one worker thread, so file writes run one at a time.
        this.executor = Executors.newScheduledThreadPool(1);
        this.lock = new ReentrantLock();
    }

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    public void setDeviceUid(String uid) {
        this.deviceUid = uid;

        saveStoredUid(uid);
        // The file write runs later on the worker thread, so reading the file right after this
        // call may still return the previous value.
        persistAsync(uid);
    }

    public String getDeviceUid() {
        //  get from fields
        if (TextUtils.isEmpty(deviceUid)) {
            deviceUid = loadStoredUid();
        }

        // The file is the last fallback, for when preferences hold nothing. A value found there is
        // cached in the field but is not written back to preferences.
        if (TextUtils.isEmpty(deviceUid)) {
            deviceUid = loadDeviceInfoFile();
        }

        return deviceUid;
    }

    /**
     *  load from shared preferences
     */
    private String loadStoredUid() {
        return PrefsUtils.getStringOrDefault("device_uid", "");
    }

    /**
     * Save to shared preferences
     * @param uid ID to save
     */
    private void saveStoredUid(String uid) {
        PrefsUtils.putString("device_uid", uid);
    }

    /**
     * Read from file "deviceInfo"
     */
    private String loadDeviceInfoFile() {
        return FileUtil.loadDeviceInfo();
    }

    /**
     * Write to file "deviceInfo" asynchronously
     * @param uid ID to save
     */
    private void persistAsync(final String uid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The lock is held for the whole file write.
                lock.lock();
                FileUtil.saveDeviceInfo(uid);
                lock.unlock();
            }
        });
    }
}
