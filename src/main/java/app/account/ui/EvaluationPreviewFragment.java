/*
 * Builds the result screen for an evaluated written character: it shows a preview bitmap and an
 * overall mark, turns five category scores into rows of five images, writes feedback text and
 * plays matching audio clips in sequence. The host must set mKeyInfo, previewBitmap and, if used,
 * listener before the view is built. setListeners creates the player list, and initView then fills
 * the views and picks the feedback. It posts startPlayback, which chains one MediaPlayer per clip.
 * The voice buttons toggle pause and resume through isPlaying and pauseIndex, and onPause releases
 * every player.
 */
package app.account.ui;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.airbnb.lottie.LottieAnimationView;
import com.syronix.keyscorelib.util.KeyWordInfo;
import com.umeng.analytics.MobclickAgent;

import app.R;
import app.account.preview.PreviewListenerImpl;
import app.ui.base.BaseFragment;
import app.ui.binding.ResultViewBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Receives clicks for the back button and all three voice controls, so onClick tells them apart by
 * view id.
 */
public class EvaluationPreviewFragment extends BaseFragment<ResultViewBinding> implements View.OnClickListener {

    public static final String TAG = EvaluationPreviewFragment.class.getSimpleName();

    /**
     * One player per non-zero audio id in resultResIds, linked so each starts the next; rebuilt by
     * startPlayback and emptied by onPause.
     */
    public List<MediaPlayer> mediaPlayers;
    /**
     * True from the moment the first player is started until the chain completes, is paused, or
     * the fragment pauses.
     */
    public boolean isPlaying = false;
    /**
     * Set once startPlayback has created players; the voice buttons do nothing until it is true,
     * and updatePlayControls shows the idle state while it is false.
     */
    public boolean prepared;
    /**
     * Index in mediaPlayers of the player paused by a voice click, or -1 when nothing is paused
     * and the next click must restart from the first clip.
     */
    public int pauseIndex = -1;
    /**
     * Source of every score and info code read in initView; it must be set before the view is
     * created, because initView reads it with no null check.
     */
    public KeyWordInfo mKeyInfo;
    /**
     * Raw audio resource ids in playback order; a 0 entry stands for a category with no clip and
     * is skipped when players are created.
     */
    public List<Integer> resultResIds;
    /**
     * Each category has a text and audio pair filled in initView from its info code; the text is
     * set to an empty string when the code is 0, and the audio id then keeps its default of 0.
     */
    public String centerText;
    public int centerAudioRes;
    public String rateText;
    public int rateAudioRes;
    public String areaText;
    public int areaAudioRes;
    public String posText;
    public int posAudioRes;
    public String conFText;
    public int conFAudioRes;
    /**
     * Shown as-is in the preview image view; it must be assigned before initView runs.
     */
    public Bitmap previewBitmap;
    /**
     * Only the back button reads this, and it expects a PreviewListenerImpl instance.
     */
    public PreviewListener listener;

    /**
     * Declares no methods; it serves only as the declared type of listener, which onClick
     * downcasts.
     */
    public interface PreviewListener {
    }

