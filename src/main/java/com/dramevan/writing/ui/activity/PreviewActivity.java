/*
 * Shows a captured or album photo inside a scanning frame sized to its aspect ratio, checks it
 * with the native balance step, and passes it to the OCR worker in CaptureState. updateScanPreview
 * scales CaptureState's bitmap to one of the SCAN_SIZES boxes and puts it in the frame, and the
 * confirm button reads that scaled bitmap back out of the frame. onResume must run before a scan:
 * it registers this activity as CaptureState's callback and loads the models. Results come back
 * through onWordRunEngine as message 64 to ResultHandler, which either shows a failure panel or
 * opens EvaluationPreviewFragment with the scale factors used.
 */
package com.dramevan.writing.ui.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBinding;

import com.syronix.keyscorelib.AWHandWriteNative;
import com.syronix.practicewordlib.bean.OcrResultInfo;
import com.dramevan.writing.R;
import com.dramevan.writing.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import app.ui.binding.LottieAnimationBinding;
import app.ocr.CaptureState;
import app.model.draft.DraftItem;
import app.camera.callback.DrawParams;
import app.camera.callback.PreviewActivityHolder;
import app.ui.fragment.EvaluationPreviewFragment;
import app.ui.fragment.ReportFragment;
import app.download.AssetCopier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PreviewActivity extends BaseActivity
        implements View.OnClickListener, CaptureState.Callback {
    public static final String TAG = PreviewActivity.class.getSimpleName();

    public String mode;
    public DraftItem word;
    /**
     * Target preview sizes as width then height. Every row is 600 wide, so the row chosen only
     * sets the height: row 0 pairs with the 1x1 animation, 1 with 3x4, 2 with 16x9, 3 with 9x16
     * and 4 with 4x3.
     */
    public static final int[][] SCAN_SIZES = new int[][] {
            new int[] { 600, 600 },
            new int[] { 600, 800 },
            new int[] { 600, 338 },
            new int[] { 600, 1068 },
            new int[] { 600, 450 }
    };

    /**
     * Set by updateScanPreview and read again by ResultHandler, so the recognised bitmap is scaled
     * to the same box as the preview.
     */
    public int scaledWidth, scaledHeight;

    public ReportFragment detailFragment;

    public EvaluationPreviewFragment resultFragment;

    /**
     * True while a character's detail report is on top; onBackPressed checks it before leaving the
     * screen.
     */
    public boolean detailShown;

    /**
     * Taken from the "selectPic" extra. It picks the button labels and decides whether the
     * secondary button reopens the gallery or goes back to the camera.
     */
    public boolean fromAlbum = false;

    /**
     * Stays null until initData runs, so onWordRunEngine relies on initData having run first.
     */
    public Handler handler = null;
    /** The page binding (BaseActivity.binding), under the name this screen reads it by. */
    public LottieAnimationBinding viewBinding;

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater) {
        return viewBinding = LottieAnimationBinding.inflate(inflater);
    }

    @Override
    public void initViews() {
        fromAlbum = getIntent().getBooleanExtra("selectPic", false);
        mode = getIntent().getStringExtra("mode");
        word = getIntent().getParcelableExtra("word");

        // Album mode labels the buttons for choosing again, and camera mode labels them for
        // retaking.
        if (fromAlbum) {
            ((LottieAnimationBinding) viewBinding).secondaryButton.setText("重新选择");
            ((LottieAnimationBinding) viewBinding).primaryButton.setText("重选");
        }
        else {
            ((LottieAnimationBinding) viewBinding).secondaryButton.setText("重新拍照");
            ((LottieAnimationBinding) viewBinding).primaryButton.setText("重拍");
        }

        ((LottieAnimationBinding) viewBinding).icon.setOnClickListener(this);

        // Needs CaptureState's bitmap to be set before this screen opens.
        updateScanPreview();

        ((LottieAnimationBinding) viewBinding).primaryButton.setOnClickListener(this);
        ((LottieAnimationBinding) viewBinding).tertiaryButton.setOnClickListener(this);
        ((LottieAnimationBinding) viewBinding).secondaryButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Bound to the main looper, so result handling and its view changes run on the UI thread
        // whatever thread posts the message.
        handler = new ResultHandler(getMainLooper());
    }

    /**
     * Chooses a scanning animation and a target box from the aspect ratio type, then scales the
     * captured bitmap into that box and shows it in the frame.
     */
    public final void updateScanPreview() {
        Bitmap bm = CaptureState.getInstance().imageBitmap;

        switch (CaptureState.DetectionManagerHolder.INSTANCE.aspectRatioType) {
            case RATIO_NONE:
                // Width divided by height, so portrait images give values below 1. For example,
                // 3000x4000 gives 0.75, which falls in the 3x4 band below.
                float scale = bm.getWidth() * 1.0f / bm.getHeight();
                Log.d(TAG, " scale: " + scale);
                // The bands run from tallest to widest: below 0.65 is 9x16, below 0.85 is 3x4,
                // below 1.13 is square, below 1.57 is 4x3, and anything wider is 16x9.
                if (scale < 0.65f) {
                    ((LottieAnimationBinding) viewBinding).animation.setAnimation("scanning_9x16.json");

                    scaledWidth = SCAN_SIZES[3][0];
                    scaledHeight = SCAN_SIZES[3][1];

                    Log.d(TAG, "scale 9 x 16: " + scaledWidth + " | " + scaledHeight);
                }
                else if (scale < 0.85f) {
                    ((LottieAnimationBinding) viewBinding).animation.setAnimation("scanning_3x4.json");

                    scaledWidth = SCAN_SIZES[1][0];
                    scaledHeight = SCAN_SIZES[1][1];
                }
                else if (scale < 1.13f) {
                    ((LottieAnimationBinding) viewBinding).animation.setAnimation("scanning_1x1.json");

                    scaledWidth = SCAN_SIZES[0][0];
                    scaledHeight = SCAN_SIZES[0][1];
                }
                else if (scale < 1.57f) {
                    ((LottieAnimationBinding) viewBinding).animation.setAnimation("scanning_4x3.json");

                    scaledWidth = SCAN_SIZES[4][0];
                    scaledHeight = SCAN_SIZES[4][1];
                }
                else {
                    ((LottieAnimationBinding) viewBinding).animation.setAnimation("scanning_16x9.json");

                    scaledWidth = SCAN_SIZES[2][0];
                    scaledHeight = SCAN_SIZES[2][1];
                }
                break;

            case RATIO_1X1:
                ((LottieAnimationBinding) viewBinding).animation.setAnimation("scanning_1x1.json");

                scaledWidth = SCAN_SIZES[0][0];
                scaledHeight = SCAN_SIZES[0][1];
                break;

            case RATIO_16X9:
                ((LottieAnimationBinding) viewBinding).animation.setAnimation("scanning_16x9.json");

                scaledWidth = SCAN_SIZES[2][0];
                scaledHeight = SCAN_SIZES[2][1];
                break;

            case RATIO_3X4:
                ((LottieAnimationBinding) viewBinding).animation.setAnimation("scanning_3x4.json");

                scaledWidth = SCAN_SIZES[1][0];
                scaledHeight = SCAN_SIZES[1][1];
                break;
        }

        Matrix matrix = new Matrix();
        // The X and Y factors are separate, so the image is stretched to the box exactly. For
        // example, 3000x4000 into 600x800 gives 0.2 on both axes.
        matrix.setScale(scaledWidth * 1.f / bm.getWidth(), scaledHeight * 1.f / bm.getHeight());

        final Bitmap dst = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

        ((LottieAnimationBinding) viewBinding).frame.setImageBitmap(dst);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request code 16 is the one the secondary button passes when it opens the gallery.
            if (requestCode == 16) { // 相册选图
                if (data != null) {
                    try {
                        ContentResolver resolver = getContentResolver();

                        Uri originalUri = data.getData();

                        String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };
                        // Reads the MediaStore orientation column so the bitmap can be rotated
                        // upright; a missing row or column leaves the orientation at 0.
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        // Stays 0 when the cursor has no row or no orientation column, so the
                        // image is then used unrotated.
                        int orientation = 0;
                        if (cursor != null && cursor.moveToFirst()) {
                            int column_index_orientation = cursor
                                    .getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                            if (column_index_orientation >= 0) {
                                orientation = cursor.getInt(column_index_orientation);
                            }
                        }

                        Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);

                        Matrix matrix = new Matrix();

                        int maxW = 3000;

                        // Caps the longer side at 3000 pixels while keeping the ratio. For
                        // example, 4000x3000 scales by 0.75 to 3000x2250, and a 2000x1500 image is
                        // left unscaled.
                        if (bm.getWidth() > maxW || bm.getHeight() > maxW) {
                            int length = Math.max(bm.getWidth(), bm.getHeight());

                            float scale = maxW * 1.0f / length;
                            matrix.setScale(scale, scale);
                        }

                        // postRotate applies the rotation after the scale, so the orientation from
                        // MediaStore turns the already reduced image.
                        matrix.postRotate(orientation);

                        final Bitmap dst = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

                        // Album photos have no fixed frame, so RATIO_NONE makes updateScanPreview
                        // pick the box from the photo's own pixel ratio.
                        CaptureState.getInstance().aspectRatioType = CaptureState.AspectRatioType.RATIO_NONE;

                        CaptureState captureState = CaptureState.DetectionManagerHolder.INSTANCE;
                        // The holder is released before the new bitmap is stored in it.
                        captureState.release();

                        captureState.imageBitmap = dst;

                        updateScanPreview();
                    }
                    catch (IOException e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a character's detail report is shown, Back only closes it and stays on this
        // screen. Otherwise Back goes to the camera, as the results' own back icon does.
        if (detailFragment != null && detailShown) {
            // Clears the flag through the activity held by the fragment's callback, so a second
            // Back leaves the screen.
            if (detailFragment.callback != null) {
                ((PreviewActivityHolder) detailFragment.callback).activity.detailShown = false;
            }
            // Pops only the detail report, and the results fragment under it stays visible.
            detailFragment.getParentFragmentManager().popBackStack();
        }
        else {
            super.onBackPressed();

            Intent intent = new Intent(PreviewActivity.this, CameraActivity.class);

            // CLEAR_TOP brings back an existing CameraActivity in the task rather than stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);

            //开启自定义的Activity切换动画
            finish();

            // Called after finish so the exit animation replaces the default transition for this
            // close.
            overridePendingTransition(R.anim.anim_none, R.anim.anim_top_to_bottom_out);
        }
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "NonConstantResourceId"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here, so this case runs the same steps as the secondary button.
            case R.id.iv_back_preview:
                Log.d(TAG, "iv_back_preview");

            case R.id.secondary_button:
                ((LottieAnimationBinding) viewBinding).panel.setVisibility(View.GONE);
                ((LottieAnimationBinding) viewBinding).tertiaryButton.setClickable(true);

                // In album mode the button reopens the image picker; in camera mode it goes back
                // to the camera the same way the Back key does.
                if (fromAlbum) {
                    MobclickAgent.onEvent(PreviewActivity.this, "click_evaluation_album");

                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 16);
                }
                else {
                    onBackPressed();
                }
                break;

            case R.id.tertiary_button:
                ((LottieAnimationBinding) viewBinding).tertiaryButton.setClickable(false);

                MobclickAgent.onEvent(PreviewActivity.this, "click_evaluation_confirm");

                // This is the scaled bitmap that updateScanPreview placed in the frame, not the
                // full-size capture.
                BitmapDrawable drawable = (BitmapDrawable) ((LottieAnimationBinding) viewBinding).frame.getDrawable();
                Bitmap bitmap = drawable.getBitmap();

                int ret = AWHandWriteNative.getInstance().AwBalanceProcess(bitmap);

                Log.i(TAG, "balance: " + ret);
                // Only a result of 0 starts recognition. A result of 1 asks for a level shot, and
                // any other value shows a capture error.
                if (ret == 0) {
                    CaptureState captureState = CaptureState.getInstance();
                    // Sends message 1 to CaptureState's worker with this activity as the payload.
                    // Results come back through the callback set in onResume.
                    Message message = captureState.workerHandler.obtainMessage();
                    message.what = 1;
                    message.obj = this;
                    captureState.workerHandler.sendMessage(message);

                    ((LottieAnimationBinding) viewBinding).animation.playAnimation();

                    ((LottieAnimationBinding) viewBinding).animation.addAnimatorListener(new Animator.AnimatorListener() {
                        //动画开始时的回调
                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }

                        //动画重复时的回调
                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        //动画结束时的回调
                        @Override
                        public void onAnimationEnd(Animator arg0) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }
                    });
                }
                else {
                    if (ret == 1) {
                        ((LottieAnimationBinding) viewBinding).panel.setVisibility(View.VISIBLE);
                        ((LottieAnimationBinding) viewBinding).message.setText("请保持图片水平拍摄");
                        ((LottieAnimationBinding) viewBinding).tertiaryButton.setClickable(true);
                    }
                    else {
                        ((LottieAnimationBinding) viewBinding).panel.setVisibility(View.VISIBLE);
                        ((LottieAnimationBinding) viewBinding).message.setText("拍摄图片错误");
                        ((LottieAnimationBinding) viewBinding).tertiaryButton.setClickable(true);
                    }
                }
                break;

            case R.id.iv_camera:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");

        // Frees CaptureState's held image and engine state when the screen goes away.
        CaptureState.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("PreviewActivity");

        // Stops pending recognition work when the screen leaves the foreground.
        CaptureState.getInstance().cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        //统计页面
        MobclickAgent.onPageStart("PreviewActivity");

        // Registered on every resume, so results reach this activity even after another screen
        // took the callback.
        CaptureState.getInstance().callback = this;

        String workPath = AssetCopier.getFaceModelPath(this);
        // Model files are copied out of the app assets only when they are missing from the work
        // path, so later resumes skip the copy.
        if (!AssetCopier.isFaceModelExists(this, workPath)) {
            AssetCopier.copyOrcModels(this, workPath);
        }

        String strPath = AssetCopier.getOrcModelPath(workPath);

        CaptureState.DetectionManagerHolder.INSTANCE.loadModel(strPath);
    }

    @Override
    public void onWordRunEngine(ArrayList<OcrResultInfo> list, Bitmap bitmap, float runTime) {
        Log.i(TAG, "onWordRunEngine: " + (list == null ? 0 : list.size()));

        Message message = handler.obtainMessage();
        // Tag 64 is the only case ResultHandler acts on.
        message.what = 64;
        message.obj = bitmap;

        Bundle bundle = message.getData();
        // A null list becomes an empty one, so the handler can call size() without a null check.
        bundle.putParcelableArrayList("list", list == null ? new ArrayList<OcrResultInfo>() : list);
        bundle.putFloat("run_dur_time", runTime);

        message.setData(bundle);

        handler.sendMessage(message);
    }

    @Override
    public void onSingleWordRec(String id, byte[] data, int width, int height, float angle) {

    }

    @Override
    public void onWordBoxDetect(int[] ints, byte[] bytes, int width, int height, float angle) {
    }

    /**
     * Turns message 64 into either a failure panel or the results fragment, running on the main
     * thread.
     */
    public class ResultHandler extends Handler {
        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ArrayList<OcrResultInfo> list;

            switch (msg.what) {
                case 64: // 识别结果
                    Bundle bundle = msg.getData();

                    list = bundle.getParcelableArrayList("list");
                    float time = bundle.getFloat("run_dur_time", 0.0f);

                    Log.d(TAG, "run_dur_time: " + time + " | " + list.size());
                    // An empty result stops the animation, shows a hint to check the photo is
                    // sharp and complete, and re-enables confirm.
                    if (list.size() == 0) {
                        MobclickAgent.onEvent(PreviewActivity.this, "click_evaluation_fail");
                        ((LottieAnimationBinding) viewBinding).panel.setVisibility(View.VISIBLE);
                        ((LottieAnimationBinding) viewBinding).message.setText("请确定拍照画面是否清晰完整");

                        ((LottieAnimationBinding) viewBinding).animation.pauseAnimation();

                        ((LottieAnimationBinding) viewBinding).tertiaryButton.setClickable(true);
                    }
                    else {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("score", "58");
                        MobclickAgent.onEvent(PreviewActivity.this, "evaluation_sucess", param);

                        if (msg.obj != null && (msg.obj instanceof Bitmap)) {
                            Bitmap bm = (Bitmap) msg.obj;

                            // The fragment is created only for the first successful result. While
                            // resultFragment is set, later results only stop the animation and
                            // clear the content.
                            if (resultFragment == null) {
                                resultFragment = new EvaluationPreviewFragment();

                                Bundle arguments = new Bundle();

                                arguments.putString("mode", mode);

                                resultFragment.setArguments(arguments);

                                Matrix matrix = new Matrix();
                                // The factors map the recognised bitmap onto the preview box and
                                // are passed on with it. For example, a 3000x4000 bitmap with a
                                // 600x800 box gives 0.2 on both axes.
                                float scale = scaledWidth * 1.f / bm.getWidth();
                                float scale1 = scaledHeight * 1.f / bm.getHeight();
                                matrix.setScale(scale, scale1);

                                final Bitmap bitmapScaled = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

                                FragmentManager supportFragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

                                fragmentTransaction.setCustomAnimations(R.anim.anim_bottom_to_top_in, R.anim.anim_stay,
                                        R.anim.anim_none, R.anim.anim_top_to_bottom_out);
                                fragmentTransaction.replace(R.id.cl_preview_root, resultFragment);
                                // The back stack entry lets onBackPressed and the system Back key
                                // pop the results fragment.
                                fragmentTransaction.addToBackStack("ResultFragment");

                                fragmentTransaction.commit();

                                // The callback is assigned right after commit, which schedules the
                                // transaction instead of running it at once. It carries the
                                // original bitmap, the OCR list, the scaled bitmap and both scale
                                // factors.
                                resultFragment.callback = new DrawParams(PreviewActivity.this, bm, list,
                                        bitmapScaled, scale, scale1);
                            }
                        }

                        ((LottieAnimationBinding) viewBinding).animation.cancelAnimation();

                        ((LottieAnimationBinding) viewBinding).content.removeAllViews();
                    }
                    break;
            }
        }
    }
}
