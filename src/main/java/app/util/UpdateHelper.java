/*
 * Version checks and update installation. Version strings become numbers through parseVersionCode,
 * two decimal places per dot-separated part, and are compared with the installed version code, so
 * the comparison only lines up if build version codes follow the same scheme. hasMatchingApk and
 * isForceUpdate read a fetched DownloadBean. The first looks for an APK entry for this build's
 * channel whose URL names the newer version; the second matches the installed version name against
 * the listed forced versions. installApk opens the system installer on a file in the app's
 * external apk directory, and openDownloadPage falls back from a browser chooser to the app
 * market.
 */
package app.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.bean.ApkInfo;
import com.dramevan.writing.bean.DownloadBean;
import com.dramevan.writing.bean.ForceUpdateVersion;

import app.util.AppUtils;
import app.prefs.PrefsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class UpdateHelper {

    /**
     * Endpoints for the version manifest and the server data update.
     */
    public static String VERSION_URL = "https://www.updates.example/app/writing/version.json";
    public static String SERVER_DATA_UPDATE_URL = "https://www.updates.example/app/writing/v1/server_data_update.json";


    /**
     * 某个版本是否新版本
     * @param current 某个版本，格式如1.0.1
     */
    public static boolean isNewerVersion(String current){
        // A null version is never newer; "1.2.3" parses to 10203 and counts as newer only if the
        // installed version code is below that.
        if(current == null) return false;
        long currentVersionCode = AppUtils.getVersionCode(WritingApp.context);
        long verCode =  parseVersionCode(current);
        return verCode > currentVersionCode;
    }

    /**
     * 是否有apk文件
     * @param downloadBean
     */
    public static boolean hasMatchingApk(DownloadBean downloadBean){
        if(downloadBean != null){
            if(downloadBean.version == null){
                return false;
            }
            long currentVersionCode = AppUtils.getVersionCode(WritingApp.context);
            long onlineVersionCode = parseVersionCode(downloadBean.version);
            if(onlineVersionCode > currentVersionCode){
                String channel = AppUtils.getChannel(WritingApp.context);
                // The channel match ignores case, and an entry counts only when its URL contains
                // the version string, e.g. version "1.2.3" with a URL ending "_1.2.3.apk".
                for(ApkInfo apkInfo: downloadBean.apk){
                    if(channel.equalsIgnoreCase(apkInfo.channel)){
                        if(apkInfo.getUrl() != null && apkInfo.getUrl().contains(downloadBean.version)){
                            return true;
                        }
                    }
                }
            }
            // Reached when the online version is not newer or no channel entry matched.
            return false;
        }
        return false;
    }

    /**
     * Streams the file through MD5 in 8 KB chunks; the hex text comes from BigInteger, so leading
     * zero digits are dropped and it may be shorter than 32 characters. Returns "" when the file
     * cannot be read.
     */
    public static String getFileMd5(String filePath) {
        File file = new File(filePath);
        BigInteger bi = null;
        byte[] buffer = new byte[8192];
        int len = 0;
        FileInputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            byte[] b = md.digest();
            bi = new BigInteger(1, b);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bi != null ? bi.toString(16) : "";
    }

    /**
     * 版本号转为数字，如 1.0.2 -> 10002
     * @param versionName
     */
    public static long parseVersionCode(String versionName){
        if(versionName != null){
            try {
                // Every V and v is removed first, so "v1.0.2" and "1.0.2" parse the same.
                String n = versionName.replaceAll("V","").replaceAll("v","");
                String [] digits = n.split("\\.");
                if(digits.length == 0) {
                    return 0;
                }
                long result = 0;
                //只支持3段式版本号
                int bit = 1;
                // Parts are read from the right, each weighted 100 times the one after it: "1.0.2"
                // gives 2 + 0×100 + 1×10000 = 10002. A part of 100 or more spills into the next
                // place, and a non-numeric part makes the whole result 0.
                for(int i = digits.length-1; i>=0; i--){
                    int l = Integer.parseInt(digits[i],10);
                    result+= bit*l;
                    bit *= 100;
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 打开安装界面
     */
    public static void installApk(Context context) {
        // The APK is expected under the fixed name installVersion.apk in this per-app directory;
        // if the file is missing, nothing happens.
        String cachePath = context.getExternalFilesDir("apk").getAbsolutePath();
        Log.d("n","cachePath:"+cachePath);
        File file = new File(cachePath, "installVersion.apk");
        if(!file.exists()){
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //provider authorities
            contentUri = FileProvider.getUriForFile(context, "com.dramevan.writing.provider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            contentUri = Uri.fromFile(file);
        }
        install.setDataAndType(contentUri, "application/vnd.android.package-archive");
        try{
            // Failure to start the installer is only logged.
            context.startActivity(install);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 应用进程不在前台（importance 不是 FOREGROUND）时返回 true
     * @param context
     */
    public static boolean isAppInForeground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Only the process named like the package is checked; if it is absent from the list or in
        // the foreground, the result is false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * 当前版本是否为强制更新
     * @param downloadBean
     */
    public static boolean isForceUpdate(DownloadBean downloadBean){
        if(downloadBean == null){
            return false;
        }else{
            try {
                // Any exception while reading the list, such as a null list, is logged and treated
                // as not forced.
                List<ForceUpdateVersion> forceUpdateVersions = downloadBean.getForceupdate();
                String current = AppUtils.getVersionName(WritingApp.context);

                for(int i=0; i<forceUpdateVersions.size(); i++){
                    String version = forceUpdateVersions.get(i).getVersion();
                    if(!TextUtils.isEmpty(version)){
                        // Matching is part by part on the listed version's length, so an entry
                        // "1.0" forces every installed 1.0.x.
                        if(isVersionPrefixMatch(current,version)){
                            //符合强制更新
                            return true;
                        }
                    }
                }

            }catch (Exception e){
                Log.i("n","e = "+e);
            }
            return false;
        }
    }

    /**
     * 用户更新记录
     * @param recordVersionCode
     */
    public static boolean shouldInitUmeng(boolean recordVersionCode){
        // True once the current version code has been recorded; a fresh install or an upgrade
        // returns false until a call with recordVersionCode stores the current code, after which
        // calls return true.
        long currentVersionCode = AppUtils.getVersionCode(WritingApp.context);
        Log.d("SXS","currentCode:"+ currentVersionCode);
        long userVersionCode = PrefsHelper.getInstance().getValue("sxs_uminit_versioncode",0l);
        if(recordVersionCode){
            PrefsHelper.getInstance().putValue("sxs_uminit_versioncode",currentVersionCode);
        }
        return (userVersionCode >= currentVersionCode);
    }

    /**
     * 版本是否相符合：prefix 的每一段都须与 fullVersion 的对应段相同
     * @param fullVersion 如 v1.0.0.1
     * @param prefix 如 "1.0.0.1" 或 "v1.0.0.1"
     */
    public static boolean isVersionPrefixMatch(String fullVersion,String prefix){
        if(TextUtils.isEmpty(fullVersion)){
            return false;
        }
        String fv = fullVersion.replaceAll("V","").replaceAll("v","");
        String pv = prefix.replaceAll("V","").replaceAll("v","");
        String [] fvs = fv.split("\\.");
        String [] vs = pv.split("\\.");
        if(vs.length == 0) {
            return false;
        }
        try{
            for(int i=0; i< vs.length; i++){
                if(Integer.parseInt(vs[i].trim()) != Integer.parseInt(fvs[i])){
                    //不符合，直接返回
                    return false;
                }
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 用浏览器打开下载
     * @param context
     * @param url
     */
    public static void openDownloadPage(Context context,String url){
        Intent intent = new Intent();
        intent.setAction( "android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri content_url = Uri.parse(url);
        intent.setData(content_url);

        // Checks whether any app handles the URL: if one does, the user picks from a chooser,
        // otherwise the app's own market page is opened.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if(componentName != null){
            /**
             * 存在可用的执行程序，选择浏览器
             */
            Log.d("SXS","resolveActivity:"+ componentName);
            context.startActivity(Intent.createChooser(intent, "请选择下载程序"));
        }else{
            PackageManager packageManager = context.getPackageManager();
            String pkName;
            try {
                pkName = packageManager.getPackageInfo(context.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                pkName = "com.dramevan.writing";
            }

            try {
                //用应用市场打开
                if (!TextUtils.isEmpty(pkName)) {
                    Uri uri = Uri.parse("market://details?id=" + pkName);
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                    String marketPkg = "";
                    if (!TextUtils.isEmpty(marketPkg)) {
                        goMarket.setPackage(marketPkg);
                    }
                    goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(goMarket);
                }
            }catch (Exception e){
                e.printStackTrace();
                // Reached when no market app handles the intent either, so the user is asked to
                // install a market or browser.
                Toast.makeText(context, "请安装应用市场或浏览器后更新",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 版本号统一转为数字
     * @param version
     */
    public static int versionToInt(String version){
        // Same weighting as parseVersionCode but in an int, with parts trimmed and no v/V
        // stripping: " 1.2.10" gives 10210, while an empty or non-numeric version gives 0.
        if(TextUtils.isEmpty(version)){
            return 0;
        }
        String[] vs = version.split("\\.");
        if(vs.length == 0) {
            return 0;
        }
        try{
            int ver = 0;
            //只支持3段式版本号
            int bit = 1;
            for(int i = vs.length-1; i>=0; i--){
                int l = Integer.parseInt(vs[i].trim());
                ver+= bit*l;
                bit *= 100;
            }
            return ver;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

}
