/*
 * Scores one captured page of handwriting, then draws and saves the marks. On the thread that runs
 * the task, each OCR result's label and outline are matched to stored feature data, the native
 * scorer rates the source bitmap, and results with marks of 5 or less are removed in place from
 * the shared OCR list. Drawing is posted to the activity's handler: points are scaled to the
 * canvas bitmap, the fragment shows a rounded copy with outlines, per-character badges and an
 * overall badge, and the CaptureState singleton gets its own marked copy. Meanwhile marks are
 * written to the words database, and the daily finished count is written to preferences.
 */
package app.camera.callback;

import common.helper.AppHelper;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.syronix.keyscorelib.AWHandWriteNative;
import com.syronix.keyscorelib.util.KeyWordInfo;
import com.syronix.keyscorelib.util.WordFeatureData;
import com.syronix.practicewordlib.bean.OcrResultInfo;
import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.PreviewActivity;

import app.ui.binding.FrameFormBinding;
import app.ui.binding.LottieAnimationBinding;
import app.ocr.CaptureState;
import app.database.WordDao;
import app.database.WordFeatureDao;
import app.database.WordDatabase;
import app.util.AppUtils;
import app.model.draft.DraftItem;
import app.prefs.PrefsHelper;
import app.ui.fragment.EvaluationPreviewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Built from one DrawParams. run() does the scoring and the database writes on whatever thread
 * executes it and hands all drawing to the activity's handler.
 */
public class ScoreDrawTask implements Runnable {
    public final DrawParams params;

    public ScoreDrawTask(DrawParams params) {
        this.params = params;
    }

