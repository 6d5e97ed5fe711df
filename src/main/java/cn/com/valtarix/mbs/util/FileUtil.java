/*
 * Stores and reads a small text value in a file named deviceInfo inside a hidden .system folder on
 * external storage, and offers general write, read and delete helpers. Every method catches and
 * logs its exceptions, so failures appear as a missing write or an empty string rather than as
 * thrown errors.
 */
package cn.com.valtarix.mbs.util;

import android.os.Environment;

import com.brinevik.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {

    private static final String TAG = "FileUtil";

    public static void saveDeviceInfo(String context) {
        try {
            // The folder is created on demand; the result of mkdirs is not checked, so a failure
            // surfaces later in writeToFile.
            File path = new File(Environment.getExternalStorageDirectory(), ".system");
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File(path, "deviceInfo");
            writeToFile(file, context);
        } catch (Exception e) {
            Logger.error(TAG, "saveDeviceInfo", e);
        }
    }

    public static String loadDeviceInfo() {
        String content = "";
        try {
            // This builds the same path that saveDeviceInfo writes to, .system/deviceInfo under
            // external storage.
            File file = new File(Environment.getExternalStorageDirectory(), ".system" + File.separator + "deviceInfo");
            content = readFromFile(file);
        } catch (Exception e) {
            Logger.error(TAG, "loadDeviceInfo", e);
        }
        return content;
    }

    public static void writeToFile(File file, String content) {
        try {
            // The old file is deleted and a new empty one is created, so the later append-mode
            // stream leaves only the new content in the file.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream outStream = new FileOutputStream(file, true);
            try {
                // getBytes uses the platform default charset, and readFromFile decodes with the
                // same default.
                outStream.write(content.getBytes());
            } finally {
                outStream.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, "writeToFile", e);
        }
    }

    public static String readFromFile(File file) {
        String content = "";
        try {
            if (!file.exists()) {
                // A missing file reads as the empty string.
                return "";
            }
            FileInputStream fins = new FileInputStream(file);
            try {
                int length = (int) file.length();
                // The buffer is sized to the file length and the loop appends every chunk read. An
                // empty file gives a zero-length buffer, read returns 0 and the result is empty.
                byte[] temp = new byte[length];
                int len = 0;
                StringBuffer tempStrBuffer = new StringBuffer();
                while ((len = fins.read(temp)) > 0) {
                    tempStrBuffer.append(new String(temp, 0, len));
                }
                content = tempStrBuffer.toString();
            } finally {
                fins.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, "writeToFile", e);
        }

        return content;
    }

    /**
     * delete file
     *
     * @param file the target file
     */
    public static void deleteFile(File file) {
        try {
            // A null or absent file is ignored.
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger.error("FileUtil", "deleteFile: ", e);
        }
    }
}
