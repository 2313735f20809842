// Replacement of B4A's anywheresoftware.b4a.objects.streams.File, written for this app: files of the
// app's assets, of external storage and of content: or file: addresses.
package anywheresoftware.b4a.objects.streams;

import android.net.Uri;
import android.os.Environment;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class File {
    private static final String ASSETS = "AssetsDir";
    /** The folder of a file named by a content: or file: address. */
    public static final String CONTENT = "ContentDir";

    public static class OutputStreamWrapper {
        private OutputStream out;

        public OutputStream getObject() {
            return out;
        }

        public void Close() throws IOException {
            out.close();
        }
    }

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirRootExternal() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean getExternalWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static InputStream OpenInput(String dir, String fileName) throws IOException {
        if (dir.equals(ASSETS)) {
            return BA.applicationContext.getAssets().open(fileName);
        }
        if (dir.equals(CONTENT)) {
            return BA.applicationContext.getContentResolver().openInputStream(Uri.parse(fileName));
        }
        return new FileInputStream(new java.io.File(dir, fileName));
    }

    public static OutputStreamWrapper OpenOutput(String dir, String fileName, boolean append) throws IOException {
        OutputStreamWrapper wrapper = new OutputStreamWrapper();
        wrapper.out = new FileOutputStream(new java.io.File(dir, fileName), append);
        return wrapper;
    }

    /**
     * Exists and IsDirectory check only real folders, so a file of the assets, given with
     * getDirAssets(), is looked up as an ordinary path and not found, unlike B4A's File.Exists,
     * which finds asset files.
     */
    public static boolean Exists(String dir, String fileName) {
        return new java.io.File(dir, fileName).exists();
    }

    public static boolean IsDirectory(String dir, String fileName) {
        return new java.io.File(dir, fileName).isDirectory();
    }

    public static void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    public static void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget)
            throws IOException {
        try (InputStream in = OpenInput(dirSource, fileSource);
                OutputStream out = OpenOutput(dirTarget, fileTarget, false).getObject()) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** One item a line. */
    public static void WriteList(String dir, String fileName, List list) throws IOException {
        try (Writer writer = new OutputStreamWriter(OpenOutput(dir, fileName, false).getObject(),
                StandardCharsets.UTF_8)) {
            for (Object item : list.getObject()) {
                writer.write(item + "\n");
            }
        }
    }

    public static List ReadList(String dir, String fileName) throws IOException {
        List list = new List();
        list.Initialize();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(OpenInput(dir, fileName),
                StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                list.Add(line);
            }
        }
        return list;
    }
}
