/*
 * Saves a Bitmap as a JPEG in MediaStore's external images collection and returns its content Uri,
 * or null when the row cannot be created or nothing was written. The name comes from the shared
 * static stamp, and saves within the same second get a _1, _2 suffix. The steps are: insert a row
 * with metadata, write the compressed bytes through the resolver, read the stored length back,
 * then record the size or delete the row. toPngBytes separately encodes a bitmap as PNG bytes in
 * memory.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageSaver {

    private static final String sRootPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES;
    /**
     * The quoted SXS is literal text, so names read SXS_ followed by the date and time digits.
     * This state is static and shared by every save.
     */
    public static TimestampState stamp = new TimestampState("'SXS'_yyyyMMdd_HHmmss");

    /**
     * Formatter plus the last recorded save time and a counter that tells apart saves falling in
     * the same second.
     */
    public static class TimestampState {
        public final SimpleDateFormat format;
        public long lastSaveMillis;
        public int sameSecondCount;

        public TimestampState(String pattern) {
            this.format = new SimpleDateFormat(pattern);
        }
    }

    public static Uri saveImage(Context context, Bitmap image) {
        long currentTimeMillis = System.currentTimeMillis();
        Uri resultUri = null;
        ContentResolver resolver = context.getContentResolver();
        String savePath;

        String name = stamp
                .format.format(new Date(currentTimeMillis));
        // Compares whole seconds. Last save at 12000 ms and now at 12900 ms both give 12, so the
        // count becomes 1 and "_1" is appended. At 13100 ms the second differs, so the time is
        // stored, the count resets and no suffix is added.
        if ((currentTimeMillis / 1000L) == (stamp.lastSaveMillis / 1000L)) {
            stamp.sameSecondCount++;
            name = (new StringBuilder(name).append("_")).append(stamp.sameSecondCount).toString();
        } else {
            stamp.lastSaveMillis = currentTimeMillis;
            stamp.sameSecondCount = 0;
        }
       // This path is only logged and stored in _data below Android Q. The bytes themselves go
       // through the resolver stream below.
       savePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/"+name+".jpg";
        Log.d("ImageSaveUtil","addImage path = "+savePath);

        int width = image.getWidth();
        int height = image.getHeight();
        ContentValues values = new ContentValues(14);
        values.put("title", name);
        values.put("_display_name", name + ".jpg");
        values.put("datetaken", currentTimeMillis);
        values.put("mime_type", "image/jpeg");
        values.put("orientation", 0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) values.put("_data", savePath); // scoped storage refuses _data
        values.put("width", width);
        values.put("height", height);

        // On Q and later the file is placed under Pictures by relative path, because _data is not
        // set there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,  Environment.DIRECTORY_PICTURES);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        }
        Uri uriExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // 先生成一个Uri
        try {
            // Any failure here, such as a security error, is only logged and leaves resultUri
            // null, so the method returns null without writing.
            resultUri = resolver.insert(uriExternal, values);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (null == resultUri) {
            return resultUri;
        }
        // save to disk
        OutputStream fileOutputStream = null;
        ByteArrayOutputStream fos = null;
        boolean noOutputStream = false;
        int fileLength = -1;
        try {
            // The resolver may hand back no stream. The flag then skips the size read, and
            // fileLength stays -1, so the row is deleted below.
            fileOutputStream = resolver.openOutputStream(resultUri);
            if (fileOutputStream == null) {
                noOutputStream = true;
            } else {
                // The JPEG is compressed at quality 100 into memory first, then written to the
                // resolver stream in one call.
                fos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                byte[] bytes = fos.toByteArray();
                fileOutputStream.write(bytes);
            }
        } catch (IOException t) {
            t.printStackTrace();
        } finally {
            // Both streams are closed even when compressing or writing threw.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 没有输出流时不读取大小，保持-1，随后删除此记录
        if (!noOutputStream) {
            // 保存完毕，获取文件的总大小，更新MediaStore,解除“挂起”标记。
            InputStream is = null;
            // The available() count of the freshly reopened stream is taken as the stored size. A
            // read failure sets it to 0, which also leads to deletion.
            try {
                is = resolver.openInputStream(resultUri);
                if (is != null) {
                    fileLength = is.available();
                }
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                fileLength = 0;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            // A size of -1 (no output stream) or 0 (empty or unreadable) deletes the inserted row
            // and returns null. A positive size is recorded and the pending flag is cleared.
            if (fileLength > 0) {
                ContentValues updateValues = new ContentValues();
                updateValues.put("_size", (long) fileLength);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    updateValues.put("is_pending", 0);
                }
                resolver.update(resultUri, updateValues, null, null);
            } else {
                // 大小为0，退出删除此文件
                resolver.delete(resultUri, null, null);
                return null;
            }
        } catch (Throwable t) {
            // If update or delete throws, the error is only logged and resultUri is still
            // returned.
            t.printStackTrace();
        }
        return resultUri;
    }

    /**
     * Returns the PNG encoding of the bitmap, or null if compressing throws. PNG is lossless, so
     * the quality argument has no effect.
     */
    public static byte[] toPngBytes(Bitmap image) {
        try {
            //格式转换
            ByteArrayOutputStream fos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            return fos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
