/*
 * Runs the camera writing-practice screen: it binds a CameraX preview with frame analysis, runs
 * AwHandKeyPointApi posture and pen detection on raw frames, and turns recognized handwritten
 * characters into scored thumbnails in a horizontal list. Pen images and cropped word images are
 * copied into CaptureState buffers under its locks, and a message to its worker handler announces
 * each one; onResume registers this activity as the CaptureState callback that receives word boxes
 * and recognized words. Scoring of a recognized word runs on the pen-detection thread, while every
 * UI change goes back through messageHandler on the main looper. The native handle is created by
 * prepareModels after model and license files are copied, which onResume or the permission result
 * triggers, and onPause destroys it along with the camera, timer and sound.
 */
package com.dramevan.writing.ui.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;
import com.google.common.util.concurrent.ListenableFuture;

import com.syronix.handkeypoint.AwHandKeyPointApi;
import com.syronix.keyscorelib.AWHandWriteNative;
import com.syronix.keyscorelib.util.KeyWordInfo;
import com.syronix.keyscorelib.util.WordFeatureData;
import com.syronix.practicewordlib.bean.OcrResultInfo;
import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import app.ui.binding.CameraScanBinding;
import app.database.WordFeatureDao;
import app.database.WordDatabase;
import app.database.WordDao;
import app.model.draft.DraftItem;
import app.prefs.PrefsHelper;
import app.ocr.CaptureState;
import app.camera.callback.AIPartnerFocusListener;
import app.camera.callback.AIPartnerFrameAnalyzer;
import app.camera.callback.AIPartnerInitTask;
import app.ui.adapter2.BaseListAdapter;
import app.ui.adapter2.ClickableAdapter;
import app.ui.adapter2.WordViewHolder;
import app.download.AssetCopier;
import app.download.DateUtils;
import app.download.ModelFileUtil;
import app.download.PermissionUtil;
import app.util.AppUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * AI书写伴侣主页面
 * */
public class AIPartnerActivity extends BaseActivity<CameraScanBinding> implements View.OnClickListener, CaptureState.Callback {
    public static final String TAG = AIPartnerActivity.class.getSimpleName();

    /**
     * Created in onResume as an 8-second interval subscription, and disposed both in onPause and
     * before each new subscription, so at most one timer ticks at a time.
     */
    public Disposable timerSubscription;
    /**
     * Only read by setupCamera, which turns it into the lens-facing value passed to
     * CameraSelector.
     */
    public boolean useBackCamera = false;
    public boolean isSdkInit = false; //是否sdk全部初始化
    /**
     * Built in initThreads; onResume enables it and onPause disables it, and its onDegreesChanged
     * writes into progress.
     */
    public ModelDownloader modelDownloader;
    /**
     * Null until setupCamera binds a camera; focusAt and the torch toggle check for null before
     * using it.
     */
    public CameraControl cameraControl;
    public int progress;
    public boolean permissionsGranted;//权限
    public Handler handDetectionHandler;//处理手检测/异步handler
    public Handler penDetectionHandler;//处理笔检测/异步handler
    public boolean isPenEnabled;
    /**
     * Last pen position in screen scale: the native pen position times penScale, updated only when
     * getCurrentPenPos returns 1.
     */
    public int penX;
    public int penY;
    public float penScale;
    public ProcessCameraProvider cameraProvider;
    /**
     * Two parallel arrays of three resource ids, both indexed by ratioIndex; the index is wrapped
     * with the first array's length, so both arrays must keep the same length.
     */
    public int[] ratioDrawableIds = new int[]{2131492875, 2131492876, 2131492874};
    public int[] ratioIndicatorIds = new int[]{2131492929, 2131492930, 2131492928};
    /**
     * Persisted under selected_aipartner_ratio; onClick increments it without bound and
     * updateRatio folds it back into 0..2.
     */
    public int ratioIndex = 1;
    public ImageAnalysis imageAnalysis;
    /**
     * True only between a start and a stop of practice in onClick; it gates the posture switch and
     * the enabled state of countText.
     */
    public boolean isPracticing = false;//是否在陪练
    /**
     * An elapsedRealtime stamp taken when practice starts; practiceDuration adds each finished
     * span in milliseconds and is reported in onDestroy.
     */
    public long practiceStartTime = 0;
    public long practiceDuration = 0;
    /**
     * Native handle from AwHandKeyPointApi.init in prepareModels; it is -1 until then and is
     * passed to every detect and findWordBox call.
     */
    public int handHandle = -1;
    /**
     * sampleCount, sampleIndex and sampleTimes hold the per-call durations written by
     * recordTiming, at most 100 of them.
     */
    public int sampleCount = 0;

    public int sampleIndex = 0;
    public long[] sampleTimes = new long[100];

    /**
     * initViews and the practice toggles set this to 0; when it equals 1, the start button reopens
     * cameraContainer instead of toggling practice.
     */
    public int practiceState = 0;//陪练状态
    /**
     * Where the finger went down on the preview; the lift point is compared with it to tell a tap
     * from a drag.
     */
    public float touchDownX;
    public float touchDownY;

    public int frameWidth;

    /** This screen as the Context the detection thread and the feature lookup are given. */
    public Context context = this;

    public int frameHeight;

    // 用来存储相机帧的缓冲区
    public byte[] postureFrameBuffer;
    /**
     * Kept separate from postureFrameBuffer so pen and posture detection never share one copy;
     * like it, it is reallocated only when the frame length changes.
     */
    public byte[] penFrameBuffer;

