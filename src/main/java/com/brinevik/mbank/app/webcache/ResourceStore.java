/*
 * Keeps downloaded web resources as files under rootDir, each named by the URL hash followed by
 * the expected file MD5, with a ".temp" suffix while the download is being written. save streams
 * into the temp file, deletes earlier saved versions for the same URL, then renames the temp file
 * into place. openCache checks the finished file's MD5 before returning it, and decrypts resources
 * whose URL UrlInterceptor marks as encrypted. ResourceLoader uses hasTempCache to tell a write in
 * progress from a missing file.
 */
package com.brinevik.mbank.app.webcache;

import com.brinevik.log.Logger;
import com.brinevik.mbank.util.security.DigestUtil;
import com.brinevik.mbank.util.security.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;

class ResourceStore {
    public static final String TAG = "b";

    /**
     * AesCipher keeps the key from its first getInstance call, so this argument applies only if no
     * earlier caller created the instance.
     */
    private AesCipher cipher = AesCipher.getInstance("YOUR_32_BYTE_AES_KEY_PLACEHOLDER");
    private String rootDir = "";

    public ResourceStore(String rootDir) {
        this.rootDir = rootDir;
        File cacheDir = new File(this.rootDir);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public boolean hasCache(WebCacheEntry entry) {
        // Example: URL hash H and MD5 M give the file rootDir/HM, and the matching temp name is
        // HM.temp.
        String fileName = DigestUtil.hash(entry.getUrl()) + entry.getFileMd5();
        String fileAbsPath = rootDir + File.separator + fileName;
        return new File(fileAbsPath).exists();
    }

    public boolean hasTempCache(WebCacheEntry entry) {
        String fileName = DigestUtil.hash(entry.getUrl()) + entry.getFileMd5();
        String fileTempAbsPath = rootDir + File.separator + fileName + ".temp";
        return new File(fileTempAbsPath).exists();
    }

    public InputStream openCache(WebCacheEntry entry) {
        InputStream result = null;
        if (hasCache(entry)) {
            String fileName = DigestUtil.hash(entry.getUrl()) + entry.getFileMd5();
            String fileAbsPath = rootDir + File.separator + fileName;
            File storeFile = new File(fileAbsPath);
            FileInputStream cacheFileInput = null;
            try {
                //判断缓存文件是否损坏(文件MD5与文件名MD5后缀不一致)
                String newFileMd5 = DigestUtil.fileMd5(storeFile);
                // A file whose content MD5 differs from the expected one is deleted and reported
                // as absent, so ResourceLoader.load downloads it again.
                if (!entry.getFileMd5().equals(newFileMd5)) {
                    storeFile.delete();
                    return result;
                }

                cacheFileInput = new FileInputStream(storeFile);
                if (cacheFileInput != null) {
                    // 对加密文件进行单独处理
                    if (UrlInterceptor.isEncrypted(entry.getUrl())) {
                        // The decrypted content is held in memory, so the file stream is no longer
                        // needed and is closed here.
                        result = cipher.decryptStream(cacheFileInput);
                        StreamUtil.closeQuietly(cacheFileInput);
                    } else {
                        result = cacheFileInput;
                    }
                }
            } catch (Exception e) {
                // On an exception the plain file stream is returned if it was opened, and null
                // otherwise.
                result = cacheFileInput;
                Logger.error(TAG, e.getMessage(), e);
            }
        }
        return result;
    }

    public void save(WebCacheEntry entry, InputStream in) {
        String fileName = DigestUtil.hash(entry.getUrl()) + entry.getFileMd5();
        String fileTempAbsPath = this.rootDir + File.separator + fileName + ".temp";
        String fileAbsPath = this.rootDir + File.separator + fileName;
        OutputStream out = null;
        try {
            File tempFile = new File(fileTempAbsPath);
            tempFile.createNewFile();

            int bytesRead = 0;
            byte[] buffer = new byte[1024 * 4];
            out = new FileOutputStream(tempFile);
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();

            // Runs before the rename and removes every earlier saved file for this URL, including
            // one with the same name. The temp file survives because of its suffix.
            deleteStaleTemps(entry.getUrl());

            // The final name appears only after all bytes are written, so hasCache and openCache
            // do not see a partly written file.
            tempFile.renameTo(new File(fileAbsPath));
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            StreamUtil.closeQuietly(out);
            // A failed save leaves no temp file behind, so hasTempCache does not report a write
            // that will never finish.
            new File(fileTempAbsPath).delete();
        } finally {
            // The input stream is closed in every case, including on failure.
            StreamUtil.closeQuietly(in);
            StreamUtil.closeQuietly(out);
        }
    }

    class TempFileFilter implements FilenameFilter {
        private String prefix;
        private String suffix;

        public TempFileFilter(String prefix, String suffix) {
            this.prefix = prefix;
            this.suffix = suffix;
        }

        @Override
        public boolean accept(File dir, String name) {
            // Accepts names that start with the URL hash and do not end in the suffix, so
            // deleteStaleTemps matches finished files, not temp ones.
            return name.startsWith(this.prefix) && !name.endsWith(this.suffix);
        }
    }

    private void deleteStaleTemps(String url) {
        TempFileFilter tempFilter = new TempFileFilter(DigestUtil.hash(url), ".temp");
        File cacherDir = new File(this.rootDir);
        if (cacherDir.exists() && cacherDir.isDirectory()) {
            File[] tempFileArr = cacherDir.listFiles(tempFilter);
            if (tempFileArr != null) {
                for (File file : tempFileArr) {
                    file.delete();
                }
            }
        }
    }
}