    @Override
    public void run() {
        EvaluationPreviewFragment resultFragment = params.activity.resultFragment;
        ArrayList<OcrResultInfo> ocrResults = params.ocrResults;

        // The result fragment must exist before any work starts; if it is missing, `throw null`
        // raises a NullPointerException.
        if (resultFragment == null) {
            throw null;
        }

        // Publishes the same list object, so the in-place filtering below is also visible through
        // the static field.
        EvaluationPreviewFragment.ocrResults = ocrResults;
        int size = ocrResults.size();

        Log.d(EvaluationPreviewFragment.TAG, "postOcrResultInfo len: " + size);

        WordFeatureData[] wordFeatureDataArray = new WordFeatureData[size];

        for (int i = 0; i < size; i++) {
            OcrResultInfo ocrResultInfo = ocrResults.get(i);
            List<Point> points = ocrResultInfo.getPoints();

            // Flattens the outline into x,y pairs; for example, points (1,2) and (3,4) become
            // [1,2,3,4].
            int[] attr = new int[points.size() * 2];

            for (int j = 0; j < points.size(); j++) {
                Point p = points.get(j);
                attr[j * 2] = p.x;
                attr[j * 2 + 1] = p.y;
            }

            // The lookup uses the trimmed label and the flattened points. Entry i stays aligned
            // with OCR result i.
            wordFeatureDataArray[i] = WordFeatureDao.getInstance()
                    .findWord(resultFragment.context, ocrResultInfo.getLabel().trim(), attr);
        }

        long currentTimeMillis = System.currentTimeMillis();
        Log.d(EvaluationPreviewFragment.TAG, "wordFeatureArray duration: " + (System.currentTimeMillis() - currentTimeMillis));
        Log.d(EvaluationPreviewFragment.TAG, "wordFeatureArray_size: " + size);

        // The filtering below treats scorer result i as belonging to OCR result i.
        KeyWordInfo[] handWriteResults = AWHandWriteNative.getInstance().AwHandWriteProcess(this.params.srcBitmap, wordFeatureDataArray);

        ArrayList<KeyWordInfo> keyWordInfoArrayList = new ArrayList();
        ArrayList<OcrResultInfo> newList = new ArrayList();

        // Keeps only scores whose mark is above 5 and adds the OCR entry at the same step, so both
        // lists share indices. A mark of 5 or less drops that character from both.
        for (int i = 0; i < handWriteResults.length; i++) {
            KeyWordInfo score = handWriteResults[i];

            if (score.mark > 5) {
                keyWordInfoArrayList.add(score);
                newList.add(ocrResults.get(i));
            }
        }

        KeyWordInfo[] keyWordInfos = new KeyWordInfo[keyWordInfoArrayList.size()];
        keyWordInfoArrayList.toArray(keyWordInfos);

        // Replaces the contents rather than the reference, so params, the fragment's static field
        // and the posted runnable all see the filtered list.
        ocrResults.clear();
        ocrResults.addAll(newList);

        // When no mark is above the cutoff, the canvas bitmap is released, and neither the UI nor
        // the database is touched.
        if (keyWordInfos.length == 0) {
            this.params.canvasBitmap.recycle();
            return;
        }

        // post returns at once, so the database writes after this call run on the current thread
        // alongside the posted drawing.
        this.params.activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // Maps each OCR point from source coordinates to canvas-bitmap coordinates,
                // changing the Point objects in place; for example, x 400 with scaleX 0.5 becomes
                // 200.
                Iterator<OcrResultInfo> it = ScoreDrawTask.this.params.ocrResults.iterator();
                while (it.hasNext()) {
                    OcrResultInfo next = it.next();
                    List<Point> points = next.getPoints();
                    for (int i = 0; i < points.size(); i++) {
                        points.get(i).x = (int) (points.get(i).x * ScoreDrawTask.this.params.scaleX);
                        points.get(i).y = (int) (points.get(i).y * ScoreDrawTask.this.params.scaleY);
                    }
                }

                DrawParams drawParams = ScoreDrawTask.this.params;
                EvaluationPreviewFragment evaluationFragment = drawParams.activity.resultFragment;
                Bitmap bitmap = drawParams.canvasBitmap;

                // Recycles the fragment's previous bitmap and stores a mutable ARGB copy of the
                // canvas bitmap, so the canvas bitmap itself can be recycled further down.
                Bitmap oldSource = evaluationFragment.sourceBitmap;
                if (oldSource != null) oldSource.recycle();

                evaluationFragment.sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                EvaluationPreviewFragment fragment = ScoreDrawTask.this.params.activity.resultFragment;
                KeyWordInfo[] fragmentInfos = keyWordInfos;
                ArrayList<OcrResultInfo> fragmentResults = ScoreDrawTask.this.params.ocrResults;

                if (fragment == null) throw null;

                // Fills the result panel only when there are scores and the fragment is still
                // attached to an activity.
                if (fragmentInfos != null && fragmentInfos.length != 0 && fragment.getActivity() != null) {
                    ((FrameFormBinding) fragment.binding).subtitle.setVisibility(View.GONE);
                    ((FrameFormBinding) fragment.binding).footer.setVisibility(View.VISIBLE);
                    ((FrameFormBinding) fragment.binding).container.setVisibility(View.VISIBLE);
                    fragment.keyWordInfos = fragmentInfos;

                    Bitmap scaledBitmap;
                    // The marks are drawn on a mutable RGB_565 copy, so the stored source bitmap
                    // stays unmarked.
                    Bitmap copy = fragment.sourceBitmap.copy(Bitmap.Config.RGB_565, true);

                    float dp = AppUtils.dpToPx(6);
                    int rgb = Color.rgb(255, 219, 0);
                    int borderWidth = AppUtils.dpToPx(1);

                    // Clips the copy into a rounded rectangle with a 6dp radius and draws a 1dp
                    // yellow border. If any exception is thrown, the plain square copy is used
                    // instead.
                    try {
                        Bitmap rounded = Bitmap.createBitmap(copy.getWidth(), copy.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(rounded);

                        Paint paint = new Paint();
                        paint.setShader(new BitmapShader(copy, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                        paint.setAntiAlias(true);

                        // Draw rounded rectangle with bitmap shader
                        canvas.drawRoundRect(new RectF(borderWidth / 2, borderWidth / 2, copy.getWidth() - borderWidth / 2, copy.getHeight() - borderWidth / 2), dp, dp, paint);

                        // Draw border
                        RectF rect = new RectF(borderWidth / 2, borderWidth / 2, copy.getWidth() - borderWidth / 2, copy.getHeight() - borderWidth / 2);
                        Paint borderPaint = new Paint();
                        borderPaint.setAntiAlias(true);
                        borderPaint.setColor(rgb);
                        borderPaint.setStyle(Paint.Style.STROKE);
                        borderPaint.setStrokeWidth(borderWidth);
                        canvas.drawRoundRect(rect, dp, dp, borderPaint);

                        scaledBitmap = rounded;
                    } catch (Exception e) {
                        scaledBitmap = copy;
                    }

                    // When the row has not been laid out yet and reports a width of zero, the
                    // screen size minus fixed margins is used.
                    int width = ((FrameFormBinding) fragment.binding).row.getWidth();
                    int height = ((FrameFormBinding) fragment.binding).row.getHeight();

                    if (width <= 0) {
                        Point displaySize = AppUtils.getScreenSize(fragment.getActivity());

                        width = displaySize.x - AppUtils.dpToPx(64);
                        height = displaySize.y - AppUtils.dpToPx(164);
                    }

                    // This height keeps the bitmap's aspect ratio at the chosen width; for
                    // example, a width of 1000 on an 800x600 bitmap gives 750.
                    int newHeight = (int) ((float) (width * scaledBitmap.getHeight()) / scaledBitmap.getWidth());

                    // From here on, height holds the top margin. An image taller than it is wide
                    // gets a fixed 16dp margin; otherwise the image is centered, so a height of
                    // 1200 with newHeight 750 gives a margin of 225.
                    if ((width * 1.0f) / newHeight < 1.0f) {
                        height = AppUtils.dpToPx(16);
                    } else {
                        height = (height - newHeight) / 2;
                    }

                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, newHeight);
                    params2.topMargin = height;
                    // Rule 10 is ALIGN_PARENT_TOP, and rule 14 with -1 (true) is
                    // CENTER_HORIZONTAL.
                    params2.addRule(10);
                    params2.addRule(14, -1);

                    ((FrameFormBinding) fragment.binding).rowIcon.setLayoutParams(params2);
                    ((FrameFormBinding) fragment.binding).rowIcon.setImageBitmap(scaledBitmap);
                    fragment.saved = false;

                    // The overall score comes from the first entry only.
                    int totalScore = fragmentInfos[0].totalScore;
                    Log.d(EvaluationPreviewFragment.TAG, "postDrawPointView: " + totalScore);
                    ((FrameFormBinding) fragment.binding).caption.setText(String.valueOf(totalScore) + " ");

                    // A score below 80 shows the bad badge, 90 or more shows the good badge, and
                    // 80 to 89 shows the great badge; for example, 85 gets great.
                    if (totalScore < 80) {
                        ((FrameFormBinding) fragment.binding).badge.setImageResource(R.mipmap.report_batch_bad);
                    } else if (totalScore >= 90) {
                        ((FrameFormBinding) fragment.binding).badge.setImageResource(R.mipmap.report_batch_good);
                    } else {
                        ((FrameFormBinding) fragment.binding).badge.setImageResource(R.mipmap.report_batch_great);
                    }

                    ((FrameFormBinding) fragment.binding).badge.setVisibility(View.VISIBLE);

                    // The per-character marks are drawn onto the same bitmap object that was just
                    // handed to the image view.
                    Canvas scoreCanvas = new Canvas(scaledBitmap);

                    // The paints are created once and cached on the fragment; flag 1 is
                    // Paint.ANTI_ALIAS_FLAG.
                    if (fragment.strokePaint == null) {
                        fragment.strokePaint = new Paint(1);
                        fragment.strokePaint.setStyle(Paint.Style.FILL);
                        fragment.strokePaint.setAlpha(20);
                    }

                    if (fragment.paint == null) {
                        fragment.paint = new Paint(1);
                        fragment.paint.setStrokeWidth(1.1f);
                        fragment.paint.setStyle(Paint.Style.STROKE);
                    }

                    if (fragment.textPaint == null) {
                        fragment.textPaint = new TextPaint();
                        fragment.textPaint.setColor(fragment.context.getResources().getColor(R.color.bg_game_blue));
                        fragment.textPaint.setTextSize(AppHelper.dpToPx(fragment.getActivity(), 4.0f));
                    }

                    Paint.FontMetrics fontMetrics = fragment.textPaint.getFontMetrics();
                    Math.abs(fontMetrics.bottom - fontMetrics.top);
                    fragment.textPaint.clearShadowLayer();

                    int length = fragmentInfos.length;
                    // Outline inset of 1.1dp, applied only to the first drawn label; after each
                    // drawn label it is replaced, as the later comment notes.
                    int dim = AppHelper.dpToPx(fragment.getActivity(), 1.1f);

                    Log.d(EvaluationPreviewFragment.TAG, "diff：" + dim);

                    for (int index = 0; index < fragmentResults.size(); index++) {
                        OcrResultInfo ocrResultInfo = fragmentResults.get(index);
                        String label = ocrResultInfo.getLabel();

                        Log.d(EvaluationPreviewFragment.TAG, "getLabel: " + ocrResultInfo.getLabel() + " | " + ocrResultInfo.getConfidence());

                        // A label of × is skipped but still uses up its index, which keeps the
                        // results and the scores aligned.
                        if ("×".equalsIgnoreCase(label)) {
                            Log.d(EvaluationPreviewFragment.TAG, " ---×--- ");
                        } else {
                            KeyWordInfo keyWordInfo = fragmentInfos[index];
                            int mark = keyWordInfo.mark;

                            // A mark of 80 or more uses the theme color, and a lower mark uses the
                            // other color, for both the outline and the badge fill.
                            if (mark >= 80) {
                                fragment.paint.setColor(fragment.context.getResources().getColor(R.color.hw_theme));
                                fragment.strokePaint.setColor(fragment.context.getResources().getColor(R.color.hw_theme));
                            } else {
                                fragment.paint.setColor(fragment.context.getResources().getColor(R.color.mb));
                                fragment.strokePaint.setColor(fragment.context.getResources().getColor(R.color.mb));
                            }

                            // Points 0 and 2 are taken as opposite corners. For example, left 100,
                            // top 50, right 200 and bottom 130 give halfWidth 50, halfHeight 40
                            // and center (150, 90).
                            List<Point> corners = ocrResultInfo.getPoints();
                            int left = corners.get(0).x;
                            int top = corners.get(0).y;
                            int right = corners.get(2).x;
                            int bottom = corners.get(2).y;

                            float halfWidth = Math.abs(right - left) * 0.5f;
                            float halfHeight = Math.abs(bottom - top) * 0.5f;

                            float centerX = (left + right) * 0.5f;
                            float centerY = (top + bottom) * 0.5f;

                            // The outline thickness grows with the box: a halfWidth of 50 gives
                            // 2.75.
                            fragment.paint.setStrokeWidth(1.1f * halfWidth / 20.0f);

                            // The outline is inset by dim on each side. The center is cut to an
                            // int before the half sizes are added.
                            scoreCanvas.drawRoundRect((int) centerX - halfWidth + dim, (int) centerY - halfHeight + dim, (int) centerX + halfWidth - dim, (int) centerY + halfHeight - dim, 3.0f, 3.0f, fragment.paint);

                            fragment.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                            // dim now holds the badge padding and is also the outline inset of the next label
                            dim = (int) (halfWidth / 6.0f);

                            // The score badge sits in the box's upper-right quarter. With
                            // halfWidth 50, dim becomes 8, giving left 158, right 192, top 58 and
                            // bottom 82.
                            int badgeLeft = (int) (centerX + dim);
                            int badgeRight = (int) (centerX + halfWidth - dim);
                            int badgeBottom = (int) (centerY - dim);

                            float badgeWidth = badgeRight - badgeLeft;

                            scoreCanvas.drawRoundRect(badgeLeft, (int) (centerY - halfHeight + dim), badgeRight, badgeBottom, 3.0f, 3.0f, fragment.strokePaint);

                            if (index < length) {
                                // The text size is 80% of the badge width, 27.2 for a badge 34
                                // pixels wide. In that example the text starts at x 162 with its
                                // baseline at 74.
                                fragment.textPaint.setTextSize(0.8f * badgeWidth);
                                scoreCanvas.drawText("" + mark, badgeLeft + (dim / 2), badgeBottom - dim, fragment.textPaint);
                            }
                        }
                    }
                }

                // The capture copy is taken from the canvas bitmap, which has no marks on it. The
                // canvas bitmap is then recycled, because the fragment's copy and this one no
                // longer depend on it.
                Bitmap resultCopy = ScoreDrawTask.this.params.canvasBitmap.copy(Bitmap.Config.RGB_565, true);
                ScoreDrawTask.this.params.canvasBitmap.recycle();

                CaptureState captureState = CaptureState.getInstance();
                KeyWordInfo[] captureInfos = keyWordInfos;
                ArrayList<OcrResultInfo> captureResults = ScoreDrawTask.this.params.ocrResults;
                // The singleton keeps only the latest result bitmap, and the previous one is
                // recycled before it is replaced.
                Bitmap currentCaptureBitmap = captureState.resultBitmap;

                if (currentCaptureBitmap != null) {
                    currentCaptureBitmap.recycle();
                    captureState.resultBitmap = null;
                }

                captureState.resultBitmap = resultCopy;

                Canvas captureCanvas = new Canvas(resultCopy);

                if (captureState.fillPaint == null) {
                    captureState.fillPaint = new Paint(1);
                    captureState.fillPaint.setStyle(Paint.Style.FILL);
                    captureState.fillPaint.setAlpha(20);
                }

                if (captureState.strokePaint == null) {
                    captureState.strokePaint = new Paint(1);
                    captureState.strokePaint.setStrokeWidth(1.1f);
                    captureState.strokePaint.setStyle(Paint.Style.STROKE);
                }

                if (captureState.textPaint == null) {
                    captureState.textPaint = new TextPaint();
                    captureState.textPaint.setColor(WritingApp.instance.getResources().getColor(R.color.bg_game_blue));
                    captureState.textPaint.setTextSize(AppHelper.dpToPx(WritingApp.instance, 4.0f));
                }

                Paint.FontMetrics captureMetrics = captureState.textPaint.getFontMetrics();
                Math.abs(captureMetrics.bottom - captureMetrics.top);
                captureState.textPaint.clearShadowLayer();

                int captureLength = captureInfos.length;
                // Uses the same inset scheme as the fragment pass: captureDim starts at 1.1dp and
                // is replaced after each drawn label.
                int captureDim = AppHelper.dpToPx(WritingApp.instance, 1.1f);

                Log.d("b", "diff:" + captureDim);

                // Unlike the fragment pass, this loop draws outlines and badges only for marks of
                // 80 or more; lower-scored characters stay unmarked on the capture image.
                for (int index = 0; index < captureResults.size(); index++) {
                    OcrResultInfo ocrResultInfo = captureResults.get(index);
                    String label = ocrResultInfo.getLabel();

                    Log.d("b", "getLabel:" + ocrResultInfo.getLabel() + "|" + ocrResultInfo.getConfidence());

                    if ("×".equalsIgnoreCase(label)) {
                        Log.d("b", " ---×--- ");
                    } else {
                        KeyWordInfo keyWordInfo = captureInfos[index];
                        int mark = keyWordInfo.mark;

                        if (mark >= 80) {
                            captureState.strokePaint.setColor(WritingApp.instance.getResources().getColor(R.color.hw_theme));
                            captureState.fillPaint.setColor(WritingApp.instance.getResources().getColor(R.color.hw_theme));

                            // Same geometry as the fragment pass, with corners 0 and 2 as opposite
                            // ends of the box.
                            List<Point> corners = ocrResultInfo.getPoints();
                            int left = corners.get(0).x;
                            int top = corners.get(0).y;
                            int right = corners.get(2).x;
                            int bottom = corners.get(2).y;

                            float halfWidth = Math.abs(right - left) * 0.5f;
                            float halfHeight = Math.abs(bottom - top) * 0.5f;

                            float centerX = (left + right) * 0.5f;
                            float centerY = (top + bottom) * 0.5f;

                            captureState.strokePaint.setStrokeWidth(1.1f * halfWidth / 20.0f);

                            captureCanvas.drawRoundRect((int) centerX - halfWidth + captureDim, (int) centerY - halfHeight + captureDim, (int) centerX + halfWidth - captureDim, (int) centerY + halfHeight - captureDim, 3.0f, 3.0f, captureState.strokePaint);

                            captureState.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                            // captureDim now holds the badge padding and is also the outline inset of the next label
                            captureDim = (int) (halfWidth / 6.0f);

                            int badgeLeft = (int) (centerX + captureDim);
                            int badgeRight = (int) (centerX + halfWidth - captureDim);
                            int badgeBottom = (int) (centerY - captureDim);

                            float badgeWidth = badgeRight - badgeLeft;

                            captureCanvas.drawRoundRect(badgeLeft, (int) (centerY - halfHeight + captureDim), badgeRight, badgeBottom, 3.0f, 3.0f, captureState.fillPaint);

                            if (index < captureLength) {
                                captureState.textPaint.setTextSize(badgeWidth * 0.8f);
                                captureCanvas.drawText("" + mark, badgeLeft + (captureDim / 2), badgeBottom - captureDim, captureState.textPaint);
                            }
                        }
                    }
                }

                // A total of 90 or more fills the activity header with the user's nickname, avatar
                // and score. A base64 avatar takes precedence over an avatar address.
                int totalScore = keyWordInfos[0].totalScore;

                if (totalScore >= 90) {
                    User currentUser = AppHelper.currentUser;

                    if (currentUser != null) {
                        if (!TextUtils.isEmpty(currentUser.getNickName())) {
                            ((LottieAnimationBinding) ScoreDrawTask.this.params.activity.binding).header.name.setText(currentUser.getNickName());
                        }

                        if (!TextUtils.isEmpty(currentUser.getUserHeadStr())) {
                            AppUtils.loadBase64Into(((LottieAnimationBinding) ScoreDrawTask.this.params.activity.binding).header.avatar, currentUser.getUserHeadStr());
                        } else if (!TextUtils.isEmpty(currentUser.getUserHeadAddr())) {
                            AppUtils.loadUrlInto(((LottieAnimationBinding) ScoreDrawTask.this.params.activity.binding).header.avatar, currentUser.getUserHeadAddr());
                        }
                    }

                    ((LottieAnimationBinding) ScoreDrawTask.this.params.activity.binding).header.description.setText(String.valueOf(totalScore));
                }
            }
        });

