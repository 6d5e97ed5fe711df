/*
 * Unpacks a zip bundled in the app's assets into a flat cache directory, naming each extracted
 * file after a hash of its normalized URL path followed by the MD5 of its content.
 * installFromAssets opens the asset and passes the stream to extractZip, turning any exception
 * into a false result. extractZip copies each entry into a staging directory under the app's files
 * directory while hashing it, then renames it into the destination. The staging directory is
 * deleted once the whole archive has been read.
 */
package com.brinevik.mbank.app.webcache;

import android.content.Context;

import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.application.OBApplication;
import com.brinevik.mbank.util.security.DigestUtil;
import com.brinevik.mbank.util.security.StreamUtil;
import com.brinevik.net.UrlHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 资源缓存安装工具
 */
public class WebCacheInstaller {
    /**
     * This is the staging directory for all extractions. Entries are written here first, then
     * renamed into the destination directory.
     */
    public static final String TEMP_DIR = OBApplication.getInstance().getFilesDir() + File.separator + "webcachetemp";

    /**
     * Returns false if the asset can't be opened or any entry fails. Entries already moved into
     * destDir before the failure stay there.
     */
    public static boolean installFromAssets(Context context, String assetName, String destDir) {
        boolean result = true;

        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            extractZip(in, destDir, true);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Runs on both the success and failure paths, so the asset stream is released even
            // when extraction throws.
            StreamUtil.close(in);
        }

        return result;
    }

    private static void extractZip(InputStream in, String destDir, boolean force) throws Exception {
        if (in == null)
            return;

        File tempDir = new File(TEMP_DIR);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry ze = zin.getNextEntry();

        byte[] buffer = new byte[10240];
        while (ze != null) {
            if (!ze.isDirectory()) {
                // Slashes are replaced so nested paths become flat file names in the staging
                // directory, e.g. "js/app.js" becomes "js_app.js".
                String fileName = ze.getName().replace("/", "_");
                Logger.debug("ZIP", fileName);
                File tempFile = new File(TEMP_DIR + File.separator + fileName);
                boolean extract = true;

                // When force is false, an entry is skipped if a staging file with the same name
                // already exists.
                if (!force && tempFile.exists()) {
                    extract = false;
                }

                if (extract) {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    tempFile.createNewFile();
                    FileOutputStream fout = new FileOutputStream(tempFile);

                    try {
                        int len = 0;
                        // Each chunk is hashed and written in the same pass, so the digest covers
                        // exactly the stored bytes. read returns -1 at the end of the current
                        // entry, which ends the loop.
                        while ((len = zin.read(buffer)) > 0) {
                            digest.update(buffer, 0, len);
                            fout.write(buffer, 0, len);
                        }

                        fout.flush();
                    } catch (Exception e) {
                        fout.close();
                        // The partial staging file is removed before rethrowing, and the rethrow
                        // aborts the rest of the archive.
                        tempFile.delete();
                        throw e;
                    } finally {
                        fout.close();
                    }

                    // The key is built from the original entry path with a leading separator. It
                    // is normalized the same way as request URLs, so the same hash can be
                    // recomputed from a URL.
                    String url = File.separator + ze.getName();
                    url = UrlHelper.normalize(url);

                    String key = DigestUtil.hash(url);
                    String hash = toHex(digest.digest());
                    // The stored name is the URL hash followed by the content MD5 in hex. Changed
                    // content therefore gets a new name under the same URL prefix.
                    String name = key + hash;

                    Logger.debug("ZIP", File.separator + ze.getName() + "=" + hash);
                    Logger.debug("ZIP", url);

                    tempFile.renameTo(new File(destDir + File.separator + name));
                    digest.reset();
                }
            }

            ze = zin.getNextEntry();
        }

        zin.close();
        // File.delete removes a directory only when it is empty.
        tempDir.delete();
    }

    /**
     * Each byte becomes two lowercase hex digits, with a leading zero for values below 16. For
     * example, 0x0a gives "0a" and -1 gives "ff", so a 16-byte MD5 yields 32 characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xff;
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

}