    @Override
    public ResultViewBinding inflateBinding(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean b) {
        // The root is created unattached; it is added to viewGroup only when the third argument
        // asks for it, and is later cast to ConstraintLayout for the binding.
        View root = layoutInflater.inflate(2131427419, viewGroup, false);
        if (b) {
            viewGroup.addView(root);
        }
        // 逐个查找必需的子视图，缺少任何一个都会抛出异常
        int id;
        // Each lookup stores its id in id before searching, so breaking out of the labelled block
        // leaves id naming the first view that could not be found.
        missingId:
        {
            id = 2131230790;
            RelativeLayout adviceLayout = root.findViewById(id);
            if (adviceLayout == null) break missingId;
            id = 2131230791;
            TextView tvResult = root.findViewById(id);
            if (tvResult == null) break missingId;
            id = 2131230792;
            TextView tvResultTitle = root.findViewById(id);
            if (tvResultTitle == null) break missingId;
            id = 2131230823;
            ImageView ivArea1 = root.findViewById(id);
            if (ivArea1 == null) break missingId;
            id = 2131230824;
            ImageView ivArea2 = root.findViewById(id);
            if (ivArea2 == null) break missingId;
            id = 2131230825;
            ImageView ivArea3 = root.findViewById(id);
            if (ivArea3 == null) break missingId;
            id = 2131230826;
            ImageView ivArea4 = root.findViewById(id);
            if (ivArea4 == null) break missingId;
            id = 2131230827;
            ImageView ivArea5 = root.findViewById(id);
            if (ivArea5 == null) break missingId;
            id = 2131230828;
            TextView tvArea = root.findViewById(id);
            if (tvArea == null) break missingId;
            id = 2131230885;
            ImageView ivCenter1 = root.findViewById(id);
            if (ivCenter1 == null) break missingId;
            id = 2131230886;
            ImageView ivCenter2 = root.findViewById(id);
            if (ivCenter2 == null) break missingId;
            id = 2131230887;
            ImageView ivCenter3 = root.findViewById(id);
            if (ivCenter3 == null) break missingId;
            id = 2131230888;
            ImageView ivCenter4 = root.findViewById(id);
            if (ivCenter4 == null) break missingId;
            id = 2131230889;
            ImageView ivCenter5 = root.findViewById(id);
            if (ivCenter5 == null) break missingId;
            id = 2131230890;
            TextView tvCenter = root.findViewById(id);
            if (tvCenter == null) break missingId;
            id = 2131230917;
            ImageView ivConF1 = root.findViewById(id);
            if (ivConF1 == null) break missingId;
            id = 2131230918;
            ImageView ivConF2 = root.findViewById(id);
            if (ivConF2 == null) break missingId;
            id = 2131230919;
            ImageView ivConF3 = root.findViewById(id);
            if (ivConF3 == null) break missingId;
            id = 2131230920;
            ImageView ivConF4 = root.findViewById(id);
            if (ivConF4 == null) break missingId;
            id = 2131230921;
            ImageView ivConF5 = root.findViewById(id);
            if (ivConF5 == null) break missingId;
            id = 2131230922;
            TextView tvConF = root.findViewById(id);
            if (tvConF == null) break missingId;
            id = 2131231055;
            Guideline guidelineStart = root.findViewById(id);
            if (guidelineStart == null) break missingId;
            id = 2131231056;
            Guideline guidelineCenter = root.findViewById(id);
            if (guidelineCenter == null) break missingId;
            id = 2131231057;
            Guideline guidelineEnd = root.findViewById(id);
            if (guidelineEnd == null) break missingId;
            id = R.id.iv_back_preview;
            ImageView ivBackPreview = root.findViewById(id);
            if (ivBackPreview == null) break missingId;
            id = 2131231150;
            TextView tvHint = root.findViewById(id);
            if (tvHint == null) break missingId;
            id = 2131231174;
            RelativeLayout infoLayout = root.findViewById(id);
            if (infoLayout == null) break missingId;
            id = 2131231284;
            ImageView ivPos1 = root.findViewById(id);
            if (ivPos1 == null) break missingId;
            id = 2131231285;
            ImageView ivPos2 = root.findViewById(id);
            if (ivPos2 == null) break missingId;
            id = 2131231286;
            ImageView ivPos3 = root.findViewById(id);
            if (ivPos3 == null) break missingId;
            id = 2131231287;
            ImageView ivPos4 = root.findViewById(id);
            if (ivPos4 == null) break missingId;
            id = 2131231288;
            ImageView ivPos5 = root.findViewById(id);
            if (ivPos5 == null) break missingId;
            id = 2131231289;
            TextView tvPos = root.findViewById(id);
            if (tvPos == null) break missingId;
            id = 2131231307;
            ImageView ivRate1 = root.findViewById(id);
            if (ivRate1 == null) break missingId;
            id = 2131231308;
            ImageView ivRate2 = root.findViewById(id);
            if (ivRate2 == null) break missingId;
            id = 2131231309;
            ImageView ivRate3 = root.findViewById(id);
            if (ivRate3 == null) break missingId;
            id = 2131231310;
            ImageView ivRate4 = root.findViewById(id);
            if (ivRate4 == null) break missingId;
            id = 2131231311;
            ImageView ivRate5 = root.findViewById(id);
            if (ivRate5 == null) break missingId;
            id = 2131231312;
            TextView tvRate = root.findViewById(id);
            if (tvRate == null) break missingId;
            id = 2131231340;
            TextView tvMark = root.findViewById(id);
            if (tvMark == null) break missingId;
            id = 2131231387;
            ImageView ivPreview = root.findViewById(id);
            if (ivPreview == null) break missingId;
            id = 2131231505;
            RelativeLayout voiceLayout = root.findViewById(id);
            if (voiceLayout == null) break missingId;
            id = 2131231583;
            ImageView ivVoice = root.findViewById(id);
            if (ivVoice == null) break missingId;
            id = 2131231584;
            ImageView ivVoiceIdle = root.findViewById(id);
            if (ivVoiceIdle == null) break missingId;
            id = 2131231585;
            LottieAnimationView lvVoicePlaying = root.findViewById(id);
            if (lvVoicePlaying == null) break missingId;
            // Reached only when every lookup succeeded; the argument order must match the
            // ResultViewBinding constructor exactly.
            return new ResultViewBinding((ConstraintLayout) root,
                    adviceLayout, tvResult, tvResultTitle,
                    ivArea1, ivArea2, ivArea3, ivArea4, ivArea5, tvArea,
                    ivCenter1, ivCenter2, ivCenter3, ivCenter4, ivCenter5, tvCenter,
                    ivConF1, ivConF2, ivConF3, ivConF4, ivConF5, tvConF,
                    guidelineStart, guidelineCenter, guidelineEnd,
                    ivBackPreview, tvHint, infoLayout,
                    ivPos1, ivPos2, ivPos3, ivPos4, ivPos5, tvPos,
                    ivRate1, ivRate2, ivRate3, ivRate4, ivRate5, tvRate,
                    tvMark, ivPreview, voiceLayout,
                    ivVoice, ivVoiceIdle, lvVoicePlaying);
        }
        // The exception names the resource of the last id tried, which is the view that was
        // missing.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    @Override
    public void setListeners() {
        binding.ivBackPreview.setOnClickListener(this);
        binding.ivVoice.setOnClickListener(this);
        binding.ivVoiceIdle.setOnClickListener(this);
        binding.lvVoicePlaying.setOnClickListener(this);
        // mediaPlayers is created here, so this must run before startPlayback or onPause, which both
        // iterate it.
        mediaPlayers = new ArrayList<>();
        // Resets playback state so a recreated view starts with nothing prepared and nothing
        // paused.
        prepared = false;
        pauseIndex = -1;
    }

    /**
     * Fills every view from mKeyInfo, chooses feedback text and audio ids from the lowest scores,
     * and then schedules playback.
     */
    @Override
    public void initView(View view) {
        Log.d(TAG, " onCreateView ");
        binding.ivPreview.setImageBitmap(previewBitmap);
        // Appending an empty string turns the numeric mark into text, so setText gets a
        // CharSequence and not a resource id.
        binding.tvMark.setText(mKeyInfo.mark + "");
        Log.d(TAG, "mKeyInfo.rateMark: " + mKeyInfo.rateMark + " centerMark: " + mKeyInfo.centerMark
                + " areaMark: " + mKeyInfo.posMark + " areaMark: " + mKeyInfo.areaMark + " conFMark: " + mKeyInfo.conFMark);
        // Each score maps to how many of its five image views get the first image resource, with
        // the rest getting the second: up to 60 gives 1, up to 70 gives 2, up to 80 gives 3, up to
        // 90 gives 4, and anything above 90 gives 5. For example, a rateMark of 75 fails the first
        // two tests and passes the third, so the first three rate views get the first image.
        if (mKeyInfo.rateMark <= 60) {
            binding.ivRate1.setImageResource(2131492927);
            binding.ivRate2.setImageResource(2131492985);
            binding.ivRate3.setImageResource(2131492985);
            binding.ivRate4.setImageResource(2131492985);
            binding.ivRate5.setImageResource(2131492985);
        } else if (mKeyInfo.rateMark <= 70) {
            binding.ivRate1.setImageResource(2131492927);
            binding.ivRate2.setImageResource(2131492927);
            binding.ivRate3.setImageResource(2131492985);
            binding.ivRate4.setImageResource(2131492985);
            binding.ivRate5.setImageResource(2131492985);
        } else if (mKeyInfo.rateMark <= 80) {
            binding.ivRate1.setImageResource(2131492927);
            binding.ivRate2.setImageResource(2131492927);
            binding.ivRate3.setImageResource(2131492927);
            binding.ivRate4.setImageResource(2131492985);
            binding.ivRate5.setImageResource(2131492985);
        } else if (mKeyInfo.rateMark <= 90) {
            binding.ivRate1.setImageResource(2131492927);
            binding.ivRate2.setImageResource(2131492927);
            binding.ivRate3.setImageResource(2131492927);
            binding.ivRate4.setImageResource(2131492927);
            binding.ivRate5.setImageResource(2131492985);
        } else {
            binding.ivRate1.setImageResource(2131492927);
            binding.ivRate2.setImageResource(2131492927);
            binding.ivRate3.setImageResource(2131492927);
            binding.ivRate4.setImageResource(2131492927);
            binding.ivRate5.setImageResource(2131492927);
        }
        // Same five bands as the rate row, applied to the center images.
        if (mKeyInfo.centerMark <= 60) {
            binding.ivCenter1.setImageResource(2131492927);
            binding.ivCenter2.setImageResource(2131492985);
            binding.ivCenter3.setImageResource(2131492985);
            binding.ivCenter4.setImageResource(2131492985);
            binding.ivCenter5.setImageResource(2131492985);
        } else if (mKeyInfo.centerMark <= 70) {
            binding.ivCenter1.setImageResource(2131492927);
            binding.ivCenter2.setImageResource(2131492927);
            binding.ivCenter3.setImageResource(2131492985);
            binding.ivCenter4.setImageResource(2131492985);
            binding.ivCenter5.setImageResource(2131492985);
        } else if (mKeyInfo.centerMark <= 80) {
            binding.ivCenter1.setImageResource(2131492927);
            binding.ivCenter2.setImageResource(2131492927);
            binding.ivCenter3.setImageResource(2131492927);
            binding.ivCenter4.setImageResource(2131492985);
            binding.ivCenter5.setImageResource(2131492985);
        } else if (mKeyInfo.centerMark <= 90) {
            binding.ivCenter1.setImageResource(2131492927);
            binding.ivCenter2.setImageResource(2131492927);
            binding.ivCenter3.setImageResource(2131492927);
            binding.ivCenter4.setImageResource(2131492927);
            binding.ivCenter5.setImageResource(2131492985);
        } else {
            binding.ivCenter1.setImageResource(2131492927);
            binding.ivCenter2.setImageResource(2131492927);
            binding.ivCenter3.setImageResource(2131492927);
            binding.ivCenter4.setImageResource(2131492927);
            binding.ivCenter5.setImageResource(2131492927);
        }
        // Same five bands, applied to the pos row.
        if (mKeyInfo.posMark <= 60) {
            binding.ivPos1.setImageResource(2131492927);
            binding.ivPos2.setImageResource(2131492985);
            binding.ivPos3.setImageResource(2131492985);
            binding.ivPos4.setImageResource(2131492985);
            binding.ivPos5.setImageResource(2131492985);
        } else if (mKeyInfo.posMark <= 70) {
            binding.ivPos1.setImageResource(2131492927);
            binding.ivPos2.setImageResource(2131492927);
            binding.ivPos3.setImageResource(2131492985);
            binding.ivPos4.setImageResource(2131492985);
            binding.ivPos5.setImageResource(2131492985);
        } else if (mKeyInfo.posMark <= 80) {
            binding.ivPos1.setImageResource(2131492927);
            binding.ivPos2.setImageResource(2131492927);
            binding.ivPos3.setImageResource(2131492927);
            binding.ivPos4.setImageResource(2131492985);
            binding.ivPos5.setImageResource(2131492985);
        } else if (mKeyInfo.posMark <= 90) {
            binding.ivPos1.setImageResource(2131492927);
            binding.ivPos2.setImageResource(2131492927);
            binding.ivPos3.setImageResource(2131492927);
            binding.ivPos4.setImageResource(2131492927);
            binding.ivPos5.setImageResource(2131492985);
        } else {
            binding.ivPos1.setImageResource(2131492927);
            binding.ivPos2.setImageResource(2131492927);
            binding.ivPos3.setImageResource(2131492927);
            binding.ivPos4.setImageResource(2131492927);
            binding.ivPos5.setImageResource(2131492927);
        }
        // Same five bands, applied to the area row.
        if (mKeyInfo.areaMark <= 60) {
            binding.ivArea1.setImageResource(2131492927);
            binding.ivArea2.setImageResource(2131492985);
            binding.ivArea3.setImageResource(2131492985);
            binding.ivArea4.setImageResource(2131492985);
            binding.ivArea5.setImageResource(2131492985);
        } else if (mKeyInfo.areaMark <= 70) {
            binding.ivArea1.setImageResource(2131492927);
            binding.ivArea2.setImageResource(2131492927);
            binding.ivArea3.setImageResource(2131492985);
            binding.ivArea4.setImageResource(2131492985);
            binding.ivArea5.setImageResource(2131492985);
        } else if (mKeyInfo.areaMark <= 80) {
            binding.ivArea1.setImageResource(2131492927);
            binding.ivArea2.setImageResource(2131492927);
            binding.ivArea3.setImageResource(2131492927);
            binding.ivArea4.setImageResource(2131492985);
            binding.ivArea5.setImageResource(2131492985);
        } else if (mKeyInfo.areaMark <= 90) {
            binding.ivArea1.setImageResource(2131492927);
            binding.ivArea2.setImageResource(2131492927);
            binding.ivArea3.setImageResource(2131492927);
            binding.ivArea4.setImageResource(2131492927);
            binding.ivArea5.setImageResource(2131492985);
        } else {
            binding.ivArea1.setImageResource(2131492927);
            binding.ivArea2.setImageResource(2131492927);
            binding.ivArea3.setImageResource(2131492927);
            binding.ivArea4.setImageResource(2131492927);
            binding.ivArea5.setImageResource(2131492927);
        }
        // Same five bands, applied to the conF row.
        if (mKeyInfo.conFMark <= 60) {
            binding.ivConF1.setImageResource(2131492927);
            binding.ivConF2.setImageResource(2131492985);
            binding.ivConF3.setImageResource(2131492985);
            binding.ivConF4.setImageResource(2131492985);
            binding.ivConF5.setImageResource(2131492985);
        } else if (mKeyInfo.conFMark <= 70) {
            binding.ivConF1.setImageResource(2131492927);
            binding.ivConF2.setImageResource(2131492927);
            binding.ivConF3.setImageResource(2131492985);
            binding.ivConF4.setImageResource(2131492985);
            binding.ivConF5.setImageResource(2131492985);
        } else if (mKeyInfo.conFMark <= 80) {
            binding.ivConF1.setImageResource(2131492927);
            binding.ivConF2.setImageResource(2131492927);
            binding.ivConF3.setImageResource(2131492927);
            binding.ivConF4.setImageResource(2131492985);
            binding.ivConF5.setImageResource(2131492985);
        } else if (mKeyInfo.conFMark <= 90) {
            binding.ivConF1.setImageResource(2131492927);
            binding.ivConF2.setImageResource(2131492927);
            binding.ivConF3.setImageResource(2131492927);
            binding.ivConF4.setImageResource(2131492927);
            binding.ivConF5.setImageResource(2131492985);
        } else {
            binding.ivConF1.setImageResource(2131492927);
            binding.ivConF2.setImageResource(2131492927);
            binding.ivConF3.setImageResource(2131492927);
            binding.ivConF4.setImageResource(2131492927);
            binding.ivConF5.setImageResource(2131492927);
        }
        // Counts the categories whose info code is 0, meaning they have no feedback; more than two
        // such categories later adds a closing practice prompt.
        int lesLevel = 0;
        if (mKeyInfo.centerInfo == 0) {
            centerText = "";
            lesLevel++;
        } else if (mKeyInfo.centerInfo == 1 || mKeyInfo.centerInfo == 2 ||
                mKeyInfo.centerInfo == 3 || mKeyInfo.centerInfo == 4
        ) {
            // nextInt(2) yields 0 or 1, so codes 1 to 4 each pick one of two equal phrasings and
            // their matching clip at random.
            int randomCETRes = new Random().nextInt((2 - 0)) + 0;
            if (randomCETRes == 0) {
                centerText = getActivity().getString(2131689511);
                centerAudioRes = 2131623937;
            } else {
                centerText = getActivity().getString(2131689512);
                centerAudioRes = 2131623938;
            }
        }
        // Info code 2 is tested before 1 here; each code maps to its own string and clip, and
        // codes not listed leave the fields unchanged.
        if (mKeyInfo.rateInfo == 0) {
            lesLevel++;
            rateText = "";
        } else if (mKeyInfo.rateInfo == 2) {
            rateText = getActivity().getString(2131689663);
            rateAudioRes = 2131623950;
        } else if (mKeyInfo.rateInfo == 1) {
            rateText = getActivity().getString(2131689664);
            rateAudioRes = 2131623951;
        }

        if (mKeyInfo.areaInfo == 0) {
            lesLevel++;
            areaText = "";
        } else if (mKeyInfo.areaInfo == 2) {
            areaText = getActivity().getString(2131689504);
            areaAudioRes = 2131623953;
        } else if (mKeyInfo.areaInfo == 1) {
            areaText = getActivity().getString(2131689505);
            areaAudioRes = 2131623952;
        }

        // Codes 1 through 4 each select a distinct string and clip.
        if (mKeyInfo.posInfo == 0) {
            lesLevel++;
            posText = "";
        } else if (mKeyInfo.posInfo == 1) {
            posText = getActivity().getString(2131689662);
            posAudioRes = 2131623943;
        } else if (mKeyInfo.posInfo == 2) {
            posText = getActivity().getString(2131689659);
            posAudioRes = 2131623940;
        } else if (mKeyInfo.posInfo == 3) {
            posText = getActivity().getString(2131689660);
            posAudioRes = 2131623941;
        } else if (mKeyInfo.posInfo == 4) {
            posText = getActivity().getString(2131689661);
            posAudioRes = 2131623942;
        }

        // Only codes 0 and 1 are handled for this category.
        if (mKeyInfo.conFInfo == 0) {
            lesLevel++;
            conFText = "";
        } else if (mKeyInfo.conFInfo == 1) {
            conFText = getActivity().getString(2131689523);
            conFAudioRes = 2131623936;
        }
        // Pairs each category key with its score so the categories can be ranked from the lowest
        // score to the highest.
        Map<String, Integer> map = new HashMap<>();
        map.put("centerMark", mKeyInfo.centerMark);
        map.put("rateMark", mKeyInfo.rateMark);
        map.put("areaMark", mKeyInfo.areaMark);
        map.put("posMark", mKeyInfo.posMark);
        map.put("conFMark", mKeyInfo.conFMark);
        List<Map.Entry<String, Integer>> list = new ArrayList<>();
        list.addAll(map.entrySet());
        // Collections.sort is stable, so categories with equal scores keep the HashMap's iteration
        // order, which is not specified.
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                // Ascending order, so the weakest category comes first; for example, center 55,
                // area 65, rate 72, pos 88 and conF 90 sort in that order.
                return o1.getValue() - o2.getValue();
            }
        });
        String resultText = "";
        //少于80分
        if (mKeyInfo.mark < 80) {
            // Takes the three lowest-scoring categories, indices 0 to 2; in the example above,
            // that is center, then area, then rate.
            resultResIds = new ArrayList<>();
            Iterator<Map.Entry<String, Integer>> iterator = list.iterator();
            int count = 0;
            while (iterator.hasNext()) {
                // Stops after the third entry, so at most three category texts and clips, plus an
                // optional prompt, are used.
                if (count > 2) break;
                Map.Entry<String, Integer> entry = iterator.next();
                String key = entry.getKey();
                boolean isSpace = false;
                // Every branch adds the category's audio id even when it is 0; startPlayback skips
                // those zeros.
                switch (key) {
                    case "centerMark":
                        resultText += centerText;
                        resultResIds.add(centerAudioRes);
                        isSpace = TextUtils.isEmpty(centerText);
                        break;
                    case "rateMark":
                        resultText += rateText;
                        resultResIds.add(rateAudioRes);
                        isSpace = TextUtils.isEmpty(rateText);
                        break;
                    case "areaMark":
                        resultText += areaText;
                        resultResIds.add(areaAudioRes);
                        isSpace = TextUtils.isEmpty(areaText);
                        break;
                    case "posMark":
                        resultText += posText;
                        resultResIds.add(posAudioRes);
                        isSpace = TextUtils.isEmpty(posText);
                        break;
                    case "conFMark":
                        resultText += conFText;
                        resultResIds.add(conFAudioRes);
                        isSpace = TextUtils.isEmpty(conFText);
                        break;
                }
                // A separator follows only non-empty texts, so a category with no feedback adds no
                // extra punctuation.
                if (count < 2) {//前2项判断
                    if (!isSpace) {//非空格子需要拼接，空格子跳过
                        resultText += "，";
                    }
                } else {//最后一项判断
                    // With three or more silent categories the sentence ends with the practice
                    // prompt and its clip; otherwise it ends with a full stop.
                    if (lesLevel > 2) {//超过两项没有问题时追加练习提示
                        resultText += "对照范字再多加练习一下吧~";
                        resultResIds.add(2131623944);
                    } else {
                        resultText += "。";
                    }
                }
                count++;
            }
        } else {
            // 各项分数均超过90分
            if (mKeyInfo.areaMark > 90 && mKeyInfo.centerMark > 90 && mKeyInfo.conFMark > 90 &&
                    mKeyInfo.posMark > 90 && mKeyInfo.rateMark > 90) {
                // Reached only when the overall mark is at least 80 and every category is above
                // 90; a single praise sentence and clip replace per-category feedback.
                resultResIds = new ArrayList<>();
                resultResIds.add(2131623939);
                resultText = "这个字写得太棒了，简直无可挑剔。";
            } else {
                // With a mark of at least 80 but some category at 90 or below, only the single
                // lowest-scoring category is named, with a fixed word and clip for each key.
                resultResIds = new ArrayList<>();
                Iterator<Map.Entry<String, Integer>> iterator = list.iterator();
                int count = 0;
                resultText = "整体写得很不错，只要再稍微注意";
                while (iterator.hasNext()) {
                    // The break on the second pass limits this loop to the first, lowest, entry.
                    if (count > 0) break;
                    Map.Entry<String, Integer> entry = iterator.next();
                    String key = entry.getKey();
                    switch (key) {
                        case "centerMark":
                            resultText += "重心";
                            resultResIds.add(2131623946);
                            break;
                        case "rateMark":
                            resultText += "形态";
                            resultResIds.add(2131623948);
                            break;
                        case "areaMark":
                            resultText += "大小";
                            resultResIds.add(2131623949);
                            break;
                        case "posMark":
                            resultText += "位置";
                            resultResIds.add(2131623947);
                            break;
                        case "conFMark":
                            resultText += "笔画";
                            resultResIds.add(2131623945);
                            break;
                    }
                    count++;
                }
                // Closes the sentence opened before the loop around the one category word.
                resultText += "就可以了哦。";
            }
        }
        binding.tvResult.setText(resultText);
        // Defers startPlayback by 100 ms through the view's message queue, so it runs after
        // initView has returned.
        binding.ivVoice.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlayback();
            }
        }, 100);
    }


    @Override
    public void initData() {
        getActivity().getApplicationContext();
    }

    /**
     * Replaces any earlier chain with fresh players, links them in order and starts the first. Any
     * exception inside the try block is printed and swallowed.
     */
    public final void startPlayback() {
        // Without audio ids there is nothing to play, and the existing players and flags are left
        // untouched.
        if (resultResIds == null || resultResIds.size() == 0) return;
        // Old players are released before the list is cleared, so a restart does not leak native
        // player resources.
        for (MediaPlayer player : mediaPlayers) {
            if (player != null) {
                player.release();
            }
            isPlaying = false;
        }
        mediaPlayers.clear();
        try {
            for (int i = 0; i < resultResIds.size(); i++) {
                // Zero ids come from categories without a clip and get no player, so mediaPlayers
                // can be shorter than resultResIds.
                if (resultResIds.get(i) == 0) continue;
                MediaPlayer player = MediaPlayer.create(getActivity(), resultResIds.get(i));
                mediaPlayers.add(player);
            }
            // Set before the chain is linked, so updatePlayControls below can show the playing
            // state.
            prepared = true;
            // setNextMediaPlayer makes each player start the following one when it finishes, so
            // the whole list plays as one sequence after starting only the first.
            for (int i = 0; i < mediaPlayers.size() - 1; i++) {
                mediaPlayers.get(i).setNextMediaPlayer(mediaPlayers.get(i + 1));
            }
            // Only the last player's completion ends the sequence, so this is where the idle state
            // is restored.
            mediaPlayers.get(mediaPlayers.size() - 1).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlaying = false;
                    pauseIndex = -1;
                    updatePlayControls(false);
                }
            });
            mediaPlayers.get(0).start();
            isPlaying = true;
            pauseIndex = -1;
            updatePlayControls(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the animated playing view while playing, and the idle icon otherwise; until prepared
     * is true it always shows the idle state, whatever the argument.
     */
    public final void updatePlayControls(boolean isPlaying) {
        if (prepared) {
            if (isPlaying) {
                binding.ivVoiceIdle.setVisibility(View.INVISIBLE);
                binding.lvVoicePlaying.setVisibility(View.VISIBLE);
                binding.lvVoicePlaying.i();//开启动画
            } else {
                binding.ivVoiceIdle.setVisibility(View.VISIBLE);
                binding.lvVoicePlaying.setVisibility(View.INVISIBLE);
                binding.lvVoicePlaying.c();//停止动画
            }
        } else {
            binding.ivVoiceIdle.setVisibility(View.VISIBLE);
            binding.lvVoicePlaying.setVisibility(View.INVISIBLE);
            binding.lvVoicePlaying.c();//停止动画
        }
    }

    /**
     * 释放所有媒体播放器资源
     */
    @Override
    public void onPause() {
        // Releases every player, so playback cannot resume after a pause; the next voice click
        // finds pauseIndex at -1 and rebuilds the chain. prepared stays true.
        super.onPause();
        for (MediaPlayer player : mediaPlayers) {
            if (player != null) player.release();
        }
        isPlaying = false;
        pauseIndex = -1;
        mediaPlayers.clear();
        updatePlayControls(false);
    }

    /**
     * 将 byte[] 中的每个字节转换为一个灰度像素，字节值同时作为红、绿、蓝通道；
     * 非负字节的像素不透明，负字节的像素完全透明。
     *
     * @param pixels byte[] 类型的像素数据
     * @return int[] 类型的颜色像素数据，长度为 0 时返回 null；
     * 如果 pixels 长度不是3的整数倍，末尾多出一个不透明的黑色像素
     */
    public static int[] bytesToArgbPixels(byte[] pixels) {
        // A null array gives -1 here instead of 0, so only a non-null empty array takes the
        // null-return path below.
        int length = pixels != null ? pixels.length : -1;
        if (length == 0) return null;
        // A remainder from dividing the length by 3 adds one trailing pixel; for example, 7 bytes
        // give 8 pixels, but 6 bytes give 6.
        int decZero = length % 3;
        int[] bitPixels = new int[length + (decZero == 0 ? 0 : 1)];
        if (decZero != 0) {
            for (int i = 0; i < bitPixels.length - 1; i++) {
                // Each byte becomes an equal red, green and blue value, with alpha taken from its
                // sign: byte 64 gives 0xFF404040, and byte -1 gives 0x00FFFFFF, which is fully
                // transparent.
                bitPixels[i] = ((((pixels[i] & 0xff) << 16) |
                                ((pixels[i] & 0xff) << 8) |
                                ((pixels[i] & 0xff)))
                        | ((pixels[i] < 0 ? 0x00 : 0xff) << 24));
            }
            // The extra slot is alpha 0xFF with all colour bits zero, which is opaque black.
            bitPixels[bitPixels.length - 1] = ((0xff) << 24);
        } else {
            for (int i = 0; i < bitPixels.length; i++) {
                // Same pixel formula as the other branch, using toUnsignedByte in place of masking
                // with 0xff; both give the same value.
                bitPixels[i] = ((((toUnsignedByte(pixels[i]) << 16) |
                                (toUnsignedByte(pixels[i]) << 8) |
                                (toUnsignedByte(pixels[i]))))
                        | ((pixels[i] < 0 ? 0x00 : 0xff) << 24));
            }
        }
        return bitPixels;
    }

    /**
     * Rebuilds the unsigned value from the high and low nibbles: for -1, the high nibble is 15 and
     * the low nibble is 15, giving 15*16+15 = 255, the same as b & 0xff.
     */
    public static int toUnsignedByte(byte b) {
        return (((b >> 4) & 0x0f) * 16 + (b & 0x0f));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_preview:
                Log.d(TAG, "iv_back_preview");
                // The cast assumes every listener set on this fragment is a PreviewListenerImpl;
                // any other implementation would throw ClassCastException here.
                if (null != listener) {
                    PreviewListenerImpl testListener = (PreviewListenerImpl) listener;
                    testListener.host.previewShown = false;
                }
                s.Z();
                break;
            // The three voice views share one toggle, so tapping the icon or the animation does
            // the same thing.
            case 2131231583:
            case 2131231584:
            case 2131231585:
                MobclickAgent.onEvent(getActivity(), "click_evaluation_voice2");
                // Clicks before startPlayback has run are ignored, although the analytics event is
                // still sent.
                if (!prepared) return;
                Log.d("Player", "isPlaying:" + isPlaying + ", mPauseIndex:" + pauseIndex + ",size:" + mediaPlayers.size());
                // isPlaying can be true while no player reports playing, for example between clips
                // in the chain. The search below handles that case by restarting.
                if (isPlaying) {//如果正在播放
                    //暂停播放
                    int i = 0;
                    // Pauses the first player that is actually playing and records its index, so a
                    // later click resumes at that clip.
                    for (; i < mediaPlayers.size(); i++) {
                        MediaPlayer player = mediaPlayers.get(i);
                        if (player.isPlaying()) {
                            player.pause();
                            isPlaying = false;
                            pauseIndex = i;
                            updatePlayControls(false);
                            Log.d("Player", "found playing index:" + i);
                            break;
                        }
                    }
                    // Reaching the end without a break means no player was found playing, so the
                    // whole sequence is rebuilt from the first clip.
                    if (i >= mediaPlayers.size()) {
                        Log.d("Player", "not found playing restart");
                        startPlayback();
                    }
                } else {
                    // Resuming the paused player keeps the chain: when it finishes, it still hands
                    // off to the players linked after it.
                    if (pauseIndex >= 0 && pauseIndex < mediaPlayers.size()) {
                        //继续播放
                        Log.d("Player", "resume player " + pauseIndex);
                        mediaPlayers.get(pauseIndex).start();
                        pauseIndex = -1;
                        isPlaying = true;
                        updatePlayControls(true);
                    } else {
                        //重新开始播放
                        Log.d("Player", "player is stopped,restart");
                        // Covers a finished sequence and players released by onPause;
                        // startPlayback recreates them from resultResIds.
                        startPlayback();
                    }
                }
                break;
        }
    }

}
