/*
 * Resolves the app's private "models" directory and copies a stream into a file through a ".temp"
 * sibling. The target is replaced only after the stream was fully read, flushed and closed into a
 * non-empty temp.
 */
package app.download;

import android.content.Context;
import android.util.Log;

import common.util.PathJoiner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ModelFileUtil {

    public static String getModelsPath(Context context) {
        File file = context.getFilesDir();
        // Yields the files directory plus separator plus "models"; the directory is not created
        // here.
        String path = PathJoiner.join(new StringBuilder().append(file.getAbsolutePath()), File.separator, "models");
        return path;
    }

    /**
     * Closes the input stream in every path. Delete and rename failures are only logged; after a
     * failed rename the ".temp" file stays beside the target.
     */
    public final void copy(InputStream is, File targetFile) {
        File tempFile = new File(targetFile.getPath() + ".temp");
        FileOutputStream fout = null;
        boolean completed = false;
        try {
            fout = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            while (true) {
                final int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                fout.write(buffer, 0, len);
            }
            fout.flush();
            completed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {

                }
            }
            if (fout != null) {
                try {
                    fout.close();
                    // A zero-byte temp, as from empty input, never replaces an existing target.
                    if (completed && tempFile.exists() && tempFile.length() > 0) {
                        if (targetFile.exists() && !targetFile.delete()) {
                            Log.w("HandDetectionModelUtil", "delete error:" + targetFile);
                        }
                        if (!tempFile.renameTo(targetFile)) {
                            Log.w("HandDetectionModelUtil", "renameTo error:" + tempFile);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