    public boolean isDetecting;

    public long lastTimestamp = 0;
    /**
     * Wall-clock time of the last posture warning; PartnerHandler waits more than 13000 ms after
     * it before warning again.
     */
    public long lastPostureWarnTime;
    /**
     * One player at a time: a new sound replaces it only when nothing is playing, and onPause
     * resets, releases and clears it.
     */
    public MediaPlayer mediaPlayer;
    public int maxWords = 12;
    public int unusedCounter = 0;

    public AIPartnerActivity() {
        new Rational(4, 3);
    }

    /**
     * Binds preview and image analysis to the activity lifecycle. Rotation falls back to 0 while
     * previewView is not attached to a display, since getDisplay returns null then. Analysis
     * always targets rotation 0 and a 4:3 ratio, whatever the preview rotation. cameraProvider
     * must be set before the call, and the analyzer uses the main executor, so
     * AIPartnerFrameAnalyzer gets each frame on the UI thread.
     */
    public static void setupCamera(AIPartnerActivity activity) {
        int rotation;
        if (((CameraScanBinding) activity.binding).previewView.getDisplay() == null) {
            rotation = 0;
        } else {
            rotation = ((CameraScanBinding) activity.binding).previewView.getDisplay().getRotation();
        }

        Preview preview = new Preview.Builder().setTargetRotation(rotation).build();

        // Only the latest frame is kept, so a slow analyzer never queues old frames.
        activity.imageAnalysis = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .setTargetRotation(0)
                .build();
        // Unbinding everything first lets this run again, for example after onPause unbound the
        // cameras, without the new use cases conflicting with old ones.
        activity.cameraProvider.unbindAll();
        // 按镜头朝向筛选相机
        int lensFacing = !activity.useBackCamera ? 1 : 0;
        CameraSelector selector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();

        Camera camera = activity.cameraProvider.bindToLifecycle(
                activity, selector, preview, activity.imageAnalysis
        );
        // The surface provider is attached after binding; the Camera is used only to keep its
        // CameraControl for focus and torch.
        preview.setSurfaceProvider(((CameraScanBinding) activity.binding).previewView.getSurfaceProvider());
        activity.cameraControl = camera.getCameraControl();
        activity.imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(activity), new AIPartnerFrameAnalyzer(activity));
    }

    /**
     * Returns the context field, which holds this activity; the detection thread and the
     * word-feature lookup receive this value.
     */
    public static Context getAppContext(AIPartnerActivity activity) {
        return activity.context;
    }

    @NonNull
    @Override
    public ViewBinding inflateBinding(@NonNull LayoutInflater inflater) {
        // Checks camera and both storage permissions before inflating. If any is missing, it
        // requests all three under request code 1 and leaves permissionsGranted false, so onResume
        // skips prepareModels until onRequestPermissionsResult arrives.
        boolean hasCamera = PermissionUtil.hasPermission(AIPartnerActivity.this, Manifest.permission.CAMERA);
        boolean hasWriteStorage = PermissionUtil.hasPermission(AIPartnerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasReadStorage = PermissionUtil.hasPermission(AIPartnerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

        permissionsGranted = hasCamera && hasWriteStorage && hasReadStorage;
        if (!permissionsGranted) {
            String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(AIPartnerActivity.this, permission, 1);
        }

        // The stored ratio is wrapped with the array length, e.g. a stored 4 becomes 4 % 3 = 1, so
        // a stale saved value cannot index past the drawables.
        ratioIndex = PrefsHelper.getInstance().getValue("selected_aipartner_ratio", 1);
        ratioIndex = ratioIndex % ratioDrawableIds.length;
        isPracticing = false;

        return CameraScanBinding.inflate(inflater);
    }

    /**
     * Nothing is set up here; the native handle is created later, in prepareModels.
     */
    @Override
    public void initSdk() {
    }

    @Override
    public void initThreads() {
        // Each detector gets its own HandlerThread, so slow native calls on one cannot delay the
        // other; onSingleWordRec posts its scoring work to the pen thread. onDestroy quits both
        // loopers.
        modelDownloader = new ModelDownloader(this);

        HandlerThread handDetectionHandlerThread = new HandlerThread("hand-detection-thread");
        handDetectionHandlerThread.start();
        handDetectionHandler = new Handler(handDetectionHandlerThread.getLooper());

        HandlerThread penDetectionHandlerThread = new HandlerThread("pen-detection-thread");
        penDetectionHandlerThread.start();
        penDetectionHandler = new Handler(penDetectionHandlerThread.getLooper());
    }

    //更新比例显示
    public final void updateRatio() {
        // Wraps ratioIndex after onClick increments it, e.g. 2 + 1 = 3 becomes 0, then shows the
        // matching pair of drawables and saves the index.
        ratioIndex %= ratioDrawableIds.length;

        Drawable drawable = getResources().getDrawable(ratioDrawableIds[ratioIndex]);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first; without them the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((CameraScanBinding) binding).statusText.setCompoundDrawables(null, drawable, null, null);
        ((CameraScanBinding) binding).galleryButton.setImageDrawable(getDrawable(ratioIndicatorIds[ratioIndex]));

        PrefsHelper.getInstance().putValue("selected_aipartner_ratio", ratioIndex);
    }

    @Override
    public void initViews() {
        // Resets practice to its idle state and shows cameraContainer; countText starts disabled
        // because isPracticing is false until practice starts.
        practiceState = 0;
        ((CameraScanBinding) binding).cameraContainer.setVisibility(View.VISIBLE);

        ((CameraScanBinding) binding).bottomBar.setOnClickListener(this);
        ((CameraScanBinding) binding).flashButton.setOnClickListener(this);
        ((CameraScanBinding) binding).titleText.setOnClickListener(this);
        ((CameraScanBinding) binding).countText.setOnClickListener(this);
        ((CameraScanBinding) binding).statusText.setOnClickListener(this);
        ((CameraScanBinding) binding).hintText.setOnClickListener(this);
        ((CameraScanBinding) binding).subtitleText.setOnClickListener(this);
        ((CameraScanBinding) binding).shutterButton.setOnClickListener(this);

        ((CameraScanBinding) binding).surfaceView.setZOrderOnTop(true);
        ((CameraScanBinding) binding).surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        updateRatio();
        // The posture switch defaults to on (1) when nothing is stored, and the selected state of
        // countText mirrors it.
        int hasPosture = PrefsHelper.getInstance().getValue("selected_aipartner_posture", 1);
        boolean b = hasPosture == 1;
        ((CameraScanBinding) binding).countText.setSelected(b);
        ((CameraScanBinding) binding).countText.setEnabled(isPracticing);

        ((CameraScanBinding) binding).resultList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // 设置列表项间距
        ((CameraScanBinding) binding).resultList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // Every item except the first gets view_large_margin on its left, giving even gaps
                // between thumbnails and none before the first one.
                outRect.set(0, 0, 0, 0);
                if(parent.getChildAdapterPosition(view) == 0){
                    outRect.left = 0;
                }else{
                    outRect.left = AIPartnerActivity.this.getResources().getDimensionPixelOffset(R.dimen.view_large_margin);
                }
            }
        });

        // Each row shows only the thumbnail bitmap that onSingleWordRec attached to the DraftItem.
        wordAdapter = new BaseListAdapter(this, R.layout.item_word, wordList) {
            @Override
            public void convert(WordViewHolder holder, Object item, int position) {
                Bitmap wordImg = ((DraftItem)item).thumbnail;
                ((ImageView)holder.getView(R.id.thumbnail)).setImageBitmap(wordImg);
            }
        };

        ((CameraScanBinding) binding).resultList.setAdapter(wordAdapter);

        // A tap opens VideoActivity in aipartner mode with the tapped item, its position and the
        // whole list; the cast holds because wordList is created as an ArrayList.
        wordAdapter.itemClickListener = new ClickableAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(AIPartnerActivity.this, VideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("mode", "aipartner");
                bundle.putInt("wordPosition", position);
                bundle.putParcelable("word", wordList.get(position));
                bundle.putParcelableArrayList("wordList", (ArrayList<DraftItem>) wordList);

                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        };

        ((CameraScanBinding) binding).previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true, including on ACTION_DOWN, is what makes the view deliver the
                // later ACTION_UP; cancel events are passed on unhandled.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    return false;
                }

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        float x = event.getX();
                        float y = event.getY();

                        // Counts the gesture as a tap only when it moved no more than the system
                        // touch slop on both axes, so drags never refocus the camera.
                        ViewConfiguration cfg = ViewConfiguration.get(v.getContext());
                        int Slop = cfg.getScaledTouchSlop();
                        if (!(Math.abs(touchDownX - x) > Slop)) {
                            if (!(Math.abs(touchDownY - y) > Slop)) {
                                focusAt((int)x, (int)y);
                            }
                        }
                        break;
                }

                return true;
            }
        });
    }

    //自动对焦
    public final void focusAt(int x, int y) {
        // Does nothing before setupCamera has bound a camera.
        if (cameraControl == null) {
            return;
        }

        Log.d(TAG, "autoFocus: " + x + " y: " + y);
        MeteringPointFactory factory = ((CameraScanBinding) binding).previewView.getMeteringPointFactory();
        // The metering point is centred on the tap in preview coordinates, with a size of 0.15 of
        // the preview. Only autofocus is requested, and disableAutoCancel holds that focus until
        // the next action instead of reverting after a timeout.
        MeteringPoint point = factory.createPoint((float) x, (float) y, 0.15F);
        FocusMeteringAction.Builder builder = new FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF);
        builder.disableAutoCancel();

        FocusMeteringAction actionToken = builder.build();
        // The completion listener is empty; the result of the future is not checked.
        cameraControl.startFocusAndMetering(actionToken).addListener(() -> {
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Bound to the main looper, so detection threads can hand UI work to it. Code 0, sent by
     * detectPostureFrame, shows the posture tip with a sound at most once per 13 seconds and hides
     * it 3 seconds later. The two result codes play a sound and refresh the list, and code 4 shows
     * or hides resultBar.
     */
    public class PartnerHandler extends Handler {
        public PartnerHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    Log.e(TAG, "receive wrong posture");
                    // Both the hidden tip and the 13000 ms gap are required: a warning at t=0 is
                    // hidden at t=3 s, and a new bad posture at t=10 s is ignored until t passes
                    // 13 s.
                    if (((CameraScanBinding) binding).postureTipImage.getVisibility() == View.GONE &&
                            (System.currentTimeMillis() - lastPostureWarnTime) > 13000) {
                        lastPostureWarnTime = System.currentTimeMillis();

                        ((CameraScanBinding) binding).postureTipImage.setVisibility(View.VISIBLE);
                        // A sound that is already playing is never cut off; otherwise the old
                        // player is released before a new one is created, so only one exists.
                        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }

                            mediaPlayer = MediaPlayer.create(AIPartnerActivity.this, R.raw.posture);
                            mediaPlayer.start();
                        }

                        // Removing any pending close before posting a new one restarts the 3 s
                        // countdown from this warning.
                        messageHandler.removeMessages(MESSAGE_WARNING_CLOSE);
                        messageHandler.sendEmptyMessageDelayed(MESSAGE_WARNING_CLOSE, 3000);
                    }
                    break;
                }

                case MESSAGE_WARNING_CLOSE:
                    ((CameraScanBinding) binding).postureTipImage.setVisibility(View.GONE);
                    break;

                case MESSAGE_UPDATE_RECOGNIZE_RESULT: {
                    if (msg.obj instanceof String) {
                        // Dropping queued copies of this code means a burst of results leads to
                        // fewer list refreshes.
                        messageHandler.removeMessages(MESSAGE_UPDATE_RECOGNIZE_RESULT);
                        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = MediaPlayer.create(AIPartnerActivity.this, R.raw.success);
                            mediaPlayer.start();
                        }

                        // A file named hw_save_partner_image_test in the app's external files
                        // directory turns on a toast with the word and its mark; onSingleWordRec
                        // checks the same file to raise its score limit.
                        if (new File(getExternalFilesDir(null).getAbsolutePath() + "/" + "hw_save_partner_image_test").exists()) {
                            AppUtils.showToast("识别到：" + msg.obj + ",score:" + msg.arg1);
                        }

                        if (wordAdapter != null) {
                            // The adapter is refreshed after wordList has already been
                            // changed on this thread.
                            wordAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }

                // arg1 == 1 shows resultBar; any other value makes it invisible while keeping its
                // layout space. onSingleWordRec sends 1 when the first word enters the list.
                case MESSAGE_CHANGE_SURFACEVISIBLE: {
                    ((CameraScanBinding) binding).resultBar.setVisibility(msg.arg1 == 1 ? View.VISIBLE : View.INVISIBLE);
                    break;
                }

                // Sent for marks of 85 or more that fall outside the list range; it plays a
                // different sound and refreshes the list without adding anything.
                case MESSAGE_UPDATE_RECOGNIZE_RESULT_COINCIDE: {
                    if (msg.obj instanceof String) {
                        messageHandler.removeMessages(MESSAGE_UPDATE_RECOGNIZE_RESULT_COINCIDE);
                        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = MediaPlayer.create(AIPartnerActivity.this, R.raw.coincide_succ);
                            mediaPlayer.start();
                        }

                        if (new File(getExternalFilesDir(null).getAbsolutePath() + "/" + "hw_save_partner_image_test").exists()) {
                            AppUtils.showToast("识别到：" + msg.obj + ",score:" + msg.arg1);
                        }

                        if (wordAdapter != null) {
                            wordAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Message codes for messageHandler; the posture warning uses the literal 0 in both
     * detectPostureFrame and PartnerHandler.
     */
    private static final int MESSAGE_WARNING_CLOSE = 1;
    private static final int MESSAGE_UPDATE_RECOGNIZE_RESULT = 2;
    private static final int MESSAGE_CHANGE_SURFACEVISIBLE = 4;
    private static final int MESSAGE_UPDATE_RECOGNIZE_RESULT_COINCIDE = 5; // 高分匹配时

    public BaseListAdapter wordAdapter;

    /**
     * Newest word first, capped at 100 entries; it is changed only inside runnables posted to
     * messageHandler, so every change happens on the main thread.
     */
    public List<DraftItem> wordList = new ArrayList<>();
    /**
     * Created during field initialization, so PartnerHandler binds to the main looper before any
     * callback can post to it.
     */
    public Handler messageHandler = new PartnerHandler();

    /**
     * Each case is a raw view id. Apart from showing or hiding overlayFrame, the cases cycle the
     * ratio, flip the posture switch, flip the torch, close the screen, and start or stop
     * practice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131230808: {
                ((CameraScanBinding) binding).overlayFrame.setVisibility(View.GONE);
                break;
            }

            case 2131230806: {
                // Left unbounded here; updateRatio wraps it back into range.
                ++this.ratioIndex;
                this.updateRatio();
                break;
            }

            case 2131230805: {
                // The posture switch responds only while practicing; the stored value flips
                // between 1 and 0, and the new state is reported to analytics as on or off.
                if (isPracticing) {
                    ((CameraScanBinding) this.binding).countText.setSelected(!((CameraScanBinding) this.binding).countText.isSelected());
                    int handsSate = PrefsHelper.getInstance().getValue("selected_aipartner_posture", 1);
                    handsSate = handsSate == 1 ? 0 : 1;
                    PrefsHelper.getInstance().putValue("selected_aipartner_posture", handsSate);

                    Map<String, String> params = new HashMap<>();
                    params.put("switch", ((CameraScanBinding) binding).countText.isSelected()?"on":"off");
                    MobclickAgent.onEvent(this, "click_partner_posture", params);
                }
                break;
            }

            case 2131230795: {
                ((CameraScanBinding) binding).titleText.setSelected(!((CameraScanBinding) binding).titleText.isSelected());
                // The selected state of titleText is taken as the torch state; with no camera
                // bound yet, the view still flips but no torch call is made.
                boolean b = ((CameraScanBinding) binding).titleText.isSelected();
                if (cameraControl != null) {
                    cameraControl.enableTorch(b);
                }
                break;
            }

            case 2131231101: {
                this.finish();
                break;
            }

            case 2131230810: {
                MobclickAgent.onEvent(this, "click_partner_explain");

                ((CameraScanBinding) binding).overlayFrame.setVisibility(View.VISIBLE);
                break;
            }

            case 2131230801: {
                ((CameraScanBinding) this.binding).subtitleText.setSelected(!((CameraScanBinding) this.binding).subtitleText.isSelected());
                if (((CameraScanBinding) this.binding).subtitleText.isSelected()) {
                    ((CameraScanBinding) this.binding).subtitleText.setText("暂停陪练");
                    this.practiceStartTime = SystemClock.elapsedRealtime();
                    isPracticing = true;
                }
                ((CameraScanBinding) binding).cameraContainer.setVisibility(View.GONE);
                practiceState = 0;
                ((CameraScanBinding) binding).countText.setEnabled(isPracticing);
                break;
            }

            case 2131230803:
                ((CameraScanBinding) binding).overlayFrame.setVisibility(View.GONE);
                // While cameraContainer is visible, the start button only hides the overlay.
                if (((CameraScanBinding) binding).cameraContainer.getVisibility() == View.VISIBLE) {
                    break;
                }
                MobclickAgent.onEvent(this, "click_partner_start");

                if (practiceState == 1) {//上次陪练暂停
                    ((CameraScanBinding) binding).cameraContainer.setVisibility(View.VISIBLE);
                }else {//开启或暂停陪练
                    ((CameraScanBinding) this.binding).subtitleText.setSelected(!((CameraScanBinding) this.binding).subtitleText.isSelected());
                    if (((CameraScanBinding) this.binding).subtitleText.isSelected()) {
                        ((CameraScanBinding) this.binding).subtitleText.setText("暂停陪练");
                        this.practiceStartTime = SystemClock.elapsedRealtime();
                        isPracticing = true;
                    } else {
                        ((CameraScanBinding) this.binding).subtitleText.setText("开启陪练");
                        // Adds the finished span in milliseconds, e.g. a start at 10000 and a stop
                        // at 70000 adds 60000.
                        this.practiceDuration += SystemClock.elapsedRealtime() - this.practiceStartTime;
                        isPracticing = false;
                    }
                }
                ((CameraScanBinding) binding).countText.setEnabled(isPracticing);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The total is sent in whole minutes by integer division, e.g. 59000 ms reports 0 and
        // 125000 ms reports 2; nothing is sent if practice was never stopped.
        if (practiceDuration > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("time", practiceDuration / 1000 / 60 + "");
            MobclickAgent.onEvent(this, "click_partner_duration", params);
        }

        // Pending work is removed before quitSafely, so queued detections do not run after the
        // screen is gone; each thread then ends its loop.
        if (this.handDetectionHandler != null) {
            this.handDetectionHandler.removeCallbacksAndMessages(null);
            this.handDetectionHandler.getLooper().quitSafely();
        }
        if (this.penDetectionHandler != null) {
            this.penDetectionHandler.removeCallbacksAndMessages(null);
            this.penDetectionHandler.getLooper().quitSafely();
        }

        // Frees CaptureState's shared resources after both detection threads have been told to
        // stop.
        CaptureState.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes what onResume started: the timer, the preview, the downloader, the camera, the
        // native handle, the sound, the keep-screen-on flag and the capture.
        if (this.timerSubscription != null) {
            this.timerSubscription.dispose();
        }
        ((CameraScanBinding) binding).previewView.setVisibility(View.GONE);
        this.modelDownloader.disable();

        if (cameraProvider != null) {
            // 清除图像分析器
            // The analyzer is detached first, so no frame arrives after the cameras are unbound.
            imageAnalysis.clearAnalyzer();
            cameraProvider.unbindAll();
        }

        // The native handle is destroyed on every pause; prepareModels creates a new one on the
        // next resume that has permissions.
        AwHandKeyPointApi.destroy(this.handHandle);

        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        MobclickAgent.onPageEnd("AIPartnerActivity");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Paired with the callback registration in onResume.
        CaptureState.getInstance().cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result, for CAMERA, is checked. A denial shows a toast and closes the
        // screen; otherwise request code 1 marks permissions as granted and prepares the models.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, this.getResources().getString(R.string.permission_request_denied), Toast.LENGTH_SHORT).show();
                this.finish();
            } else if (requestCode == 1) {
                this.permissionsGranted = true;
                this.prepareModels();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ((CameraScanBinding) binding).previewView.setVisibility(View.VISIBLE);
        this.modelDownloader.enable();

        MobclickAgent.onPageStart("AIPartnerActivity");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registers this screen for the CaptureState word callbacks before the detection models
        // load.
        CaptureState.getInstance().callback = this;
        if (this.timerSubscription != null) {
            this.timerSubscription.dispose();
        }
        // Fires at once and then every 8 seconds on the main thread; the previous subscription is
        // disposed first, so repeated resumes never stack timers.
        this.timerSubscription = Observable.interval(0, 8, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AIPartnerFocusListener(this));

        // The OCR model files are copied out of assets only when AssetCopier reports them missing,
        // then loaded into the detection manager on each resume.
        String sdcardModelDir = AssetCopier.getFaceModelPath(this);
        if(!AssetCopier.isFaceModelExists(this, sdcardModelDir)){
            AssetCopier.copyOrcModels(this, sdcardModelDir);
        }

        String ocrModelPath = AssetCopier.getOrcModelPath(sdcardModelDir);
        CaptureState.DetectionManagerHolder.INSTANCE.loadModel(ocrModelPath);

        // Without permissions, model setup waits for onRequestPermissionsResult.
        if (this.permissionsGranted) {
            prepareModels();
        }
    }

    /**
     * Makes sure every file under the models asset folder exists in the models path with the same
     * size, copies what differs along with any missing license files, then starts camera setup and
     * creates the native handle. A first pass stops at the first missing or size-mismatched file,
     * and only then does the copy pass run. Example: a 1000-byte asset with an 800-byte local copy
     * fails the check and is rewritten.
     */
    public final void prepareModels() {
    /*
        Copy models from assets folder to local files path
    */
        boolean isFaceModleExists = true;

        AssetManager assets = getAssets();
        InputStream inputStream = null;
        try {
            String[] fileName = assets.list("models");
            for (String str : fileName) {
                File file = new File(ModelFileUtil.getModelsPath(this) + "/" + str);
                String modelPath = "models/" + str;
                if (!file.exists()) {
                    isFaceModleExists = false;
                    break;
                }
                inputStream = assets.open(modelPath);
                // available() on the asset stream serves as the asset's size for this comparison.
                if (inputStream.available() != file.length()) {
                    isFaceModleExists = false;
                    break;
                }
                try {
                    inputStream.close();
                    // Setting the stream to null after closing keeps the finally block from
                    // closing it a second time.
                    inputStream = null;
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (IOException e4) {
            Log.w("HandDetectionModelUtil", "isFaceModleExists e:" + e4);
            e4.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e3) {
                }
            }
        }

        if (!isFaceModleExists) {
            final ModelFileUtil modelFileUtil = new ModelFileUtil();
            String modelpath = ModelFileUtil.getModelsPath(this);
            File destFilePath = new File(modelpath);
            if (!destFilePath.exists() && !destFilePath.mkdirs()) {
                Log.w("HandDetectionModelUtil", "mkdirs error");
            }
            AssetManager assetManager = this.getAssets();
            try {
                String[] fileName = assetManager.list("models");
                for (String str : fileName) {
                    File file = new File(modelpath + File.separator + str);
                    String str2 = "models" + File.separator + str;
                    InputStream modelStream = assetManager.open(str2);
                    // Files whose size already matches are only closed, not copied; every other
                    // file, missing or of a different size, is overwritten from the asset.
                    if (file.exists() && modelStream.available() == file.length()) {
                        try {
                            modelStream.close();
                        } catch (Exception e7) {
                        }
                    } else {
                        modelFileUtil.copy(modelStream, file);
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            modelpath = getExternalFilesDir("handGesture/license").getAbsolutePath();
            File licenseDir = new File(modelpath);
            if (!licenseDir.exists() && !licenseDir.mkdirs()) {
                Log.w("HandDetectionModelUtil", "mkdir license error");
            }
            try {
                String[] fileAry = assetManager.list("license");
                for (String fileName2 : fileAry) {
                    File licenseFile = new File(modelpath + File.separator + fileName2);
                    String filePath = "license" + File.separator + fileName2;
                    Log.w("HandDetectionModelUtil", "lisensePath = " + modelpath + ", child = " + filePath);
                    InputStream is = assetManager.open(filePath);
                    // License files are copied only when absent; an existing file is kept as it
                    // is.
                    if (licenseFile.exists()) {
                        if (is == null) {
                            continue;
                        }
                        try {
                            is.close();
                        } catch (Exception e) {
                        }
                    } else {
                        modelFileUtil.copy(is, licenseFile);
                    }
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }

        // 获取相机并初始化手势检测
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);
        // AIPartnerInitTask runs on the main executor once the provider future completes.
        AIPartnerInitTask cameraTask = new AIPartnerInitTask(this, providerFuture);
        Executor executor = ContextCompat.getMainExecutor(this);
        providerFuture.addListener(cameraTask, executor);

        String licensePath = getExternalFilesDir("/handGesture/license").getAbsolutePath() + "/AW_HandGestureDetectSDK_License.data";
        // The native handle is created only after the copies above, from the models path and the
        // license file inside the copied license folder.
        this.handHandle = AwHandKeyPointApi.init(ModelFileUtil.getModelsPath(this), licensePath, 1);
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart_" + "isSdkInit: " + isSdkInit);
    }

    /**
     * Stores the duration endTime - startTime. The first 100 calls fill sampleTimes[0..99] in
     * order. On the 101st call, the duration goes into slot 0 and both counters reset, so the next
     * call writes slot 1 and the array is refilled from the start.
     */
    public final void recordTiming(long startTime, long endTime) {
        // 计算时间差
        long time = endTime - startTime;

        // 将时间差存储到数组中
        if (sampleCount < 100) {
            sampleTimes[sampleCount] = time;
            for (int i = 0; i < sampleCount; i++) {
                time += sampleTimes[i];
            }
        } else {
            sampleTimes[sampleIndex] = time;
            sampleIndex++;
            if (sampleIndex == 100) {
                sampleIndex = 0;
            }

            for (int i = 0; i < 100; i++) {
                time += sampleTimes[i];
            }

            sampleCount = 0;
            sampleIndex = 0;
        }

        sampleCount++;
    }

    //检测笔的位置
    public static void detectPenFrame(AIPartnerActivity activity, final byte[] imagedata, int width, int height) {
        // Copies the frame into penFrameBuffer, runs native pen detection on that copy and, when a
        // pen image comes back, publishes it to CaptureState for the detection thread.
        if (activity.penFrameBuffer == null || (imagedata != null && imagedata.length != activity.penFrameBuffer.length)) {
            activity.penFrameBuffer = new byte[imagedata.length];
        }

        if (activity.context != null) {
            long currentTimeMillis = System.currentTimeMillis();
            System.arraycopy(imagedata, 0, activity.penFrameBuffer, 0, imagedata.length);
            long start = System.currentTimeMillis();
            int[] imageSize = new int[]{0, 0, 0};
            byte[] imageBytes = AwHandKeyPointApi.detectPen(activity.handHandle, activity.penFrameBuffer, width, height, 4, 90, 1, imageSize);
            activity.recordTiming(start, System.currentTimeMillis());

            int[] penPos = new int[]{0, 0};
            int penPosRet = AwHandKeyPointApi.getCurrentPenPos(activity.handHandle, penPos);
            // The position updates only when getCurrentPenPos returns 1; otherwise the last
            // position stays. Example: native (200, 150) with penScale 1.5 becomes (300, 225).
            if (penPosRet == 1) {
                activity.penX = (int) ((float) penPos[0] * activity.penScale);
                activity.penY = (int) ((float) penPos[1] * activity.penScale);
            }

            if (imageBytes != null && imageBytes.length > 0) {
                Log.e(TAG, "aw_pen_detect imagedata:" + imageBytes.length + ",width:" + imageSize[0] + ",height:" + imageSize[1]);
                // 保存笔迹图像并交给检测线程处理
                CaptureState captureState = CaptureState.getInstance();
                // The pen image is written under detectLock so the detection thread never reads
                // a half-copied array; the buffer is reallocated only when the length changes.
                synchronized (captureState.detectLock) {
                    if (captureState.detectBytes == null || imageBytes.length != captureState.detectBytes.length) {
                        captureState.detectBytes = new byte[imageBytes.length];
                    }
                    System.arraycopy(imageBytes, 0, captureState.detectBytes, 0, imageBytes.length);
                }
                captureState.detectWidth = imageSize[0];
                captureState.detectHeight = imageSize[1];
                CaptureState detectionManager = CaptureState.DetectionManagerHolder.INSTANCE;
                Message message = detectionManager.workerHandler.obtainMessage();
                // Message 4 tells the detection thread a new pen image is waiting in detectBytes.
                message.what = 4;
                // The worker receives this activity as its Context through message.obj.
                message.obj = activity.context;
                detectionManager.workerHandler.sendMessage(message);
            }
        }
    }

    //检测坐姿都否正确
    public static void detectPostureFrame(AIPartnerActivity activity, final byte[] imagedata, int width, int height) {
        // Uses the same buffer reuse as detectPenFrame: the buffer is reallocated only when the
        // frame length changes.
        if (activity.postureFrameBuffer == null || (imagedata != null && imagedata.length != activity.postureFrameBuffer.length)) {
            activity.postureFrameBuffer = new byte[imagedata.length];
        }
        long currentTimeMillis = System.currentTimeMillis();
        System.arraycopy(imagedata, 0, activity.postureFrameBuffer, 0, imagedata.length);
        long start = System.currentTimeMillis();
        boolean detectPosture = AwHandKeyPointApi.detectPosture(activity.handHandle, activity.postureFrameBuffer, width, height, 4, 90, 1);
        activity.recordTiming(start, System.currentTimeMillis());

        // A true result posts code 0, and PartnerHandler then decides whether the warning is
        // actually shown.
        if (detectPosture) {
            activity.messageHandler.sendEmptyMessage(0);
        }
    }

    /*========================================CaptureState.Callback================*/
    @Override
    public void onWordBoxDetect(final int[] box, final byte[] imageData, int width, int height, float time) {
        // Called through CaptureState.Callback with a word box; findWordBox crops that word from
        // the image and writes its width and height into dim.
        if (box == null) {
            return;
        }
        Log.d(TAG, "onWordBoxDetect ,time:" + time);
        int[] dim = new int[]{0, 0, 0};
        byte[] singleWordImage = AwHandKeyPointApi.findWordBox(this.handHandle, box, imageData, width, height, dim);
        Log.d(TAG, "onWordBoxDetect singleWordImage:" + singleWordImage + ",size:" + dim[0] + "," + dim[1]);
        if (singleWordImage != null) {
            // 保存单字图像并交给检测线程识别
            CaptureState captureState = CaptureState.getInstance();
            // The word image is copied under singleRecLock so the detection thread reads a
            // complete image; the buffer is reallocated only when the length changes.
            synchronized (captureState.singleRecLock) {
                if (captureState.singleRecBytes == null || singleWordImage.length != captureState.singleRecBytes.length) {
                    captureState.singleRecBytes = new byte[singleWordImage.length];
                }
                System.arraycopy(singleWordImage, 0, captureState.singleRecBytes, 0, singleWordImage.length);
            }
            captureState.singleRecWidth = dim[0];
            captureState.singleRecHeight = dim[1];
            CaptureState detectionManager = CaptureState.DetectionManagerHolder.INSTANCE;
            Message message = detectionManager.workerHandler.obtainMessage();
            // Code 3 is sent once singleRecBytes holds the cropped word, just as code 4 follows a
            // pen image.
            message.what = 3;
            message.obj = this.context;
            detectionManager.workerHandler.sendMessage(message);
        }
    }

    @Override
    public void onSingleWordRec(final String word, final byte[] imageData, final int width, final int height, float time) {
        Log.d(TAG, "singleWordRec word:" + word + ",time:" + time);
        // 不处理“一”和“二”
        if (!TextUtils.isEmpty(word) && imageData != null && !word.equals("一") && !word.equals("二")) {
            // The feature lookup, native scoring and database write all run on the pen-detection
            // thread, off the UI thread.
            penDetectionHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The rectify quad is the four corners of the whole image, clockwise from the
                    // top left, e.g. (0,0),(99,0),(99,79),(0,79) for a 100x80 crop.
                    int[] rectify = {0, 0, width - 1, 0, width - 1, height - 1, 0, height - 1};
                    WordFeatureData wordFeatureData = WordFeatureDao.getInstance().findWord(AIPartnerActivity.getAppContext(AIPartnerActivity.this), word, rectify);
                    if (wordFeatureData == null) {
                        return;
                    }

                    KeyWordInfo[] keyWordInfos = AWHandWriteNative.getInstance().AwHandWriteSingleProcess(imageData, width, height, wordFeatureData);
                    if (keyWordInfos != null && keyWordInfos.length > 0) {
                        KeyWordInfo keyWordInfo = keyWordInfos[0];
                        Log.d(TAG, "singleWordRec word mark:" + keyWordInfo.mark);
                        // A mark counts only when it is above 0 and below this limit; with the
                        // test file present, the limit becomes 1000. Example with limit 70: a mark
                        // of 50 is listed and saved, 75 does nothing, and 90 only plays the
                        // high-match sound.
                        int score = 70;
                        // 测试标记文件存在时放宽分数上限
                        if (new File(getExternalFilesDir(null).getAbsolutePath() + "/" + "hw_save_partner_image_test").exists()) {
                            score = 1000;
                        }
                        if (keyWordInfo.mark < score && keyWordInfo.mark > 0) {
                            // Words missing from WordDao get no thumbnail and no list entry,
                            // though the database update below still runs for them.
                            DraftItem wordItem = WordDao.SingletonHolder.instance.findWordByName(word);

                            if(wordItem != null){
                                Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                AWHandWriteNative.getInstance().covertBitmap(imageData, thumbnail);

                                wordItem.thumbnail = thumbnail;

                                // The list change is posted before the result message on the same
                                // handler, so it runs first and notifyDataSetChanged sees the new
                                // item.
                                messageHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The first word also makes resultBar visible; later words
                                        // go to the front, and the oldest is dropped once the list
                                        // passes 100.
                                        if(wordList.size() == 0){
                                            wordList.add(wordItem);

                                            final Message message = messageHandler.obtainMessage(MESSAGE_CHANGE_SURFACEVISIBLE, 1, 0);
                                            messageHandler.sendMessage(message);
                                        }
                                        else{
                                            wordList.add(0, wordItem);
                                            if(wordList.size() > 100){
                                                wordList.remove(wordList.size() - 1);
                                            }
                                        }
                                    }
                                });

                                final Message message = messageHandler.obtainMessage(MESSAGE_UPDATE_RECOGNIZE_RESULT);
                                message.obj = word;
                                message.arg1 = keyWordInfo.mark;
                                messageHandler.sendMessage(message);
                            }
                        } else if (keyWordInfo.mark >= 85) {
                            // Reached only for marks at or above the limit that are at least 85,
                            // so with the default limit of 70, marks 70 to 84 are neither listed
                            // nor announced.
                            final Message message = messageHandler.obtainMessage(MESSAGE_UPDATE_RECOGNIZE_RESULT_COINCIDE);
                            message.obj = word;
                            message.arg1 = keyWordInfo.mark;
                            messageHandler.sendMessage(message);
                        }

                        if (keyWordInfo.mark > 0 && keyWordInfo.mark < score) {
                            String wordName = word;
                            String practiceScore = keyWordInfo.mark + "";
                            String practiceTime = DateUtils.format(new Date());
                            int reserve1 = 0;
                            // Marks under 80 set bit 2 of reserve1 (value 4): marks 50 and 79 both
                            // store 4, while under the test limit a mark of 85 stores 0.
                            if (keyWordInfo.mark < 80) {
                                reserve1 |= (1 << 2);
                            }

                            ContentValues values = new ContentValues();
                            values.put("practice_score", practiceScore);
                            values.put("practice_time", practiceTime);
                            values.put("reserve1", reserve1);

                            // A new WordDatabase is opened for each result, and its helper is
                            // closed right after updating the row matched by word_name.
                            WordDatabase wordDatabase = new WordDatabase(WritingApp.appContext, "words");
                            wordDatabase.update(values, "word_name=?", new String[]{wordName});
                            wordDatabase.dbHelper.close();
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isTitleBarVisible() {
        // This screen shows no title bar.
        return false;
    }

    /**
     * Subclass of app.download.ModelDownloader tied to this activity; it ignores orientation
     * changes and stores each degrees value in progress.
     */
    public class ModelDownloader extends app.download.ModelDownloader {
        public ModelDownloader(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int status) {
        }

        @Override
        public void onDegreesChanged(int value) {
            AIPartnerActivity.this.progress = value;
            AIPartnerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Full OCR results are ignored here; only the word-box and single-word callbacks act.
     */
    @Override
    public void onWordRunEngine(ArrayList<OcrResultInfo> ocrResultInfos, Bitmap bitmap, float timeGap) {

    }
}
