/*
 * Runs a CameraX capture screen that also accepts a gallery picture and hands either image on for
 * recognition. Once the camera provider future completes, bindCamera binds a preview and a
 * high-quality ImageCapture to this activity's lifecycle. It then reapplies the last saved aspect
 * ratio. The applyRatio methods keep four things in step: the preview container's shape, the
 * highlighted ratio label, the capture crop ratio and the shared CaptureState ratio. Touches drive
 * tap-to-focus. An orientation listener shows or hides a tip. The mode read from the intent, or
 * restored from preferences, decides where back navigation goes.
 */
package com.dramevan.writing.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.lifecycle.ProcessCameraProvider;
import com.google.common.util.concurrent.ListenableFuture;
import com.dramevan.writing.R;

import com.dramevan.writing.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import app.core.main.databinding.ActivityCameraBinding;
import app.model.draft.DraftItem;
import app.ocr.CaptureState;
import app.prefs.PrefsHelper;
import app.camera.callback.CameraInitTask;
import app.camera.callback.CameraCaptureCallback;
import app.download.ModelDownloader;
import app.download.PermissionUtil;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;

/**
 * Views are reached through the BaseActivity binding field, so the result of inflateBinding must
 * be an ActivityCameraBinding. Every cast in this class relies on that.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CameraActivity.class.getSimpleName();
    /**
     * This is the extra key used when forwarding the draft to PreviewActivity. readIntentExtras
     * reads the incoming draft under the literal "word", which is the same value as long as this
     * static field is not reassigned.
     */
    public static String wordKey = "word";
    /**
     * This flag is static, so it is shared by every instance in the process. After the first touch
     * hides the guide, later openings of this screen do not show it again until the process
     * restarts.
     */
    public static boolean showGuide = true;
    /**
     * bindCamera maps this to CameraX lens facing: true gives 0 (front), false gives 1 (back).
     */
    public boolean useFrontCamera = false;
    /**
     * This holds the control of the bound camera. It stays null until bindCamera runs, so
     * autoFocus and the torch toggle check it before use.
     */
    public CameraControl camera;
    /**
     * Starts at 4:3. Each applyRatio method replaces it, and it is pushed to imageCapture as the
     * crop ratio.
     */
    public Rational aspectRatio = new Rational(4, 3);
    public ImageCapture imageCapture;
    /**
     * Holds the last angle in degrees reported by OrientationListener, and is 90 until the first
     * callback.
     */
    public int orientation = 90;
    public boolean flashOn = false;
    public OrientationListener orientationListener;
    /**
     * bindCamera and onDestroy both dereference this field, so it must be set before either runs.
     */
    public ProcessCameraProvider cameraProvider;
    /**
     * The draft item received in the intent extras and passed on unchanged to PreviewActivity.
     */
    public DraftItem word;
    /**
     * Selects the back navigation target in onBackPressed, and is forwarded to PreviewActivity.
     */
    public String mode;

    /**
     * This is static and takes the activity explicitly. Every call rebuilds both use cases and
     * rebinds them, so it can be repeated, for example after useFrontCamera changes.
     */
    public static void bindCamera(final CameraActivity activity) {
        // If the preview view is not yet attached to a display, getDisplay returns null and
        // rotation 0 is used.
        int rotation = ((ActivityCameraBinding) activity.binding).previewView.getDisplay() == null ? 0 :
                ((ActivityCameraBinding) activity.binding).previewView.getDisplay().getRotation();


        // Preview
        final Preview preview = new Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3)
                // Target rotation of the preview
                .setTargetRotation(rotation).build();

        // Add custom image format
        // 4000x3000 keeps the 4:3 shape of the default aspectRatio.
        ImageCapture mImageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setBufferFormat(ImageFormat.YUV_420_888)
                .setMaxResolution(new Size(4000, 3000))
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .build();
        // This is stored before any ratio is applied. The applyRatio call at the end of this
        // method then finds a non-null imageCapture and sets its crop ratio.
        activity.imageCapture = mImageCapture;

        // The stored codes are 1 for 1:1, 3 for 16:9 and 2 for 3:4. The default 0, and any other
        // value, falls through to 3:4 below.
        int ratio = PrefsHelper.getInstance().getValue("selected_preview_ratio", 0);

        ProcessCameraProvider cameraProvider = activity.cameraProvider;


        // Releases use cases from an earlier binding. Without this, rebinding the same kinds of
        // use case to the lifecycle would conflict.
        cameraProvider.unbindAll();

        int lensFacing = activity.useFrontCamera ? 0 : 1;
        // Camera Select
        final CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();


        // Bind use cases to camera
        final Camera mCamera = cameraProvider.bindToLifecycle(activity, cameraSelector, preview, mImageCapture);

        // Connect the preview use case to the previewView
        preview.setSurfaceProvider(((ActivityCameraBinding) activity.binding).previewView.getSurfaceProvider());

        // Only the CameraControl is kept. Focus and torch go through it, and the Camera object
        // itself is dropped.
        activity.camera = mCamera.getCameraControl();

        // Restores the saved ratio. For example, a stored 3 leads to applyRatio16x9, which also
        // sets the crop ratio on the new imageCapture.
        if (ratio == 1) {
            activity.applyRatio1x1();
        } else if (ratio == 3) {
            activity.applyRatio16x9();
        } else {
            activity.applyRatio3x4();
        }
    }

    /**
     * Permissions are requested without waiting for the answer, using request code 0, and the
     * layout is inflated in any case.
     */
    @Override
    public ViewBinding inflateBinding(LayoutInflater layoutInflater) {
        boolean hasCameraPermission = PermissionUtil.hasPermission(this, Manifest.permission.CAMERA);

        boolean hasStoragePermission = PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        boolean hasStorageReadPermission = PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // A single missing permission is enough to request all three again.
        if (!hasCameraPermission || !hasStoragePermission || !hasStorageReadPermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }

        // The required views are then looked up one after another. The first lookup that returns
        // null stops the chain.
        View view = layoutInflater.inflate(2131427359, null, false);

        // Id of the view looked up last; reported when that view is missing
        int missingId = 2131230874;
        LinearLayout bottomBar = (LinearLayout) view.findViewById(2131230874);
        if (bottomBar != null) {
            missingId = 2131230876;
            ImageView bottomImage = (ImageView) view.findViewById(2131230876);
            if (bottomImage != null) {
                missingId = 2131230878;
                RelativeLayout previewContainer = (RelativeLayout) view.findViewById(2131230878);
                if (previewContainer != null) {
                    missingId = 2131231011;
                    ImageView examplesClose = (ImageView) view.findViewById(2131231011);
                    if (examplesClose != null) {
                        missingId = 2131231012;
                        FrameLayout examplesPanel = (FrameLayout) view.findViewById(2131231012);
                        if (examplesPanel != null) {
                            missingId = 2131231013;
                            RelativeLayout examplesButton = (RelativeLayout) view.findViewById(2131231013);
                            if (examplesButton != null) {
                                missingId = 2131231055;
                                Guideline firstGuideline = (Guideline) view.findViewById(2131231055);
                                if (firstGuideline != null) {
                                    missingId = 2131231056;
                                    Guideline secondGuideline = (Guideline) view.findViewById(2131231056);
                                    if (secondGuideline != null) {
                                        missingId = 2131231057;
                                        Guideline thirdGuideline = (Guideline) view.findViewById(2131231057);
                                        if (thirdGuideline != null) {
                                            missingId = 2131231105;
                                            TextView ratio1x1Text = (TextView) view.findViewById(2131231105);
                                            if (ratio1x1Text != null) {
                                                missingId = 2131231104;
                                                TextView ratio16x9Text = (TextView) view.findViewById(2131231104);
                                                if (ratio16x9Text != null) {
                                                    missingId = 2131231106;
                                                    TextView ratio3x4Text = (TextView) view.findViewById(2131231106);
                                                    if (ratio3x4Text != null) {
                                                        missingId = 2131231107;
                                                        ImageView ratioImage = (ImageView) view.findViewById(2131231107);
                                                        if (ratioImage != null) {
                                                            missingId = 2131231112;
                                                            RelativeLayout topBar = (RelativeLayout) view.findViewById(2131231112);
                                                            if (topBar != null) {
                                                                missingId = 2131231113;
                                                                ImageView backButton = (ImageView) view.findViewById(2131231113);
                                                                if (backButton != null) {
                                                                    missingId = 2131231114;
                                                                    ImageView captureButton = (ImageView) view.findViewById(2131231114);
                                                                    if (captureButton != null) {
                                                                        missingId = 2131231116;
                                                                        TextView hintText = (TextView) view.findViewById(2131231116);
                                                                        if (hintText != null) {
                                                                            missingId = 2131231117;
                                                                            ImageView flashButton = (ImageView) view.findViewById(2131231117);
                                                                            if (flashButton != null) {
                                                                                missingId = 2131231118;
                                                                                ImageView cornerImage = (ImageView) view.findViewById(2131231118);
                                                                                if (cornerImage != null) {
                                                                                    missingId = 2131231120;
                                                                                    ImageView tipImage = (ImageView) view.findViewById(2131231120);
                                                                                    if (tipImage != null) {
                                                                                        missingId = 2131231123;
                                                                                        TextView tipText = (TextView) view.findViewById(2131231123);
                                                                                        if (tipText != null) {
                                                                                            missingId = 2131231124;
                                                                                            RelativeLayout tipLayout = (RelativeLayout) view.findViewById(2131231124);
                                                                                            if (tipLayout != null) {
                                                                                                missingId = 2131231296;
                                                                                                PreviewView previewView = (PreviewView) view.findViewById(2131231296);
                                                                                                if (previewView != null) {
                                                                                                    // Only reached when every lookup succeeded. The root
                                                                                                    // view is cast to ConstraintLayout, so the layout's
                                                                                                    // root must be one.
                                                                                                    return new ActivityCameraBinding((ConstraintLayout) view,
                                                                                                            bottomBar, bottomImage, previewContainer,
                                                                                                            examplesClose, examplesPanel, examplesButton,
                                                                                                            firstGuideline, secondGuideline, thirdGuideline,
                                                                                                            ratio1x1Text, ratio16x9Text, ratio3x4Text,
                                                                                                            ratioImage, topBar, backButton, captureButton,
                                                                                                            hintText, flashButton, cornerImage, tipImage,
                                                                                                            tipText, tipLayout, previewView);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Because missingId was set just before each lookup, the exception names the first view
        // that was absent, not the last one in the list.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * When extras are present, the mode is saved under "startMode". A later launch without extras,
     * such as a recreated task, then restores it. With no extras and nothing saved, the mode is
     * "home".
     */
    @Override
    public void readIntentExtras() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            this.mode = extras.getString("mode");
            this.word = extras.getParcelable("word");

            PrefsHelper.getInstance().putValue("startMode", mode);

        } else {

            this.mode = PrefsHelper.getInstance().getValue("startMode", "home");
        }
    }

    @Override
    public void initCameraProvider() {

        // The listener is created here but only enabled in onResume and disabled in onPause.
        // onResume therefore assumes this method has already run.
        this.orientationListener = new OrientationListener(this, null);


        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(
                this);

        // CameraInitTask is run on the main executor once the provider future completes, so camera
        // work that follows it happens on the UI thread.
        CameraInitTask providerListener = new CameraInitTask(this, cameraProviderFuture);
        Executor executor = ContextCompat.getMainExecutor(this);
        cameraProviderFuture.addListener(providerListener, executor);

    }

    /**
     * An analytics event is recorded each time this runs. All controls share onClick, which
     * dispatches on the view id.
     */
    @Override
    public void setupListeners() {

        MobclickAgent.onEvent(this, "click_evaluation");

        ((ActivityCameraBinding) binding).ratio1x1Text.setOnClickListener(this::onClick);
        ((ActivityCameraBinding) binding).ratio3x4Text.setOnClickListener(this::onClick);
        ((ActivityCameraBinding) binding).ratio16x9Text.setOnClickListener(this::onClick);

        ((ActivityCameraBinding) binding).backButton.setOnClickListener(this::onClick);
        ((ActivityCameraBinding) binding).captureButton.setOnClickListener(this::onClick);

        ((ActivityCameraBinding) binding).flashButton.setOnClickListener(this::onClick);
        ((ActivityCameraBinding) binding).examplesButton.setOnClickListener(this::onClick);

        ((ActivityCameraBinding) binding).examplesClose.setOnClickListener(this::onClick);

        // While the guide is still pending, the touch guide replaces the orientation tip. The
        // orientation listener may swap them back later.
        if (showGuide) {
            ((ActivityCameraBinding) binding).orientationTip.setVisibility(View.GONE);
            ((ActivityCameraBinding) binding).touchGuide.setVisibility(View.VISIBLE);
        }


    }


    /**
     * The touch point is converted to normalized 0..1 coordinates before metering. For example, a
     * tap at (540, 960) on a 1080x1920 preview gives (0.5, 0.5). The point factory is sized 1x1 to
     * match, and 0.15 is the metering region's size as a fraction of the surface.
     */
    public final void autoFocus(int x, int y) {
        Log.d(TAG, "autoFocus: " + x + " y: " + y);
        PointF f = new PointF((float) x / ((ActivityCameraBinding) binding).previewView.getWidth(), (float) y / ((ActivityCameraBinding) binding).previewView.getHeight());
        MeteringPoint point = new SurfaceOrientedMeteringPointFactory(1f, 1f).createPoint(f.x, f.y, 0.15f);

        FocusMeteringAction.Builder meteringAction = new FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF);
        // With auto-cancel off, focus stays locked on the tapped point until another focus action
        // replaces it.
        meteringAction.disableAutoCancel();

        final FocusMeteringAction action = meteringAction.build();

        // Before bindCamera has run there is no camera control, so the tap is ignored.
        if (camera == null) {
            return;
        }
        final ListenableFuture<FocusMeteringResult> future = camera.startFocusAndMetering(action);
        // The result is only read so that a failed or cancelled focus is logged; the outcome
        // changes nothing.
        future.addListener(() -> {
            try {

                final FocusMeteringResult result = future.get();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));

    }


    /**
     * Shows a square preview, highlights the 1:1 label and makes capture and OCR use the same
     * ratio. The capture ratio is updated only once imageCapture is set.
     */
    public final void applyRatio1x1() {

        aspectRatio = new Rational(1, 1);

        // When the container has no params yet, new ones are built that fill the width and sit
        // between the two views found in inflateBinding. The ratio then determines the height.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((ActivityCameraBinding) this.binding).previewContainer.getLayoutParams();
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0); // Default params for the view
            params.topToBottom = 2131231112;
            params.bottomToTop = 2131230874;
        }

        // The "h," prefix makes ConstraintLayout compute the height from the width. A
        // 1080-pixel-wide container therefore becomes 1080 pixels tall.
        params.dimensionRatio = "h,1:1";
        ((ActivityCameraBinding) this.binding).previewContainer.setLayoutParams(params);

        ((ActivityCameraBinding) binding).ratio1x1Text.setTextColor(this.getColor(2131034227));

        ((ActivityCameraBinding) binding).ratio3x4Text.setTextColor(this.getColor(2131034171));

        ((ActivityCameraBinding) binding).ratio16x9Text.setTextColor(this.getColor(2131034171));

        if (this.imageCapture != null) {
            this.imageCapture.setCropAspectRatio(this.aspectRatio);
        }

        // CaptureState is a shared singleton, so code that processes the captured picture later
        // sees the same ratio the user chose.
        CaptureState.getInstance().aspectRatioType = CaptureState.AspectRatioType.RATIO_1X1;

        // Stores code 1, which bindCamera maps back to this method the next time the camera is
        // bound.
        PrefsHelper.getInstance().putValue("selected_preview_ratio", 1);


    }

    /**
     * Does the same as applyRatio1x1, with 16:9 instead. The preview container becomes width-based
     * 16:9, the 16:9 label is highlighted and the saved code is 3.
     */
    public final void applyRatio16x9() {

        Log.d(TAG, "iv_16_9_take_picture: " + this.imageCapture);

        aspectRatio = new Rational(16, 9);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((ActivityCameraBinding) binding).previewContainer.getLayoutParams();

        if (params == null) {
            params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0); // Default params for the view
            params.topToBottom = 2131231112;
            params.bottomToTop = 2131230874;
        }

        // With the "h," prefix, a width of 1080 gives a height of 1080 × 9 / 16 = 607.5, which
        // layout rounds.
        params.dimensionRatio = "h,16:9";
        ((ActivityCameraBinding) binding).previewContainer.setLayoutParams(params);

        ((ActivityCameraBinding) binding).ratio1x1Text.setTextColor(this.getColor(2131034171));

        ((ActivityCameraBinding) binding).ratio3x4Text.setTextColor(this.getColor(2131034171));

        ((ActivityCameraBinding) binding).ratio16x9Text.setTextColor(this.getColor(2131034227));

        if (this.imageCapture != null) {
            this.imageCapture.setCropAspectRatio(this.aspectRatio);
        }

        CaptureState.getInstance().aspectRatioType = CaptureState.AspectRatioType.RATIO_16X9;


        PrefsHelper.getInstance().putValue("selected_preview_ratio", 3);

    }

    /**
     * The 3:4 variant. This is also the fallback bindCamera uses for any saved code other than 1
     * or 3.
     */
    public final void applyRatio3x4() {
        aspectRatio = new Rational(3, 4);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((ActivityCameraBinding) binding).previewContainer.getLayoutParams();

        if (params == null) {
            params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0); // Default params for the view
            params.topToBottom = 2131231112;
            params.bottomToTop = 2131230874;
        }

        // A portrait shape: a width of 1080 gives a height of 1440.
        params.dimensionRatio = "h,3:4";

        ((ActivityCameraBinding) binding).previewContainer.setLayoutParams(params);

        ((ActivityCameraBinding) binding).ratio1x1Text.setTextColor(this.getColor(2131034171));
        ((ActivityCameraBinding) binding).ratio3x4Text.setTextColor(this.getColor(2131034227));
        ((ActivityCameraBinding) binding).ratio16x9Text.setTextColor(this.getColor(2131034171));

        if (this.imageCapture != null) {
            this.imageCapture.setCropAspectRatio(this.aspectRatio);
        }

        CaptureState.getInstance().aspectRatioType = CaptureState.AspectRatioType.RATIO_3X4;

        // Stores code 2. bindCamera has no explicit case for 2 and reaches this method through its
        // else branch.
        PrefsHelper.getInstance().putValue("selected_preview_ratio", 2);

    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and clears
     * activities above it. This screen then finishes, with a custom exit animation.
     */
    public final void navigateTo(Class<?> toActivity) {

        Intent intent = new Intent();

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, toActivity);
        startActivity(intent);
        finish();
        this.overridePendingTransition(R.anim.anim_none, R.anim.anim_top_to_bottom_out);

    }


    /**
     * Opens the system image picker limited to external images. The request code 16 is the one
     * onActivityResult checks for.
     */
    public void btn_choice_img_click(View v) {

        MobclickAgent.onEvent(this, "click_evaluation_album");


        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        startActivityForResult(intent, 16);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Other results and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 16 && result != null) {
            try {

                final ContentResolver resolver = this.getContentResolver();
                final Uri imageUri = result.getData();
                // Queries the picked image's file path and orientation columns. Only the
                // orientation is used below.
                final Cursor cursor = this.managedQuery(imageUri, new String[]{
                                MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION},
                        null, null, null);


                // Reads the first row only; without a row or an orientation column the image is
                // left unrotated.
                final int orientationIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

                // The orientation is read from the first row of the query result. For example, a
                // stored 90 rotates the bitmap a quarter turn clockwise.
                final int imageRotation = orientationIndex >= 0 && cursor.moveToFirst() ? cursor.getInt(orientationIndex) : 0;

                final Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, imageUri);

                final Matrix matrix = new Matrix();

                //Compute the scale
                if (bitmap.getWidth() > 3000 || bitmap.getHeight() > 3000) {
                    // This caps the longer side at 3000 pixels while keeping proportions. A
                    // 4000x3000 image gets scale 0.75 and becomes 3000x2250. A 3000x3000 image is
                    // left as is, because the test is strictly greater than.
                    final float scale = 3000.0f / Math.max(bitmap.getWidth(), bitmap.getHeight());

                    matrix.setScale(scale, scale);
                }

                // postRotate runs after the scale, so the image is shrunk first and then turned.
                // Using setRotate here would drop the scale.
                matrix.postRotate(imageRotation);

                bitmap.getWidth();
                bitmap.getHeight();

                // The filter flag smooths the result when it is scaled or rotated.
                final Bitmap bout = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                // A picked picture has no capture crop, so the shared ratio is cleared to
                // RATIO_NONE.
                CaptureState.getInstance().aspectRatioType = CaptureState.AspectRatioType.RATIO_NONE;
                CaptureState predictor = CaptureState.DetectionManagerHolder.INSTANCE;
                // Resources held by the shared holder are released before the new bitmap is
                // attached, so the next screen works on this image only.
                predictor.release();
                predictor.imageBitmap = bout;

                // selectPic tells the preview screen that the image came from the gallery. mode
                // and word are passed through so that it can route back the same way.
                final Intent intent = new Intent(this, PreviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mode", mode);
                intent.putExtra("selectPic", true);
                intent.putExtra(wordKey, word);
                startActivity(intent);
                finish();

            } catch (IOException e) {
                // A bitmap that fails to load is only logged, and the user stays on this screen.
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * The default back handling runs first. The mode comparison is case-insensitive, and unknown
     * or null modes get no extra action.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if ("task".equalsIgnoreCase(mode)) {
            navigateTo(TaskActivity.class);
        } else if ("home".equalsIgnoreCase(mode)) {
            navigateTo(MainActivity.class);
        } else if ("strong".equalsIgnoreCase(mode)) {
            finish();
        }

    }

    /**
     * Each case id is the one inflateBinding used to find the matching view, so a view's id must
     * stay in sync with both places.
     */
    @Override
    public void onClick(final View button) {
        final int id = button.getId();

        switch (id) {
            case 2131231104:

                this.applyRatio16x9();

                break;
            case 2131231106:

                this.applyRatio3x4();

                break;
            case 2131231105:

                this.applyRatio1x1();

                break;
            case 2131231114:

                MobclickAgent.onEvent(this, "click_evaluation_photograph");

                // Capture is ignored until bindCamera has created the use case.
                if (imageCapture == null) {
                    break;
                }

                // The callback runs on the main thread, and the captured image is handled there by
                // CameraCaptureCallback.
                imageCapture.takePicture(ContextCompat.getMainExecutor(this), new CameraCaptureCallback(this));

                break;
            case 2131231117:

                // This drives the torch, a continuous light, not flash during capture. Before the
                // camera is bound, only the flag and icon change.
                flashOn = !flashOn;

                Log.d(TAG, "iv_flash: " + flashOn);

                int image;
                if (flashOn) {
                    image = 2131492955;
                } else {
                    image = 2131492956;
                }
                ((ActivityCameraBinding) binding).flashButton.setImageResource(image);

                final boolean torchEnabled = flashOn;

                if (this.camera != null) {

                    camera.enableTorch(torchEnabled);
                }
                break;
            case 2131231113:

                // The back button follows the same mode-based navigation as the system back key.
                this.onBackPressed();

                break;
            case 2131231013:

                MobclickAgent.onEvent(this, "click_evaluation_examples");

                ((ActivityCameraBinding) this.binding).examplesPanel.setVisibility(View.VISIBLE);
                break;
            case 2131231011:

                ((ActivityCameraBinding) this.binding).examplesPanel.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera for other apps. This requires that the provider was set by the time
        // the activity is destroyed.
        this.cameraProvider.unbindAll();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview is hidden and screen wake is released while the screen is not in front.
        // onResume reverses each step.
        this.orientationListener.disable();
        ((ActivityCameraBinding) binding).previewView.setVisibility(View.GONE);


        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        MobclickAgent.onPageEnd("CameraActivity");

    }

    @Override
    public void onResume() {
        super.onResume();

        this.orientationListener.enable();
        ((ActivityCameraBinding) binding).previewView.setVisibility(View.VISIBLE);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        MobclickAgent.onPageStart("CameraActivity");
    }

    /**
     * Only ACTION_DOWN starts focus, so a drag does not refocus on every move. Any touch event,
     * down or not, dismisses the touch guide for good.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            autoFocus((int) event.getX(), (int) event.getY());
        }
        if (showGuide) {
            showGuide = false;
            ((ActivityCameraBinding) binding).touchGuide.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }


    /**
     * This relays orientation angles from its base class to the activity. Callbacks may arrive off
     * the main thread, so view changes are posted with runOnUiThread.
     */
    public class OrientationListener extends ModelDownloader {

        public OrientationListener(Context context, CameraInitTask cameraProviderListener) {
            super(context);
        }

        @Override
        public void onDegreesChanged(int orientation) {

            // The field is written before posting. The runnable reads it when it runs, so it acts
            // on the latest angle even if several callbacks queue up.
            CameraActivity.this.orientation = orientation;

            CameraActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Show the orientation tip below 157 degrees, hide it from 163 degrees on
                    if (((ActivityCameraBinding) CameraActivity.this.binding).orientationTip.getVisibility() == View.VISIBLE) {
                        // The 157 and 163 degree thresholds form a hysteresis band. At 160 degrees
                        // the tip keeps its current state, which stops it flickering near a single
                        // cut-off.
                        if (CameraActivity.this.orientation >= 163) {
                            ((ActivityCameraBinding) CameraActivity.this.binding).orientationTip.setVisibility(View.GONE);

                            // When the tip disappears, the touch guide comes back only if it has
                            // not been dismissed yet.
                            if (showGuide) {
                                ((ActivityCameraBinding) CameraActivity.this.binding).touchGuide.setVisibility(View.VISIBLE);

                            }
                        }
                    } else if (CameraActivity.this.orientation <= 157) {
                        ((ActivityCameraBinding) CameraActivity.this.binding).orientationTip.setVisibility(View.VISIBLE);
                        ((ActivityCameraBinding) CameraActivity.this.binding).touchGuide.setVisibility(View.GONE);
                    }

                }

            });

        }

        /**
         * Rotation values are ignored; only the degree callback above changes the UI.
         */
        @Override
        public void onOrientationChanged(int rotation) {
        }


    }
}
