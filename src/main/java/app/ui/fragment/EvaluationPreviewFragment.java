/*
 * Hosts a preview screen where tapping one of the recognised regions of the source image opens a
 * detail fragment, and where buttons return to the camera, open sharing, or save a rendered card
 * to a local database. When the view is created, the callback (which must be a DrawParams) is
 * handed to a ScoreDrawTask posted on the capture worker thread. The touch listener maps a tap
 * from view to bitmap coordinates and finds the region with a ray-casting polygon test over the
 * static ocrResults. It then crops that region, renders its label text to a bitmap, and combines
 * that with a decoded mask or the supplement prediction before showing the report fragment. Saving
 * draws an inflated card after a short delay and writes PNG bytes on a background executor, using
 * the saved and saving flags to block repeats.
 */
package app.ui.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.syronix.keyscorelib.util.KeyWordInfo;
import com.syronix.practicewordlib.bean.OcrResultInfo;
import com.syronix.supple.AwSuppleApi;
import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.CameraActivity;
import com.dramevan.writing.ui.activity.LoginActivity;
import com.dramevan.writing.ui.activity.PreviewActivity;
import com.dramevan.writing.ui.activity.ShareActivity;
import com.umeng.analytics.MobclickAgent;

import common.helper.AppHelper;
import app.ui.base.BaseFragment;
import app.database.CreationDatabase;
import app.ui.binding.FrameFormBinding;
import app.ocr.CaptureState;
import app.camera.callback.DrawParams;
import app.camera.callback.PreviewActivityHolder;
import app.camera.callback.ScoreDrawTask;
import app.download.ImageSaver;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluationPreviewFragment extends BaseFragment<FrameFormBinding> {
    public static final String TAG = EvaluationPreviewFragment.class.getSimpleName();
    /**
     * Expected to be a DrawParams at runtime: onViewCreated, the touch handler and the back button
     * all cast it, and the cast throws for any other implementation.
     */
    public Callback callback;
    public Context context;
    /**
     * Full-size image that taps are mapped onto; it must be set before the first tap because its
     * width and height scale the touch coordinates.
     */
    public Bitmap sourceBitmap;
    /**
     * Indexed in step with ocrResults, so the region found at index k uses keyWordInfos[k];
     * element 0 supplies the score passed to sharing.
     */
    public KeyWordInfo[] keyWordInfos;
    /**
     * Static, so it is shared by every instance; holds the recognised regions, each with a label
     * and corner points, and is searched in order on each tap.
     */
    public static ArrayList<OcrResultInfo> ocrResults;
    public Paint paint;
    public Paint strokePaint;
    public TextPaint textPaint;
    /**
     * Label text rendered from the title view's drawing cache on the most recent tap; fed to the
     * mask compositing or the supplement prediction.
     */
    public Bitmap textBitmap;
    /**
     * True only after a database insert succeeded; reset in onViewCreated, and while true it stops
     * the same work being saved again.
     */
    public boolean saved;
    /**
     * Set on the UI thread when a save starts and cleared on the executor thread when it ends, so
     * save taps during a save are ignored.
     */
    public boolean saving;

    //对手指按下后释放到滑动一定距离后释放这个区域内的abcd无法进行预览
    public float downX;
    public float downY;

    @Override
    public void onViewCreated(@NonNull View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("mode");
        }
        //拿到位图和数据 然后加工
        if (callback != null) {
            // The task receives the same DrawParams this class later reads the activity from, and
            // runs on the worker handler rather than the UI thread.
            DrawParams drawParams = (DrawParams) callback;
            CaptureState.getInstance().workerHandler.post(new ScoreDrawTask(drawParams));
        }
        // A newly created view starts unsaved, so the save button works again for this capture.
        saved = false;
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "kt.ttf");
        binding.title.setTypeface(tf);
    }

    @Override
    public void onAttach() {
        // The application context is kept rather than the activity, so it stays valid after the
        // activity goes away.
        context = getActivity().getApplicationContext();
    }

    @NonNull
    @Override
    public FrameFormBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        // Inflated with attach set to false, so when attachToParent is true the view is added to
        // the container by hand before binding.
        View view = inflater.inflate(R.layout.dialog_waiting, container, false);
        if (attachToParent) {
            container.addView(view);
        }
        return FrameFormBinding.bind(view);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setupViews() {
        binding.icon.setOnClickListener(clickListener);
        // Initial state: subtitle shown, footer and container hidden but still taking layout space
        // (INVISIBLE, not GONE).
        binding.subtitle.setVisibility(View.VISIBLE);
        binding.footer.setVisibility(View.INVISIBLE);
        binding.container.setVisibility(View.INVISIBLE);

        // A down/up pair counts as a tap only when the finger moved no more than the touch slop on
        // either axis; every event except CANCEL is consumed so that UP is delivered here.
        binding.rowIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float endX = event.getX();
                    float endY = event.getY();
                    int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    //小于最小滑动距离认为是点击事件
                    if (Math.abs(downX - endX) > scaledTouchSlop || Math.abs(downY - endY) > scaledTouchSlop) {
                        return true;
                    }
                    //将触摸坐标换算到原图坐标
                    float[] src = new float[]{endX * sourceBitmap.getWidth() / binding.rowIcon.getWidth(), endY * sourceBitmap.getHeight() / binding.rowIcon.getHeight()};
                    // Rounded to ints because the polygon test works on integer Points; e.g. a
                    // 540-px-wide view over a 1080-px bitmap turns endX 100.4 into 200.8 and then
                    // 201.
                    int dx = Math.round(src[0]);
                    int dy = Math.round(src[1]);
                    Log.d(TAG, "x: " + endX + ", y: " + endY + "| dstX: " + dx + ", dstY: " + dy);
                    // A result of -1 means the tap hit no region, and the tap ends there.
                    int keyIndex = findSelectLabel(dx, dy);
                    Log.d(TAG, "keyIndex: " + keyIndex);
                    //在对应ABCD点区域内返回的是字母编号
                    if (keyIndex < 0) {
                        return true;
                    }

                    String keyLabel = ocrResults.get(keyIndex).getLabel();
                    // Regions labelled with the cross sign are never opened.
                    if ("×".equalsIgnoreCase(keyLabel)) {
                        return true;
                    }
                    List<Point> points = ocrResults.get(keyIndex).getPoints();
                    // Needs at least four corner points, read as 0 top-left, 1 top-right and 3
                    // bottom-left; e.g. (10,20),(110,20),(110,80),(10,80) give a 100 by 60 crop
                    // starting at (10,20).
                    int o_x = points.get(0).x;
                    int o_y = points.get(0).y;
                    int width = points.get(1).x - o_x;
                    int height = points.get(3).y - o_y;
                    Log.d(TAG, "o_x: " + o_x + ", o_y: " + o_y + " | 1X: " + points.get(1).x + ", 1Y: " + points.get(1).y
                            + " | 2X: " + points.get(2).x + ", 2Y: " + points.get(2).y
                            + " | 3X: " + points.get(3).x + ", 3Y: " + points.get(3).y);

                    // Without score info there is nothing to show in the detail view, so the tap
                    // ends before any cropping.
                    if (keyWordInfos == null) {
                        return true;
                    }
                    // Crop of the tapped region from the full-size image, used as the second input
                    // of the supplement prediction.
                    Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, o_x, o_y, width, height);
                    KeyWordInfo centerInfo = keyWordInfos[keyIndex];
                    binding.title.setText(keyLabel.trim());
                    // The title view is measured, laid out and drawn into its cache by hand so its
                    // text can be captured as a bitmap outside the normal layout pass.
                    binding.title.setDrawingCacheEnabled(true);
                    binding.title.measure(binding.title.getMeasuredWidth(), binding.title.getMeasuredHeight());
                    // Font size is 0.608 of the measured width, e.g. 200 px gives 121.6 px; a
                    // result under 1, such as from a zero width, falls back to 100 sp.
                    float textSize = 0.608f * binding.title.getMeasuredWidth();
                    if (textSize < 1) {
                        binding.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 100);
                    } else {
                        binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                    binding.title.layout(0, 0, binding.title.getMeasuredWidth(), binding.title.getMeasuredHeight());
                    binding.title.buildDrawingCache(true);
                    textBitmap = Bitmap.createBitmap(binding.title.getDrawingCache());
                    binding.title.setDrawingCacheEnabled(false);
                    if (callback != null) {
                        PreviewActivity activity = ((DrawParams) callback).activity;
                        // The detail fragment is created once and kept on the activity, so later
                        // taps reuse it and only replace its keyInfo and resultBitmap.
                        if (activity.detailFragment == null) {
                            activity.detailFragment = new ReportFragment();
                            activity.detailFragment.callback = new PreviewActivityHolder(activity);
                        }
                        ReportFragment detailFragment = activity.detailFragment;
                        detailFragment.keyInfo = centerInfo;
                        Log.d(ReportFragment.TAG, " centerInfo: " + detailFragment.keyInfo.centerInfo
                                + " rateInfo: " + detailFragment.keyInfo.rateInfo
                                + " areaInfo: " + detailFragment.keyInfo.areaInfo);
                        byte[] showMask = detailFragment.keyInfo.showMask;
                        if (showMask == null) {
                            // Without a mask, the result comes from the supplement prediction on
                            // the text bitmap and the crop.
                            detailFragment.resultBitmap = AwSuppleApi.predictSupple(textBitmap, bitmap);
                        } else {
                            Bitmap maskBitmap;
                            try {
                                // Decoded pixels are read as a 256 by 256 ARGB image with a row
                                // stride of 256, so 65536 values are needed; a null result or any
                                // exception falls back to the prediction below.
                                int[] pixels = ReportFragment.decodeMask(showMask);
                                if (pixels != null) {
                                    maskBitmap = Bitmap.createBitmap(pixels, 0, 256, 256, 256, Bitmap.Config.ARGB_8888);
                                } else {
                                    maskBitmap = null;
                                }
                            } catch (Exception e) {
                                maskBitmap = null;
                            }
                            if (maskBitmap == null) {
                                detailFragment.resultBitmap = AwSuppleApi.predictSupple(textBitmap, bitmap);
                            } else {
                                //把文字图和遮罩图叠加到同一张位图上
                                detailFragment.resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), textBitmap.getConfig());
                                Canvas canvas = new Canvas(detailFragment.resultBitmap);
                                // The text bitmap is stretched to the mask's full size first, then
                                // the mask is drawn over it with default blending, so the mask
                                // sits on top.
                                canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                                        new Rect(0, 0, detailFragment.resultBitmap.getWidth(), detailFragment.resultBitmap.getHeight()), null);
                                canvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()),
                                        new Rect(0, 0, detailFragment.resultBitmap.getWidth(), detailFragment.resultBitmap.getHeight()), null);
                            }
                        }
                        // Slides the detail fragment up over the preview root; the back-stack
                        // entry lets back navigation pop it with the top-to-bottom exit animation.
                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.anim_bottom_to_top_in, R.anim.anim_stay, R.anim.anim_none, R.anim.anim_top_to_bottom_out);
                        transaction.replace(R.id.cl_preview_root, activity.detailFragment);
                        transaction.addToBackStack("DetailFragment");
                        transaction.commit();
                        activity.detailShown = true;
                    }
                    // Simulates a tap on the badge, which is routed through clickListener by the
                    // badge's view id.
                    binding.badge.performClick();
                    return true;
                }
                return true;
            }
        });
        binding.actionButton.setOnClickListener(clickListener);
        binding.footerButton.setOnClickListener(clickListener);
        binding.badge.setOnClickListener(clickListener);
    }

    /**
     * Linear scan that returns the index of the first region whose polygon contains the point, or
     * -1 when none does; overlapping regions resolve to the earlier entry.
     */
    private int findSelectLabel(int touchX, int touchY) {
        int index = -1;
        for (int i = 0; i < ocrResults.size(); i++) {
            //通过获取ABCD点的坐标来判断点击的区域是ABCD中的哪一个
            OcrResultInfo resultInfo = ocrResults.get(i);
            Point touchPoint = new Point(touchX, touchY);
            if (isPointInPolygon(touchPoint, resultInfo.getPoints())) {
                Log.d(TAG, "keyLabel: " + resultInfo.getLabel());
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Even-odd ray casting: each polygon edge crossed by a ray from p toward positive x flips the
     * result.
     */
    private boolean isPointInPolygon(Point p, List<Point> polygonPoints) {
        boolean inside = false;
        Point p1, p2;
        for (int i = 0; i < polygonPoints.size(); i++) {
            p1 = polygonPoints.get(i);
            p2 = polygonPoints.get((i + 1) % polygonPoints.size());
            // A horizontal edge can never cross a horizontal ray, and it would divide by zero in
            // the intersection below.
            if (p1.y == p2.y) {
                continue;
            }
            if (p.y < Math.min(p1.y, p2.y)) {
                continue;
            }
            // The half-open range from min to max counts a vertex shared by two edges only once,
            // so a ray through a corner is not counted twice.
            if (p.y >= Math.max(p1.y, p2.y)) {
                continue;
            }
            // x is where the edge meets the ray's line; for the square (0,0),(10,0),(10,10),(0,10)
            // and p=(5,5), only the right edge gives x=10 > 5, so p is inside. Because the test is
            // strict, a point on the left edge counts as inside and one on the right edge as
            // outside.
            double x = (double) (p.y - p1.y) * (double) (p2.x - p1.x) / (double) (p2.y - p1.y) + (double) p1.x;
            if (x > p.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Shared by the header icon, action button, footer button and badge; the behaviour is chosen
     * by view id, and unknown ids do nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back_preview:
                    Log.d(TAG, "iv_back_preview");
                    // Pops this fragment, then restarts the camera screen with CLEAR_TOP and
                    // finishes the preview activity with a downward exit animation.
                    getParentFragmentManager().popBackStack();
                    DrawParams drawParams = (DrawParams) callback;
                    PreviewActivity previewActivity = drawParams.activity;
                    Intent backIntent = new Intent(previewActivity, CameraActivity.class);
                    backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    previewActivity.startActivity(backIntent);
                    previewActivity.finish();
                    previewActivity.overridePendingTransition(R.anim.anim_none, R.anim.anim_top_to_bottom_out);
                    break;
                case R.id.tv_ok_submit_header_preview:
                    // Sharing requires a logged-in user; otherwise the login screen opens and
                    // nothing is shared.
                    if (AppHelper.currentUser == null) {
                        LoginActivity.start(getActivity());
                        return;
                    }
                    MobclickAgent.onEvent(getActivity(), "click_evaluation_share", "weixin_friend");
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(getContext(), ShareActivity.class);
                    // Passes the first entry's totalScore, or 0 when keyWordInfos is null or
                    // empty.
                    intent.putExtra("score", keyWordInfos != null ? keyWordInfos.length > 0 ? keyWordInfos[0].totalScore : 0 : 0);
                    startActivity(intent);
                    break;
                case R.id.btn_action:
                    // Saving only runs while the preview image is visible; the checks below stop
                    // it for a logged-out user, an already saved work, a save in progress, or a
                    // drawable that is not a bitmap.
                    if (binding.rowIcon.getVisibility() == View.VISIBLE) {
                        if (AppHelper.currentUser == null) {
                            AppUtils.showToast("请点击头像登录后再操作");
                            return;
                        }
                        if (saved) {
                            AppUtils.showToast("作品已保存");
                            return;
                        }
                        if (saving) {
                            return;
                        }
                        MobclickAgent.onEvent(getActivity(), "click_evaluation_preservation");
                        if (!(binding.rowIcon.getDrawable() instanceof BitmapDrawable)) {
                            return;
                        }
                        // Set only after every check has passed, so an early return leaves the
                        // flag clear.
                        saving = true;
                        final View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_save_pic_info, binding.root, false);
                        // Added at index 0 so it sits behind the other children while it is laid
                        // out and drawn.
                        binding.root.addView(inflate, 0);
                        User user = AppHelper.currentUser;
                        if (user != null) {
                            if (!TextUtils.isEmpty(user.getNickName())) {
                                ((TextView) inflate.findViewById(R.id.tv_nickname)).setText(user.getNickName());
                            }
                            // A base64 avatar takes precedence over an avatar URL.
                            if (!TextUtils.isEmpty(user.getUserHeadStr())) {
                                AppUtils.loadBase64Into((ImageView) inflate.findViewById(R.id.iv_head), user.getUserHeadStr());
                            } else if (!TextUtils.isEmpty(user.getUserHeadAddr())) {
                                AppUtils.loadUrlInto((ImageView) inflate.findViewById(R.id.iv_head), user.getUserHeadAddr());
                            }
                        }
                        CaptureState instance = CaptureState.getInstance();
                        Bitmap bitmap = instance.imageBitmap;
                        ((ImageView) inflate.findViewById(R.id.iv_test)).setImageBitmap(bitmap);
                        ((TextView) inflate.findViewById(R.id.tv_title)).setText(binding.caption.getText().toString().trim());
                        // The 100 ms delay gives the inflated card a layout pass, so the
                        // RelativeLayout has a width and height to draw into the screenshot.
                        binding.root.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout relativeLayout = inflate.findViewById(R.id.rl);
                                Bitmap screenshot = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas c = new Canvas(screenshot);
                                relativeLayout.draw(c);
                                // The card is removed once drawn, since the screenshot now holds
                                // everything needed afterwards.
                                binding.root.removeView(inflate);
                                AppUtils.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The caption is read on the executor thread and stored in
                                        // the creations_score column; the time is stored as epoch
                                        // milliseconds in string form.
                                        String caption = binding.caption.getText().toString().trim();
                                        //保存到数据库
                                        String creationTime = "" + System.currentTimeMillis();
                                        //生成封面
                                        Matrix matrix = new Matrix();
                                        // The cover is scaled to 200 px wide with the aspect ratio
                                        // kept; e.g. 1000 by 1500 becomes 200 by 300 with a factor
                                        // of 0.2.
                                        float i = 200f / screenshot.getWidth();
                                        matrix.setScale(i, i);
                                        Bitmap coverBitmap = Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), screenshot.getHeight(), matrix, true);
                                        byte[] cover = ImageSaver.toPngBytes(coverBitmap);
                                        coverBitmap.recycle();
                                        // Both the cover and the full screenshot are stored as PNG
                                        // byte arrays.
                                        byte[] data = ImageSaver.toPngBytes(screenshot);
                                        CreationDatabase database = new CreationDatabase(WritingApp.instance, "creations");
                                        ContentValues values = new ContentValues();
                                        values.put("creations_score", caption);
                                        values.put("creations_time", creationTime);
                                        values.put("creations_cover", cover);
                                        values.put("creations_data", data);
                                        String tableName = database.tableName;
                                        boolean inserted = false;
                                        // A null table name skips the insert and is reported as a
                                        // failure.
                                        if (tableName != null) {
                                            // Inserts are serialised on CreationDatabase.LOCK. A
                                            // failed insert is logged and leaves the work unsaved.
                                            synchronized (CreationDatabase.LOCK) {
                                                try {
                                                    // insert returns -1 on failure, which maps to
                                                    // inserted = false.
                                                    inserted = database.dbHelper.getWritableDatabase().insert(tableName, null, values) != -1;
                                                } catch (Exception e) {
                                                    inserted = false;
                                                    Log.e("CreationDatabase", "CreationDatabase", e);
                                                }
                                            }
                                            // The helper is closed after the lock is released,
                                            // giving one open and close per save.
                                            database.dbHelper.close();
                                        }

                                        screenshot.recycle();
                                        // The flags are updated before the activity check, so
                                        // saving is cleared even if the screen has gone.
                                        saved = inserted;
                                        saving = false;
                                        final String message = inserted ? "作品保存完成" : "作品保存失败";
                                        // The toast is skipped when the fragment is detached or
                                        // its activity is finishing.
                                        if (getActivity() == null || getActivity().isFinishing()) {
                                            return;
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppUtils.showToast(message);
                                            }
                                        });
                                    }
                                });
                            }
                        }, 100L);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Declares no methods; the code here casts the held instance to DrawParams to reach the
     * activity.
     */
    public interface Callback {
    }
}
