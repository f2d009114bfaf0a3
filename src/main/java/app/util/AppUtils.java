/*
 * Static helpers shared across the app: pixel conversion and resource access through the
 * application context in WritingApp, one reused toast, package metadata lookups (version name and
 * code, channel, app key), a lazily built shared worker pool, input and calendar checks, a default
 * TLS socket factory, and Glide avatar loading. Every image loader sizes its request to
 * R.dimen.default_avatar_image_width and applies CenterCrop before CircleCropTransformation, so
 * the circle is drawn on a square bitmap. recordDayUsage keeps day-of-use counts in PrefsHelper.
 * Helpers that read WritingApp.context need it set before their first call.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;

import app.download.ExecutorWrapper;
import app.prefs.PrefsHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class AppUtils {

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to nearest
     * for positive input: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
     */
    public static int dpToPx(int i) {
        return (int) (i * getResources2().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(int i) {
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the user's font scale is applied on top of
        // density; the + 0.5 rounds as in dpToPx.
        return (int) (TypedValue.applyDimension(2, (float) i, getResources2().getDisplayMetrics()) + 0.5f);
    }

    public static Resources getResources2() {
        return WritingApp.context.getResources();
    }

    /**
     * Created on first use and then reused, so a new message replaces the text of the toast
     * already shown instead of queueing another one.
     */
    public static Toast toast;
    public static void showToast(String content){

        if(toast == null){
            toast = Toast.makeText(WritingApp.context, "", Toast.LENGTH_SHORT);
        }
        toast.setText(content);
        toast.show();
    }

    public static void postDelayed(Runnable runnable, int delay){
        // The delay is in milliseconds, and the runnable runs on whichever looper
        // WritingApp.handler is bound to.
        WritingApp.handler.postDelayed(runnable,delay);
    }



    /**
     * 获取屏幕宽高
     * @param activity
     * @return distance  distance.x是宽，distance.y是高
     */
    public static Point getScreenSize(Activity activity){

        Point distance = new Point();
        // The WindowManager's default display on every release (Activity.getDisplay() needs a
        // display-bound context). getRealSize includes the system bar areas.
        WindowManager windowManager = activity.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getRealSize(distance);
        return distance;
    }

    /**
     * 获取版本号
     */
    public static String getVersionName(Context context) {
        // Stays empty when the package lookup fails, so that failure is never reported to the
        // caller.
        String verName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            0);
            verName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static void clearMemory(Context context){
        try{
            // Glide only allows its memory cache to be cleared on the main thread, so from any
            // other thread this call does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 释放图片加载库的内存缓存
                Glide.get(context).clearMemory();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearDiskCache(Context context){
        try{
            // Glide's disk cache must be cleared off the main thread: from the main thread the
            // work moves to a new thread, from any other thread it runs inline and blocks the
            // caller until done.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getUmengAppKey(){
        try {
            ApplicationInfo appInfo =  WritingApp.context.getPackageManager().getApplicationInfo(WritingApp.context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the app key from the manifest meta-data; only a missing package is mapped to
            // an empty string.
            String msg=(String) appInfo.metaData.get("UMENG_APPKEY");
            return msg;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getChannel(){
        return getChannel(WritingApp.context);
    }

    /** The build's channel, from the manifest meta-data UMENG_CHANNEL; "" when it has none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // GET_META_DATA is what makes metaData get filled in; a manifest with no meta-data
            // leaves the bundle null.
            String channel = appInfo.metaData == null ? null : appInfo.metaData.getString("UMENG_CHANNEL");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The id sent with a WeChat login: the build's channel. */
    public static String getDeviceId() {
        return getChannel();
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, whereas the overload without arguments returns the
     * channel.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static long getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long code is read, which also carries the major part; earlier
            // releases only offer the int versionCode.
            return Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Starts null and is built by getExecutor, so callers should go through that method.
     */
    public static ExecutorWrapper executor;

    /** The shared worker pool. */
    public static synchronized ExecutorWrapper getExecutor() {
        // The method is synchronized, so the null check and creation are atomic and concurrent
        // first calls share one pool.
        if (executor == null) {
            executor = new ExecutorWrapper(4, 8, 60);
        }
        return executor;
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isValidPhone(String phone) {
        // Pattern.matches needs the whole string to match, so spaces, a country prefix or a
        // twelfth digit all fail.
        return phone != null && Pattern.matches("1\\d{10}", phone);
    }

    /** A 6-digit SMS code. */
    public static boolean isValidCode(String code) {
        return code != null && Pattern.matches("\\d{6}", code);
    }

    /** Weekday of the first day of a month as a Sunday-first offset (0..6); month0 runs 0..11, -1 is December before. */
    public static int getFirstWeekdayOffset(int year, int month0) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time-of-day fields so only the date set below counts.
        calendar.clear();
        calendar.set(year, month0, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 for a
        // month starting on Sunday and 6 for one starting on Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** Days of a month; month runs 1..12. */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // getActualMaximum follows leap years: month 2 gives 29 in a leap year, otherwise 28.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context use the
            // platform defaults.
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 加载base64图片
     * @param imageView
     * @param base64
     */
    public static void loadBase64Into(ImageView imageView, String base64){

        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it.
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);

        RequestOptions requestOptions = new RequestOptions();
        // ALL keeps both the source bytes and the transformed result in the disk cache.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

        int w = imageView.getContext().getResources().getDimensionPixelOffset(R.dimen.default_avatar_image_width);
        // A square target of the avatar width in pixels, so CenterCrop yields a w×w bitmap.
        requestOptions = requestOptions.override(w, w);

        // Order matters: CenterCrop runs first, so CircleCropTransformation gets a square bitmap
        // and its rounded rectangle becomes a full circle.
        requestOptions = requestOptions.transform(new CenterCrop(),new CircleCropTransformation());
        Glide.with(imageView.getContext())
                .load(decodedString)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 加载网络图片
     * @param imageView
     * @param url
     */
    public static void loadUrlInto(ImageView imageView, String url){
        // Same options as loadBase64Into; only the source differs, a URL string that Glide fetches
        // itself.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        int w = imageView.getContext().getResources().getDimensionPixelOffset(R.dimen.default_avatar_image_width);
        requestOptions = requestOptions.override(w, w);

        requestOptions = requestOptions.transform(new CenterCrop(),new CircleCropTransformation());
        Glide.with(imageView.getContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 同步加载图片并转为 JPEG 字节
     */
    public static byte[] loadBitmapBytes(Context context, String url ){
        // No disk cache strategy is set here, so Glide's default applies.
        RequestOptions requestOptions = new RequestOptions();
        int w = context.getResources().getDimensionPixelOffset(R.dimen.default_avatar_image_width);
        requestOptions = requestOptions.override(w, w);

        requestOptions = requestOptions
                .transform(new CenterCrop(), new CircleCropTransformation());

        try {
            // 以原始尺寸加载
            FutureTarget<Bitmap> target = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(requestOptions)
                    .submit();
            // get() blocks until the bitmap is ready, so this method must not be called on the
            // main thread.
            Bitmap bitmap = (Bitmap) target.get();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG has no alpha channel, so the transparent corners outside the circle lose their
            // transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            return byteArray;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached when loading fails or the wait is interrupted.
        return null;
    }

    /**
     * 获取颜色值
     * @param resId
     */
    public static int getColor2(int resId){
        // Resources.getColor(int) ignores the theme; it is deprecated from API 23 but still
        // returns the color.
        return getResources2().getColor(resId);
    }

    /**
     * 记录当前使用的自然天
     */
    public static void recordDayUsage(){
        // The last day is stored as year_month_day with month 1..12 and no zero padding; an empty
        // or unparsable value leaves zeros below, so such a call always counts as a new day.
        String pre_day = PrefsHelper.getInstance().getValue("sxs_pre_day", "");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int pre_year = 0;
        int pre_month = 0;
        int pre_day2 = 0;
        if(!TextUtils.isEmpty(pre_day)){

            String [] days = pre_day.split("_");
            try{
                pre_year = Integer.parseInt(days[0]);
                pre_month = Integer.parseInt(days[1]);
                pre_day2 = Integer.parseInt(days[2]);
            }catch (Exception e){}
        }

        //与上次记录不符合，新增日期
        if(year > pre_year || month > pre_month || day > pre_day2){

            //累计天数
            int total_day = PrefsHelper.getInstance().getValue("sxs_total_day", 0);
            PrefsHelper.getInstance().putValue("sxs_total_day", total_day +1);
            //保存当前天数
            PrefsHelper.getInstance().putValue("sxs_pre_day",""+year+"_"+month+"_"+day);

            //当前月累计天数
            String key_month_total_day = "sxs_total_day_per_month_"+year+"_"+month;
            // Each month's key holds a comma-separated list of day numbers: days 3 and then 7 give
            // "3,7".
            String s_month_total_day = PrefsHelper.getInstance().getValue(key_month_total_day,"");
            if(TextUtils.isEmpty(s_month_total_day)){
                PrefsHelper.getInstance().putValue(key_month_total_day,day + "");
            }else{
                PrefsHelper.getInstance().putValue(key_month_total_day,s_month_total_day+","+day);
            }
        }
    }

    /**
     * Paints the source through a shader into a rounded rectangle whose radius is half the larger
     * side, then outlines it with a white 4 px ring; on a square input the rectangle becomes a
     * circle.
     */
    public static class CircleCropTransformation extends BitmapTransformation {

        @Override
        public Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
            if(toTransform == null){
                return null;
            }
            // The output is taken from Glide's pool at the source size, not outWidth×outHeight, so
            // sizing is left to the earlier CenterCrop.
            Bitmap bitmap = bitmapPool.get(toTransform.getWidth(),toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);

            RectF rect = new RectF(0,0,toTransform.getWidth(),toTransform.getHeight());
            int imageMax = Math.max(toTransform.getWidth(),toTransform.getHeight());

            // The corner radius is half the larger side of each bitmap, so a 101×101 image gives
            // (101 + 1) / 2 = 51.
            float radius = (imageMax+ 1)/ 2.0f;

            Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setColor(0xffffffff);
            paint1.setAntiAlias(true);
            paint1.setStrokeWidth(4);

            canvas.drawRoundRect(rect,radius,radius,paint);
            // The ring sits 2 px inside the edge, half the stroke width of 4, so the stroke's
            // outer edge meets the border instead of being cut off.
            canvas.drawCircle(rect.centerX(),rect.centerY(),(imageMax+ 1)/ 2.0f -2,paint1);
            return bitmap;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }
    }
}
