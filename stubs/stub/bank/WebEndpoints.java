package stub.bank;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stands in for the bank's web-resource server (behind the app's resource URL): the page files
 * (those shipped in APP.zip, and any published later), R.version (the resource version, plain
 * text) and R.info (one "/path=md5" line per file).
 */
public class WebEndpoints implements BankServiceStub.Endpoints, BankServiceStub.Files {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Map<String, byte[]> files = new TreeMap<String, byte[]>();
    private final List<String> fetched = new ArrayList<String>();
    private String version;

    /** Serves the files of a resource package (a zip such as the app's APP.zip) as that version. */
    public WebEndpoints(InputStream zip, String version) throws IOException {
        ZipInputStream in = new ZipInputStream(zip);
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
            if (!entry.isDirectory()) {
                files.put(entry.getName(), read(in));
            }
        }
        in.close();
        this.version = version;
    }

    /** Publishes a new or changed file and raises the resource version. */
    public synchronized void publish(String path, String content, String newVersion) {
        files.put(path, content.getBytes(UTF8));
        version = newVersion;
    }

    /** The page files clients have downloaded, in order. */
    public synchronized List<String> fetched() {
        return new ArrayList<String>(fetched);
    }

    @Override
    public synchronized byte[] file(String path) throws IOException {
        if ("R.version".equals(path)) {
            return version.getBytes(UTF8);
        }
        if ("R.info".equals(path)) {
            StringBuilder info = new StringBuilder();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                info.append('/').append(file.getKey()).append('=').append(md5(file.getValue())).append('\n');
            }
            return info.toString().getBytes(UTF8);
        }
        byte[] file = files.get(path);
        if (file != null) {
            fetched.add(path);
        }
        return file;
    }

    /** Registered with the bank stand-in for its files; the pages' requests go to other groups. */
    @Override
    public JsonObject handle(String endpoint, JsonObject request, JsonObject session) {
        return null;
    }

    private static String md5(byte[] data) throws IOException {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
