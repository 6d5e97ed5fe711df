package cn.com.mivoro.libcommon.uploader;

import android.content.Context;
import android.net.Uri;

import cn.com.mivoro.libcommon.util.ObVideoUtil;
import cn.com.mivoro.libcommon.util.XLogger;

import java.io.File;

/**
 * Uploads the liveness video of a finished face check. The video of file id fid lies in the home
 * directory as fid + ".mp4"; it is sent to the upload URL with the app and user ids in the query.
 */
public class UploadEngine {
    private final Context context;
    private String uploadUrl;
    private String homeDir;

    public UploadEngine(Context context) {
        this.context = context;
    }

    public void init(String uploadUrl, String homeDir) {
        this.uploadUrl = uploadUrl;
        this.homeDir = homeDir;
    }

    public void addNewTask(String aid, String uid, String fid) {
        if (uploadUrl == null || homeDir == null || fid == null) {
            XLogger.e("upload task dropped: engine not ready");
            return;
        }
        String url = uploadUrl + "?aid=" + Uri.encode(aid) + "&uid=" + Uri.encode(uid) + "&fid=" + Uri.encode(fid);
        ObVideoUtil.getInstance().uploadFile(url, homeDir + File.separator, fid + ".mp4");
    }
}
