/*
 * Copies bundled assets to device storage and keeps them current. Stream copies go through a
 * ".temp" sibling that replaces the target only after a complete, non-empty write. The course
 * database is refreshed by comparing a digest stored in preferences with one read from an asset
 * text file. On a mismatch the asset is written to a temp directory and merged into the user copy;
 * on first install it is copied directly and its digest recorded. Model files count as current
 * when each asset's available() byte count equals the file length.
 */
package app.download;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.dramevan.writing.app.WritingApp;

import app.database.DatabaseHelper;
import app.database.WordDatabase;
import app.database.WordDao;
import app.database.WordFeatureDao;
import app.prefs.PrefsHelper;
import common.util.PathJoiner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AssetCopier {

    /**
     * Closes the passed stream in the finally block, so callers must not reuse it afterwards;
     * failures are only printed, so callers get no signal of a failed copy.
     */
    public static void writeStreamToFile(InputStream is, File targetFile) {
        File tempFile = new File(targetFile.getPath() + ".temp");
        FileOutputStream fout = null;
        boolean copied = false;
        try {
            fout = new FileOutputStream(tempFile);
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = is.read(buffer)) != -1) {
                fout.write(buffer, 0, len);
            }
            fout.flush();
            // Set only after the loop and flush finish without an exception; an IOException
            // mid-copy leaves it false.
            copied = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                    // Rename happens only after the whole stream was copied and fout.close()
                    // succeeds; a partial or zero-length temp never overwrites an existing target.
                    if (copied && tempFile.exists() && tempFile.length() > 0) {
                        if (targetFile.exists()) {
                            // The old target is removed first because File.renameTo onto an
                            // existing file is platform-dependent.
                            targetFile.delete();
                        }
                        tempFile.renameTo(targetFile);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When the user copy exists and a digest was recorded, the asset is applied only through a
     * merge, and only if the digests differ or the asset digest is unreadable. Otherwise the asset
     * is copied straight over the user file and its computed digest stored. Every exception is
     * swallowed.
     */
    public static void updateCourseDb() {
        InputStream ddd = null;
        try {
            final String dstFname = WordDatabase.getUserDir() + "course_word.db";
            File f = new File(dstFname);

            // Opened once up front and consumed by whichever branch copies it; if no copy happens,
            // the finally block closes it.
            ddd = WritingApp.instance.getResources().getAssets().open(
                    "course_word.db",
                    AssetManager.ACCESS_RANDOM
            );

            String oldMd5 = PrefsHelper.getInstance().getValue("sxs_course_db_md5", "");
            if (f.exists() && !TextUtils.isEmpty(oldMd5)) {
                String assetMd5 = readCourseDbMd5();
                // Example: stored "ab12" and asset "ab12" skip all work and return; a null asset
                // digest forces the merge and a recomputed digest.
                if (TextUtils.isEmpty(assetMd5) || !oldMd5.equals(readCourseDbMd5())) {

                    final String tmpPath = WordDatabase.getTmpDir() + "course_word.db";
                    File tmpFile = new File(tmpPath);
                    // Creates the parent folder when the temp file is absent (mkdir makes one
                    // level only), or deletes a stale temp so the copy starts fresh.
                    if (!tmpFile.exists()) {
                        tmpFile.getParentFile().mkdir();
                    } else if (tmpFile.exists()) {
                        tmpFile.delete();
                    }

                    AssetCopier.writeStreamToFile(ddd, tmpFile);

                    // Falls back to hashing the written temp copy; any failure here leaves
                    // assetMd5 unset.
                    if (TextUtils.isEmpty(assetMd5)) {
                        try {
                            FileInputStream stream = new FileInputStream(tmpFile);
                            assetMd5 = computeMd5(stream).toString(16);
                            stream.close();
                        } catch (Exception e) {

                        }
                    }
                    WordDao.SingletonHolder.instance.mergeWords(tmpPath, dstFname);

                    // Stored after the merge so the next run compares against the asset just
                    // applied.
                    PrefsHelper.getInstance().putValue("sxs_course_db_md5", assetMd5);
                }
                // Returns whether or not the digests matched, so the direct copy below runs only
                // when no user file exists or no digest was recorded.
                return;
            }

            Log.d("b", "copyFile");
            // First install, or no recorded digest: the user file is overwritten, then hashed from
            // disk.
            AssetCopier.writeStreamToFile(ddd, f);
            FileInputStream inputStream = new FileInputStream(f);
            BigInteger bigInteger = computeMd5(inputStream);
            try {
                // toString(16) drops leading zero nibbles, which is why readCourseDbMd5 strips a
                // leading "0" from the asset value.
                String md5 = bigInteger.toString(16);
                Log.d("b", "update file md5 :" + md5);
                PrefsHelper.getInstance().putValue("sxs_course_db_md5", md5);
                inputStream.close();
            } catch (Exception ex) {

            }

        } catch (Exception ex) {
            ex.getMessage();
        } finally {
            if (ddd != null) {
                try {
                    ddd.close();
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        }
    }

    /**
     * Copies each entry of the asset folder "OrcModels" into the model directory, skipping files
     * whose length already equals the asset's available() count. One IOException stops the
     * remaining files.
     */
    public static void copyOrcModels(Context context, String dataPathName) {
        String modelPath = getOrcModelPath(dataPathName);
        File dir = new File(modelPath);
        if (!dir.exists()) {
            // mkdirs creates every missing parent, not just the last level.
            dir.mkdirs();
        }
        AssetManager assets = context.getAssets();

        try {
            for (String filename : assets.list("OrcModels")) {
                File file = new File(modelPath + File.separator + filename);
                String source = "OrcModels" + File.separator + filename;

                if (file.exists() && assets.open(source).available() == file.length()) {
                    continue;
                }
                InputStream in = assets.open(source);
                writeStreamToFile(in, file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The directory that copyOrcModels fills and isFaceModelExists checks, built from dataPathName
     * and the folder name "OrcModels".
     */
    public static String getOrcModelPath(String dataPathName) {
        return PathJoiner.join(PathJoiner.newBuilder(dataPathName), File.separator, "OrcModels");
    }

    /**
     * Returns the app's internal files directory; nothing is created or checked.
     */
    public static String getFaceModelPath(Context context) {
        String filepath = context.getFilesDir().getAbsolutePath();
        Log.d("b", "getFaceModelPath path:" + filepath);
        return filepath;
    }

    /**
     * Returns the digest as a non-negative BigInteger (signum 1, so a first byte of 0xFF still
     * gives a positive value), or null when reading fails or MD5 is unavailable. The stream is not
     * closed here; callers close it.
     */
    public static BigInteger computeMd5(InputStream inputStream){
        byte[] buffer = new byte[4096];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            int len;
            while ((len = inputStream.read(buffer))!=-1){
                md.update(buffer, 0, len);
            }
            byte[] digest = md.digest();
            BigInteger bigInteger = new BigInteger(1,digest);
            return bigInteger;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * False at the first missing file or size mismatch; true when every asset matches, when the
     * folder is empty, and also when listing or opening throws.
     */
    public static boolean isFaceModelExists(Context context, String dataPathName) {
        AssetManager assets = context.getAssets();
        InputStream in = null;
        try {
            String[] list = assets.list("OrcModels");
            boolean isAllExists = true;
            String rootPath = getOrcModelPath(dataPathName);
            for (String filename : list) {
                File file = new File(rootPath + "/" + filename);
                String source = "OrcModels" + "/" + filename;
                if (!file.exists()) {
                    isAllExists = false;
                    break;
                }
                in = assets.open(source);
                // Each iteration's stream is closed below before the next open; after a break, the
                // finally block closes the last one.
                if(in.available()!= file.length()) {
                    isAllExists = false;
                    break;
                }
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return isAllExists;
        } catch (IOException e) {
            Log.d("b", "isFaceModleExists e:" + e);
            e.printStackTrace();
        }finally {
            if (in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return true;
    }

    /**
     * Reads the first line of the digest asset. An empty file makes readLine return null,
     * startsWith then throws, and null is returned.
     */
    public static String readCourseDbMd5() {
        InputStream inputStream = null;
        try {
            inputStream = WritingApp.instance.getResources().getAssets().open(
                    "word_word_md5.txt",
                    AssetManager.ACCESS_RANDOM);
            InputStreamReader reader = new InputStreamReader(inputStream,"utf-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            String md5 = bufferedReader.readLine();
            reader.close();
            // Example: a digest whose hex starts "0a3f" prints as "a3f…" through
            // BigInteger.toString(16), so stripping one "0" makes the two forms equal.
            if (md5.startsWith("0")) {
                return md5.substring(1);
            }
            return md5;
        } catch (Exception ex) {
            ex.getMessage();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        }
        return null;
    }

    /**
     * Does nothing for a null context. Each line of the asset is split on "|" and passed to
     * insertWord inside one transaction, so the lines commit together and none commit if an insert
     * throws. The database is closed afterwards, and an IOException is rethrown unchecked.
     */
    public static void loadWordsFromAsset(Context context, String str) {
        if (context != null) {
            try {
                InputStream ins = context.getAssets().open(str); // 假设这里的字符串是文件名
                BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
                WordFeatureDao.getInstance();
                DatabaseHelper databaseHelper = DatabaseHelper.getHelper(context);
                SQLiteDatabase sQLiteDatabase = databaseHelper.getWritableDatabase();
                sQLiteDatabase.beginTransaction();
                try {
                    for (String line; (line = reader.readLine()) != null;) {
                        // The pipe is escaped because split takes a regex, where "|" alone means
                        // alternation.
                        String[] insertData = line.split("\\|");
                        WordFeatureDao.InstanceHolder.instance.insertWord(context, insertData);
                    }
                    sQLiteDatabase.setTransactionSuccessful();
                } finally {
                    sQLiteDatabase.endTransaction();
                    sQLiteDatabase.close();
                    reader.close();
                    ins.close();
                }
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // After erasure the cast to T is unchecked and never fails; the RuntimeException return
        // type only lets call sites write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
