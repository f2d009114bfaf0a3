/*
 * Static helpers for the app's update and consent flow. The privacy-consent answer and a
 * per-version marker are stored in PrefsHelper. Server version strings are turned into numeric
 * codes and compared with the installed versionCode, both for a plain update check and for one
 * that also needs an APK entry for the installed channel. A forced update is detected by
 * prefix-matching the installed versionName against a list. Separate helpers hash a downloaded
 * file, install installVersion.apk from external app storage, and open a download URL, falling
 * back to an app-market page.
 */
package app.download;

import app.util.AppUtils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.prefs.PrefsHelper;

import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.bean.ApkInfo;
import com.dramevan.writing.bean.DownloadBean;
import com.dramevan.writing.bean.ForceUpdateVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class DownloadUtils {
	/** Request key for the version file; VersionChecker reads it, the request sends none. */
	public static String apiKey = "";
	public static String versionUrl = "https://updates.example/app/writing/version.json";//版本更新地址

    /**
     * Whether the user agreed to the privacy policy on the splash dialog; defaultValue until an
     * answer is stored.
     */
    public static boolean checkPrivacy(boolean defaultValue) {
        return PrefsHelper.getInstance().getValue("sxs_privacy_agreed", defaultValue);
    }

    /**
     * Whether remote pages may be loaded: the same consent flag as checkPrivacy (WebViewActivity
     * shows the bundled page until the user has agreed).
     */
    public static boolean checkConnection(boolean defaultValue) {
        return checkPrivacy(defaultValue);
    }

    /** Stores the answer to the splash privacy dialog. */
    public static void setPrivacyAgreed(boolean agreed) {
        PrefsHelper.getInstance().putValue("sxs_privacy_agreed", agreed);
    }

    /**
     * 判断是否为更新版本
     */
    public static boolean isNewerVersion(final String version) {
        if (version == null) {
            return false;
        }
        long currentVersion = AppUtils.getVersionCode(WritingApp.appContext);
        // Works only if server strings follow the versionToCode scheme; for example, "1.2.3" gives
        // 10203, which beats an installed code of 10202.
        return versionToCode(version) > currentVersion;
    }
    //渠道下判断是否有更新
    public static boolean hasUpdateForChannel(final DownloadBean appInfo) {
        if (appInfo == null || appInfo.version == null) {
            return false;
        }
        long currentVersion = AppUtils.getVersionCode(WritingApp.appContext);
        if (versionToCode(appInfo.version) > currentVersion) {
            String channel = AppUtils.getChannel(WritingApp.appContext);
            // Both conditions must hold: a newer version code and at least one APK entry whose
            // channel equals the installed channel, ignoring case.
            for (ApkInfo info : appInfo.apk) {
                if (channel.equalsIgnoreCase(info.channel)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 获取md5
     */
    public static String fileMd5(String path) {
        // Returns the 32-digit hex digest (leading zeros kept, as the server's md5 has them), or ""
        // if the file cannot be read.
        FileInputStream fis = null;
        BigInteger bi = null;
        try {
            // Reads in 8192-byte chunks, so the whole file is never held in memory.
            byte[] buffer = new byte[8192];
            int len = 0;
            MessageDigest md = MessageDigest.getInstance("MD5");
            File f = new File(path);
            fis = new FileInputStream(f);
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            byte[] b = md.digest();
            // Signum 1 makes the digest a positive number even when its first byte has the high
            // bit set.
            bi = new BigInteger(1, b);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bi != null ? String.format("%032x", bi) : "";
    }
    //将version 转换为code
    public static long versionToCode(final String version) {
        try {
            if (null != version) {
                //大小写v的字母需要过滤
                String target = version.replaceAll("V", "").replaceAll("v", "");
                // Segments are weighted by powers of 100 from the right. For example, "V1.2.3"
                // becomes "1.2.3", then 3*1 + 2*100 + 1*10000 = 10203. Codes stay distinct only
                // while each segment is below 100: "1.100" and "2.0" both give 200.
                String str[] = target.split("\\.");
                // A string made only of dots splits into no segments. An empty string gives one
                // empty segment, and parseInt then throws, so both cases end with 0.
                if(str.length == 0){
                    return 0;
                }
                long code = 0;
                int  extra = 1;
                for (int i = str.length - 1; i >= 0; i--) {
                    // A non-numeric segment such as "3-beta" throws NumberFormatException, which
                    // the catch turns into 0.
                    int num = Integer.parseInt(str[i], 10);
                    code += num * extra;
                    extra *= 100;
                }
                return code;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    //安装apk
    public static void installApk(Context mContext) {
            String cachePath = mContext.getExternalFilesDir("apk").getAbsolutePath();
            Log.d("p", "cachePath:" + cachePath);
            // The download is expected at this fixed name in the app's external "apk" directory.
            // If it is absent, the method returns without any message.
            File downloadFile = new File(cachePath, "installVersion.apk");
            if (!downloadFile.exists()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because mContext may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = null;
            if (Build.VERSION.SDK_INT >= 24) {
                data = FileProvider.getUriForFile(mContext,
                        "com.dramevan.writing.provider", downloadFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(downloadFile);
            }
            intent.setDataAndType(data,
                    "application/vnd.android.package-archive");
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Only the entry named after this package counts. It is in the background when its
        // importance is anything other than FOREGROUND. If no entry matches, the result is false.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
                break;
            }
        }
        return false;
    }
    //判断强制更新
    public static boolean isForceUpdate(final DownloadBean appInfo){
        if (appInfo == null){
            return false;
        }
        try {
            List<ForceUpdateVersion> array = appInfo.getForceupdate();
            String currentVersion = AppUtils.getVersionName(WritingApp.appContext);
            int count = array.size();
            for (int i = 0; i < count; i++) {
                String version = array.get(i).getVersion();
                // Any listed version that prefixes the installed versionName forces the update.
                // For example, a listed "1.2" matches an installed "1.2.5".
                if (!TextUtils.isEmpty(version) && isVersionPrefixMatch(currentVersion, version)){
                    return true;
                }

            }
        }catch (Exception e){
            // Any exception while reading the list is logged, and the method reports no forced
            // update.
            Log.i("p", "e = " + e);
        }

        return false;
    }
    //检查并保存uminit版本
    public static boolean checkAndSaveUmInitVersion(boolean isOnlySave){
        long currentVersion = AppUtils.getVersionCode(WritingApp.appContext);
        Log.d("SXS", "currentCode:" + currentVersion);
        // The stored code defaults to 0 until it is first saved, so the first check on a fresh
        // install returns false.
        long savedCodeVersion = PrefsHelper.getInstance().getValue("sxs_uminit_versioncode", 0L);
        if (isOnlySave) {
            //保存当前版本号
            PrefsHelper.getInstance().putValue("sxs_uminit_versioncode", currentVersion);
        }
        // Compares the value read before any write. A call with isOnlySave true therefore returns
        // false for a new version even though it has just stored it; later calls return true.
        return savedCodeVersion >= currentVersion;
    }
    /**
     * 前缀版本号判断
     * @return 前缀版本号相同
     */
    public static boolean isVersionPrefixMatch(String arg1,String arg2){
        // An empty installed version never matches. arg2 is not checked here, so callers filter
        // empty entries before calling.
        if (TextUtils.isEmpty(arg1)){
            return false;
        }
        arg1 = arg1.replaceAll("V", "").replaceAll("v", "");
        arg2 = arg2.replaceAll("V", "").replaceAll("v", "");
        String argStr[] = arg1.split("\\.");
        String version[] = arg2.split("\\.");
        if(version.length == 0){
            return false;
        }
        try {
            // Walks only arg2's segments, the listed prefix. "1.2.3" against "1.2" is true. "1.2"
            // against "1.2.3" runs past arg1's end and the catch returns false.
            for (int i = 0; i < version.length; i++) {
                // Only the listed segment is trimmed; a space in arg1's segment makes parseInt
                // throw, and the result is false.
                int argvalue = Integer.parseInt(version[i].trim());
                if (argvalue != Integer.parseInt(argStr[i])) {
                    //前缀不一致
                    return false;
                }
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
	public static void openDownloadUrl(Context context,String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri content_url = null;
        content_url = Uri.parse(url);
        intent.setData(content_url);
        // resolveActivity returns null when no installed app can view the URL. In that case a
        // market details page is opened instead of the chooser.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            Log.d("SXS", "resolveActivity:"+componentName);
            Intent chooser = Intent.createChooser(intent, "请选择下载程序");
            context.startActivity(chooser);
        }else {

            String packageName;
            PackageManager manager = context.getPackageManager();
            try {
                //默认按照 当前包名
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                packageName = info.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                packageName = "com.dramevan.writing";
            }
            try {
                if (!TextUtils.isEmpty(packageName)) {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // channel is always empty, so the market intent is never limited to one store
                    // app.
                    String channel = "";
                    if (!TextUtils.isEmpty(channel)) {
                        marketIntent.setPackage(channel);
                    }
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(marketIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Shown when no app can open the market link, asking the user to install a market
                // or browser.
                Toast.makeText(context, "请安装应用市场或浏览器后更新", Toast.LENGTH_SHORT).show();
            }
        }
	}
	
}