        // The previous best score for the word being practiced. It stays 0 when there is no word,
        // when the stored score is "无", or when the text does not parse as an integer.
        int bestScore = 0;

        try {
            if (this.params.activity.word != null && (!this.params.activity.word.practiceScore.equals("无"))) {
                bestScore = Integer.parseInt(this.params.activity.word.practiceScore);
            }
        } catch (Exception unused) {
        }

        // The index is read and incremented here only for logging.
        int wordIndex = PrefsHelper.getInstance().getValue("sxs_cur_word_index", 0).intValue() + 1;
        Log.d(PreviewActivity.TAG, "wordIndex: " + wordIndex);

        // Holds the lowest mark seen in this pass for each label other than the current word.
        HashMap hashMap = new HashMap();

        for (int x = 0; x < this.params.ocrResults.size(); x++) {
            String trim = ((OcrResultInfo) this.params.ocrResults.get(x)).getLabel().trim();

            Log.d(PreviewActivity.TAG, "i: " + x + " label: " + trim);

            // Labels other than the current word, or every label when there is no current word,
            // take the first branch. The current word's label takes the second.
            if (this.params.activity.word == null || !this.params.activity.word.wordName.equalsIgnoreCase(trim)) {
                DraftItem draftItem = new DraftItem();
                draftItem.wordName = trim;

                // A repeated label rewrites its row only when the new mark is lower, so the row
                // ends with the lowest mark of the pass. For example, A scored 85 then 70 writes
                // 85 and then 70, while 70 then 85 writes only 70.
                if (hashMap.containsKey(trim)) {
                    int recordedMark = ((Integer) hashMap.get(trim)).intValue();

                    if (keyWordInfos[x].mark < recordedMark) {
                        hashMap.put(trim, Integer.valueOf(keyWordInfos[x].mark));
                        draftItem.practiceScore = keyWordInfos[x].mark + "";
                        draftItem.setFlag(keyWordInfos[x].mark < 80, 1);

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("practice_score", draftItem.practiceScore);
                        contentValues.put("practice_time", draftItem.practiceTime);
                        contentValues.put("reserve1", Integer.valueOf(draftItem.flags));

                        // Each write opens its own handle on the "words" database, updates the
                        // rows that match word_name, and closes the helper.
                        WordDatabase wordDatabase = new WordDatabase(WritingApp.instance, "words");
                        wordDatabase.update(contentValues, "word_name=?", new String[]{draftItem.wordName});
                        wordDatabase.dbHelper.close();
                    }
                } else {
                    // The first occurrence of a label in this pass writes its mark
                    // unconditionally.
                    hashMap.put(trim, Integer.valueOf(keyWordInfos[x].mark));
                    draftItem.practiceScore = keyWordInfos[x].mark + "";
                    draftItem.setFlag(keyWordInfos[x].mark < 80, 1);

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("practice_score", draftItem.practiceScore);
                    contentValues.put("practice_time", draftItem.practiceTime);
                    contentValues.put("reserve1", Integer.valueOf(draftItem.flags));

                    WordDatabase wordDatabase = new WordDatabase(WritingApp.instance, "words");
                    wordDatabase.update(contentValues, "word_name=?", new String[]{draftItem.wordName});
                    wordDatabase.dbHelper.close();
                }
            } else {
                KeyWordInfo keyWordInfo = keyWordInfos[x];
                int mark = keyWordInfo.mark;

                // The current word's score only goes up: a mark must beat bestScore, and bestScore
                // is then raised, so a later duplicate needs a still higher mark.
                if (mark > bestScore) {
                    List<DraftItem> wordsToPractice = WordDao.SingletonHolder.instance.getWordsToPractice();

                    // The daily finished count goes up only when the word is in the practice list
                    // and had no score yet. Because practiceScore is overwritten just below, this
                    // happens at most once per run.
                    if (wordsToPractice != null && wordsToPractice.contains(this.params.activity.word) && this.params.activity.word.practiceScore.equals("无")) {
                        int finishedCount = PrefsHelper.getInstance().getValue("sxs_oneday_word_finish_num", 0).intValue();

                        PrefsHelper.getInstance().putValue("sxs_oneday_word_finish_num", finishedCount + 1);
                    }

                    this.params.activity.word.practiceScore = mark + "";
                    this.params.activity.word.practiceDone = 1;
                    this.params.activity.word.setFlag(mark < 80, 1);

                    Log.d(PreviewActivity.TAG, " score: " + keyWordInfo.mark);
                    DraftItem practicedWord = this.params.activity.word;

                    // Unlike the updates for other labels, this one also writes practice_done,
                    // which was set to 1 above.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("practice_score", practicedWord.practiceScore);
                    contentValues.put("practice_time", practicedWord.practiceTime);
                    contentValues.put("reserve1", Integer.valueOf(practicedWord.flags));
                    contentValues.put("practice_done", Integer.valueOf(practicedWord.practiceDone));

                    WordDatabase wordDatabase = new WordDatabase(WritingApp.instance, "words");
                    wordDatabase.update(contentValues, "word_name=?", new String[]{practicedWord.wordName});
                    wordDatabase.dbHelper.close();

                    bestScore = mark;
                }
            }
        }

        hashMap.clear();
    }
}
