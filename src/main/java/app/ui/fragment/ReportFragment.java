/*
 * Shows a score report: an image, an overall mark, five rows of five stars driven by five separate
 * marks from a KeyWordInfo, and a feedback sentence built from the lowest of those marks.
 * inflateBinding builds a ReportBinding by looking up every view of the layout. bindListeners and
 * fillViews both cast the inherited binding to that ReportBinding. Callers must set resultBitmap
 * and keyInfo before fillViews runs; fillViews also writes the five text fields and then reads
 * them back to compose the message. A click on the back icon clears a flag on the holder activity
 * and pops the parent back stack. A static helper, decodeMask, expands a byte array into one ARGB
 * int per byte.
 */
package app.ui.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.syronix.keyscorelib.util.KeyWordInfo;

import com.dramevan.writing.R;
import app.ui.base.BaseFragment;
import app.ui.binding.ReportBinding;
import app.camera.callback.PreviewActivityHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener, and bindListeners registers it only on the back icon, so
 * onClick only has to handle that one id.
 */
public class ReportFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Log tag taken from the class's simple name and used by every Log call in this fragment.
     */
    public static final String TAG = ReportFragment.class.getSimpleName();

    /**
     * Declares no methods. onClick does not call it; it casts a non-null callback to
     * PreviewActivityHolder, so any object assigned to callback has to be one of those.
     */
    public interface PreviewCallback
    {
    }

    /**
     * May stay null; onClick then skips the activity flag reset and only pops the back stack.
     */
    public PreviewCallback callback;

    /**
     * Shown as-is in the image view by fillViews; it has to be assigned before fillViews runs.
     */
    public Bitmap resultBitmap;

    /**
     * Supplies the overall mark, the five per-category marks and the five info codes that
     * fillViews reads. It has to be non-null before fillViews runs.
     */
    public KeyWordInfo keyInfo;

    /**
     * fillViews fills these from the info codes: a string resource, or "" for code 0. Any other
     * code leaves the field as it was. The message builder then appends them and tests whether
     * they are empty.
     */
    public String centerText, rateText, areaText, posText, confText;


    /**
     * byte类型的数组转成对应像素的int数组
     */
    public static int[] decodeMask(byte[] rgbBuf)
    {
        // The length becomes -1 when there is no array. A zero-length array returns null at the
        // next check, before any buffer is allocated.
        int length = rgbBuf != null ? rgbBuf.length : -1;
        if (length == 0)
            return null;

        // One output int per input byte. When the length is not a multiple of 3, one extra slot is
        // added. Example: 6 bytes give size 6, while 4 bytes give size 5.
        int size = length % 3 == 0 ? length : (length + 1);

        int[] abgrBuf = new int[size];

        // True exactly when the extra slot was added, which selects the branch below that fills
        // that last slot separately.
        boolean abgrMode = size != length;

        // 负值字节的像素透明，其余不透明
        if (!abgrMode)
        {
            // Each byte becomes a gray pixel with its unsigned value in R, G and B. The alpha term
            // is 0xFF for bytes 0..127 and 0 for negative bytes. Example: 0x40 gives 0xFF404040
            // and (byte)0xA5 gives 0x00A5A5A5. Operator precedence makes the NOT apply before the
            // shift, and the OR comes last.
            for (int i = 0; i < abgrBuf.length; i++)
                abgrBuf[i] = (swapNibbles(rgbBuf[i]) << 16) | (swapNibbles(rgbBuf[i]) << 8) | (swapNibbles(rgbBuf[i])) | ~((rgbBuf[i] >> 31) & 0xFF) << 24;
        }
        else
        {
            // Stops one short of the end, so it reads exactly length bytes from rgbBuf. The index
            // never passes the end of the input.
            for (int i = 0; i < abgrBuf.length - 1; i++)
                abgrBuf[i] = (swapNibbles(rgbBuf[i]) << 16) | (swapNibbles(rgbBuf[i]) << 8) | (swapNibbles(rgbBuf[i])) | ~((rgbBuf[i] >> 31) & 0xFF) << 24;

            // The padding slot becomes opaque black (alpha 0xFF, color 0). Example: 4 bytes give
            // entries 0..3 from the bytes and entry 4 equal to 0xFF000000.
            abgrBuf[abgrBuf.length - 1] = (0xFF << 24);
        }

        return abgrBuf;
    }


    /**
     * Returns the byte's unsigned value, 0..255, with the high nibble kept as the high nibble.
     * Example: (byte)0xA5, which is -91, gives 10 * 16 + 5 = 165.
     */
    public static int swapNibbles(byte src)
    {
        // The byte is sign-extended to int, but masking with 0xF0 keeps only bits 4..7, so the
        // result is 0..15 even for negative bytes.
        int temp = (0xF0 & src) >> 4;// 高4位

        // Scaling by 16 moves the high nibble back into place, and the masked low nibble adds
        // 0..15, so the sum never exceeds 255.
        temp = temp * 16 + (0x0F & src);

        return temp;

    }

    /**
     * Builds a ReportBinding in the fixed parameter order of its constructor. A missing view
     * throws a NullPointerException that names the resource. The root view has to be a
     * ConstraintLayout, or the cast in the return throws.
     */
    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attach)
    {
        // Inflated with attachToRoot false so the view can be returned unattached. Attaching is
        // left to the attach flag below.
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        // When attach is true, container has to be non-null, because it is dereferenced here.
        if (attach)
        {
            container.addView(view);
        }
        // 当前查找的控件id，缺失时用于报错
        int id;
        // Any failed lookup breaks out of this labelled block. Since id is set before each lookup,
        // on a break it still holds the id that was not found.
        missingId:
        {
            // Each numeric id must match the type it is cast to. A view of another class under
            // that id throws ClassCastException instead of the missing-view error.
            id = 2131230790;
            TextView tvBack = (TextView) view.findViewById(id);
            if (tvBack == null) break missingId;
            id = 2131230791;
            TextView tvBackTitle = (TextView) view.findViewById(id);
            if (tvBackTitle == null) break missingId;
            id = 2131230822;
            ImageView ivStarOneSize = (ImageView) view.findViewById(id);
            if (ivStarOneSize == null) break missingId;
            id = 2131230823;
            ImageView ivStarTwoSize = (ImageView) view.findViewById(id);
            if (ivStarTwoSize == null) break missingId;
            id = 2131230824;
            ImageView ivStarThreeSize = (ImageView) view.findViewById(id);
            if (ivStarThreeSize == null) break missingId;
            id = 2131230825;
            ImageView ivStarFourSize = (ImageView) view.findViewById(id);
            if (ivStarFourSize == null) break missingId;
            id = 2131230826;
            ImageView ivStarFiveSize = (ImageView) view.findViewById(id);
            if (ivStarFiveSize == null) break missingId;
            id = 2131230827;
            TextView tvSize = (TextView) view.findViewById(id);
            if (tvSize == null) break missingId;
            id = 2131230881;
            ImageView ivStarOneCenter = (ImageView) view.findViewById(id);
            if (ivStarOneCenter == null) break missingId;
            id = 2131230882;
            ImageView ivStarTwoCenter = (ImageView) view.findViewById(id);
            if (ivStarTwoCenter == null) break missingId;
            id = 2131230883;
            ImageView ivStarThreeCenter = (ImageView) view.findViewById(id);
            if (ivStarThreeCenter == null) break missingId;
            id = 2131230884;
            ImageView ivStarFourCenter = (ImageView) view.findViewById(id);
            if (ivStarFourCenter == null) break missingId;
            id = 2131230885;
            ImageView ivStarFiveCenter = (ImageView) view.findViewById(id);
            if (ivStarFiveCenter == null) break missingId;
            id = 2131230886;
            TextView tvCenter = (TextView) view.findViewById(id);
            if (tvCenter == null) break missingId;
            id = 2131230913;
            ImageView ivStarOneBrush = (ImageView) view.findViewById(id);
            if (ivStarOneBrush == null) break missingId;
            id = 2131230914;
            ImageView ivStarTwoBrush = (ImageView) view.findViewById(id);
            if (ivStarTwoBrush == null) break missingId;
            id = 2131230915;
            ImageView ivStarThreeBrush = (ImageView) view.findViewById(id);
            if (ivStarThreeBrush == null) break missingId;
            id = 2131230916;
            ImageView ivStarFourBrush = (ImageView) view.findViewById(id);
            if (ivStarFourBrush == null) break missingId;
            id = 2131230917;
            ImageView ivStarFiveBrush = (ImageView) view.findViewById(id);
            if (ivStarFiveBrush == null) break missingId;
            id = 2131230918;
            TextView tvBrush = (TextView) view.findViewById(id);
            if (tvBrush == null) break missingId;
            id = 2131231048;
            Guideline guidelineFirst = (Guideline) view.findViewById(id);
            if (guidelineFirst == null) break missingId;
            id = 2131231049;
            Guideline guidelineSecond = (Guideline) view.findViewById(id);
            if (guidelineSecond == null) break missingId;
            id = 2131231050;
            Guideline guidelineThird = (Guideline) view.findViewById(id);
            if (guidelineThird == null) break missingId;
            id = R.id.iv_back_preview;
            ImageView ivBackPreview = (ImageView) view.findViewById(id);
            if (ivBackPreview == null) break missingId;
            id = 2131231138;
            TextView tvTitle = (TextView) view.findViewById(id);
            if (tvTitle == null) break missingId;
            id = 2131231162;
            RelativeLayout titleLayout = (RelativeLayout) view.findViewById(id);
            if (titleLayout == null) break missingId;
            id = 2131231268;
            ImageView ivStarOneLocation = (ImageView) view.findViewById(id);
            if (ivStarOneLocation == null) break missingId;
            id = 2131231269;
            ImageView ivStarTwoLocation = (ImageView) view.findViewById(id);
            if (ivStarTwoLocation == null) break missingId;
            id = 2131231270;
            ImageView ivStarThreeLocation = (ImageView) view.findViewById(id);
            if (ivStarThreeLocation == null) break missingId;
            id = 2131231271;
            ImageView ivStarFourLocation = (ImageView) view.findViewById(id);
            if (ivStarFourLocation == null) break missingId;
            id = 2131231272;
            ImageView ivStarFiveLocation = (ImageView) view.findViewById(id);
            if (ivStarFiveLocation == null) break missingId;
            id = 2131231273;
            TextView tvLocation = (TextView) view.findViewById(id);
            if (tvLocation == null) break missingId;
            id = 2131231291;
            ImageView ivStarOneStar = (ImageView) view.findViewById(id);
            if (ivStarOneStar == null) break missingId;
            id = 2131231292;
            ImageView ivStarTwoStar = (ImageView) view.findViewById(id);
            if (ivStarTwoStar == null) break missingId;
            id = 2131231293;
            ImageView ivStarThreeStar = (ImageView) view.findViewById(id);
            if (ivStarThreeStar == null) break missingId;
            id = 2131231294;
            ImageView ivStarFourStar = (ImageView) view.findViewById(id);
            if (ivStarFourStar == null) break missingId;
            id = 2131231295;
            ImageView ivStarFiveStar = (ImageView) view.findViewById(id);
            if (ivStarFiveStar == null) break missingId;
            id = 2131231296;
            TextView tvStar = (TextView) view.findViewById(id);
            if (tvStar == null) break missingId;
            id = 2131231324;
            TextView tvScore = (TextView) view.findViewById(id);
            if (tvScore == null) break missingId;
            id = 2131231371;
            ImageView imageView = (ImageView) view.findViewById(id);
            if (imageView == null) break missingId;
            id = 2131231486;
            RelativeLayout bottomLayout = (RelativeLayout) view.findViewById(id);
            if (bottomLayout == null) break missingId;
            // The argument order must match ReportBinding's constructor exactly. Two views of the
            // same type in swapped positions would still compile but would bind to the wrong
            // fields.
            return new ReportBinding((ConstraintLayout) view,
                    tvBack, tvBackTitle, ivStarOneSize, ivStarTwoSize, ivStarThreeSize,
                    ivStarFourSize, ivStarFiveSize, tvSize, ivStarOneCenter, ivStarTwoCenter,
                    ivStarThreeCenter, ivStarFourCenter, ivStarFiveCenter, tvCenter, ivStarOneBrush,
                    ivStarTwoBrush, ivStarThreeBrush, ivStarFourBrush, ivStarFiveBrush, tvBrush,
                    guidelineFirst, guidelineSecond, guidelineThird,
                    ivBackPreview, tvTitle, titleLayout, ivStarOneLocation, ivStarTwoLocation,
                    ivStarThreeLocation, ivStarFourLocation, ivStarFiveLocation, tvLocation, ivStarOneStar,
                    ivStarTwoStar, ivStarThreeStar, ivStarFourStar, ivStarFiveStar, tvStar,
                    tvScore, imageView, bottomLayout);
        }
        // Reached only through a break, so id is the first lookup that returned null. The resource
        // name makes the error message readable.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Only the back icon gets a listener. The other views in the binding are display-only.
     */
    @Override
    public void bindListeners()
    {
        ((ReportBinding) binding).ivBackPreview.setOnClickListener(this);
    }

    @Override
    public void initContext()
    {
        requireActivity().getApplicationContext();
    }

    /**
     * Depends on keyInfo and resultBitmap being set, and on binding being a ReportBinding. The
     * mark is turned into text with "" + because TextView.setText(int) would treat a bare int as a
     * string resource id.
     */
    @Override
    public void fillViews(View view)
    {
        Log.d(TAG, " onCreateView ");

        ((ReportBinding) binding).imageView.setImageBitmap(resultBitmap);

        ((ReportBinding) binding).tvScore.setText("" + keyInfo.mark);

        Log.d(TAG, "mKeyInfo.rateMark: " + keyInfo.rateMark + " centerMark: " + keyInfo.centerMark + " areaMark: " + keyInfo.posMark + " areaMark: " + keyInfo.areaMark + " conFMark: " + keyInfo.conFMark);
        // rateMark drives the Star row. Marks 0..60 light one star, 61..70 two, 71..80 three and
        // 81..90 four. Any other value lights all five, including values above 90 and negative
        // values. Example: 75 lights stars one to three and grays four and five.
        if ((keyInfo.rateMark) >= 0 && (keyInfo.rateMark) <= 60)
        {
            ((ReportBinding) binding).ivStarOneStar.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoStar.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarThreeStar.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFourStar.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveStar.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.rateMark > 60 && keyInfo.rateMark <= 70)
        {
            ((ReportBinding) binding).ivStarOneStar.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoStar.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeStar.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFourStar.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveStar.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.rateMark > 70 && keyInfo.rateMark <= 80)
        {
            ((ReportBinding) binding).ivStarOneStar.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoStar.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeStar.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourStar.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveStar.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.rateMark > 80 && keyInfo.rateMark <= 90)
        {
            ((ReportBinding) binding).ivStarOneStar.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoStar.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeStar.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourStar.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFiveStar.setImageResource(R.drawable.ic_star_gray);
        }
        else
        {
            {
                ((ReportBinding) binding).ivStarOneStar.setImageResource(R.drawable.ic_star_report);
                ((ReportBinding) binding).ivStarTwoStar.setImageResource(R.drawable.ic_star_report);
                ((ReportBinding) binding).ivStarThreeStar.setImageResource(R.drawable.ic_star_report);
                ((ReportBinding) binding).ivStarFourStar.setImageResource(R.drawable.ic_star_report);
                ((ReportBinding) binding).ivStarFiveStar.setImageResource(R.drawable.ic_star_report);
            }
        }

        // Same thresholds as above, applied to centerMark and shown in the Center row. Example: 55
        // lights only the first star.
        if ((keyInfo.centerMark) >= 0 && (keyInfo.centerMark) <= 60)
        {
            ((ReportBinding) binding).ivStarOneCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoCenter.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarThreeCenter.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFourCenter.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveCenter.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.centerMark > 60 && keyInfo.centerMark <= 70)
        {
            ((ReportBinding) binding).ivStarOneCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeCenter.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFourCenter.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveCenter.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.centerMark > 70 && keyInfo.centerMark <= 80)
        {
            ((ReportBinding) binding).ivStarOneCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourCenter.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveCenter.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.centerMark > 80 && keyInfo.centerMark <= 90)
        {
            ((ReportBinding) binding).ivStarOneCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFiveCenter.setImageResource(R.drawable.ic_star_gray);
        }
        else
        {
            ((ReportBinding) binding).ivStarOneCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourCenter.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFiveCenter.setImageResource(R.drawable.ic_star_report);
        }

        // posMark drives the Location row with the same bands. Example: 88 lights four stars.
        if ((keyInfo.posMark) >= 0 && (keyInfo.posMark) <= 60)
        {

            ((ReportBinding) binding).ivStarOneLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoLocation.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarThreeLocation.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFourLocation.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveLocation.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.posMark > 60 && keyInfo.posMark <= 70)
        {

            ((ReportBinding) binding).ivStarOneLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeLocation.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFourLocation.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveLocation.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.posMark > 70 && keyInfo.posMark <= 80)
        {

            ((ReportBinding) binding).ivStarOneLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourLocation.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveLocation.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.posMark > 80 && keyInfo.posMark <= 90)
        {

            ((ReportBinding) binding).ivStarOneLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFiveLocation.setImageResource(R.drawable.ic_star_gray);
        }
        else
        {

            ((ReportBinding) binding).ivStarOneLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourLocation.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFiveLocation.setImageResource(R.drawable.ic_star_report);
        }

        // areaMark drives the Size row with the same bands. Example: 91 lies above every band and
        // reaches the else branch, which lights all five.
        if ((keyInfo.areaMark) >= 0 && (keyInfo.areaMark) <= 60)
        {

            ((ReportBinding) binding).ivStarOneSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoSize.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarThreeSize.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFourSize.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveSize.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.areaMark > 60 && keyInfo.areaMark <= 70)
        {

            ((ReportBinding) binding).ivStarOneSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeSize.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFourSize.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveSize.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.areaMark > 70 && keyInfo.areaMark <= 80)
        {

            ((ReportBinding) binding).ivStarOneSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourSize.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveSize.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.areaMark > 80 && keyInfo.areaMark <= 90)
        {

            ((ReportBinding) binding).ivStarOneSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFiveSize.setImageResource(R.drawable.ic_star_gray);
        }
        else
        {
            ((ReportBinding) binding).ivStarOneSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourSize.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFiveSize.setImageResource(R.drawable.ic_star_report);
        }

        // conFMark drives the Brush row with the same bands. Example: 60 is still in the first
        // band, so only one star is lit.
        if ((keyInfo.conFMark) >= 0 && (keyInfo.conFMark) <= 60)
        {

            ((ReportBinding) binding).ivStarOneBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoBrush.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarThreeBrush.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFourBrush.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveBrush.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.conFMark > 60 && keyInfo.conFMark <= 70)
        {

            ((ReportBinding) binding).ivStarOneBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeBrush.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFourBrush.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveBrush.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.conFMark > 70 && keyInfo.conFMark <= 80)
        {

            ((ReportBinding) binding).ivStarOneBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourBrush.setImageResource(R.drawable.ic_star_gray);
            ((ReportBinding) binding).ivStarFiveBrush.setImageResource(R.drawable.ic_star_gray);
        }
        else if (keyInfo.conFMark > 80 && keyInfo.conFMark <= 90)
        {

            ((ReportBinding) binding).ivStarOneBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFiveBrush.setImageResource(R.drawable.ic_star_gray);
        }
        else
        {

            ((ReportBinding) binding).ivStarOneBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarTwoBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarThreeBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFourBrush.setImageResource(R.drawable.ic_star_report);
            ((ReportBinding) binding).ivStarFiveBrush.setImageResource(R.drawable.ic_star_report);
        }
        // Counts how many of the five categories got code 0 and so an empty text, from 0 to 5.
        // Below, it decides how the first message ends.
        int nullCount = 0;
        // Codes 1 to 4 each pick a string resource for centerText, and 0 sets it to "". A code
        // with no case leaves centerText unchanged.
        switch (keyInfo.centerInfo)
        {
            case 1:
                centerText = requireActivity().getString(2131689514);
                break;

            case 2:
                centerText = requireActivity().getString(2131689511);
                break;

            case 3:
                centerText = requireActivity().getString(2131689512);
                break;

            case 4:
                centerText = requireActivity().getString(2131689513);
                break;

            case 0:

                centerText = "";
                nullCount++;
                break;
        }
        // Only codes 1 and 2 have texts for rateText. Code 0 clears it and is counted in
        // nullCount.
        switch (keyInfo.rateInfo)
        {

            case 1:
                rateText = requireActivity().getString(2131689662);
                break;

            case 2:
                rateText = requireActivity().getString(2131689661);
                break;


            case 0:
                rateText = "";
                nullCount++;
                break;
        }
        // areaInfo follows the same pattern as rateInfo: codes 1 and 2 pick texts, and 0 clears
        // the field and adds to nullCount.
        switch (keyInfo.areaInfo)
        {

            case 1:
                areaText = requireActivity().getString(2131689505);
                break;

            case 2:
                areaText = requireActivity().getString(2131689504);
                break;

            case 0:
                areaText = "";
                nullCount++;
                break;
        }
        // posInfo has four text codes, like centerInfo, with 0 clearing posText.
        switch (keyInfo.posInfo)
        {

            case 1:
                posText = requireActivity().getString(2131689660);
                break;

            case 2:
                posText = requireActivity().getString(2131689657);
                break;

            case 3:
                posText = requireActivity().getString(2131689658);
                break;

            case 4:
                posText = requireActivity().getString(2131689659);
                break;

            case 0:
                posText = "";
                nullCount++;
                break;
        }
        // conFInfo has a single text code, 1. Code 0 clears confText and adds to nullCount.
        switch (keyInfo.conFInfo)
        {
            case 1:
                confText = requireActivity().getString(2131689521);
                break;


            case 0:
                confText = "";
                nullCount++;
                break;
        }

        // Key strings here must match the case labels in both loops below exactly. A key with no
        // matching case adds nothing to the message.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("centerMark", keyInfo.centerMark);
        map.put("rateMark", keyInfo.rateMark);
        map.put("areaMark", keyInfo.areaMark);
        map.put("posMark", keyInfo.posMark);
        map.put("conFMark", keyInfo.conFMark);
        // 遍历map，把map中的数据放到List列表中
        List<Map.Entry<String, Integer>> sortMapList = new ArrayList<Map.Entry<String, Integer>>();
        // Copies the five entries into a list so they can be ordered by mark. The map itself has
        // no defined order.
        sortMapList.addAll(map.entrySet());
        // 利用sort方法对列表中内容进行排序
        Collections.sort(sortMapList, new Comparator<Map.Entry<String, Integer>>()
        {
            // Ascending by mark, so the weakest categories come first. Collections.sort is stable,
            // so tied marks keep the HashMap's iteration order.
            @Override
            public int compare(Map.Entry<String, Integer> obj1, Map.Entry<String, Integer> obj2)
            {
                // 根据list中元素的value,升序排列
                return obj1.getValue() - obj2.getValue();
            }
        });

        // i counts the entries already used. Both loops share it, and it starts at 0.
        int i = 0;
        // The loop runs while i <= markLow, so with 2 it takes the three lowest categories.
        int markLow = 2;
        String scoreString = "";
        // An overall mark below 80 lists texts for the three weakest categories. A mark of 80 or
        // more goes to the else branch, which names only the single weakest category.
        if (keyInfo.mark < 80)
        {
            // Also stops if the list runs out. With five entries it always yields three items
            // here.
            for (Iterator<Map.Entry<String, Integer>> it = sortMapList.iterator(); it.hasNext() && i <= markLow; )
            {
                Map.Entry<String, Integer> infor = (Map.Entry<String, Integer>) it.next();
                boolean isEmpty = false;
                // Appends the category's text even when it is empty. The empty flag only controls
                // whether a separator follows.
                switch (infor.getKey())
                {
                    case "centerMark":
                        scoreString += centerText;
                        isEmpty = TextUtils.isEmpty(centerText);
                        break;
                    case "rateMark":
                        scoreString += rateText;
                        isEmpty = TextUtils.isEmpty(rateText);
                        break;
                    case "areaMark":
                        scoreString += areaText;
                        isEmpty = TextUtils.isEmpty(areaText);
                        break;
                    case "posMark":
                        scoreString += posText;
                        isEmpty = TextUtils.isEmpty(posText);
                        break;
                    case "conFMark":
                        scoreString += confText;
                        isEmpty = TextUtils.isEmpty(confText);
                        break;
                }
                if (i < markLow)//当i个数小于需要展示的
                {
                    if (!isEmpty)//只要字符串不是0 就继续+
                    {
                        scoreString += "，";
                    }
                }
                else
                {
                    // nullCount covers all five categories, not only the three listed. Example: if
                    // three or more info codes were 0, the closing prompt replaces the full stop.
                    if (nullCount > markLow)
                    {
                        scoreString += "对照范字再多加练习一下吧~";
                    }
                    else
                    {
                        scoreString += "。";
                    }
                }
                // After the third entry, i becomes 3 and the loop condition ends the listing.
                i++;
            }
        }
        else
        {
            // Fixed opening phrase for high marks. One category word is added to it and a fixed
            // ending follows.
            String minScore = "整体写得很不错，只要再稍微注意";
            int scoreNumLow = 0;
            // The limit of 0 allows exactly one pass, so only the lowest-scored category is named.
            // Example: with posMark lowest, the word for position is appended.
            for (Iterator<Map.Entry<String, Integer>> it = sortMapList.iterator(); it.hasNext() && i <= scoreNumLow; )
            {
                Map.Entry<String, Integer> infor = (Map.Entry<String, Integer>) it.next();

                switch (infor.getKey())
                {
                    case "centerMark":
                        minScore += "重心";
                        break;
                    case "rateMark":
                        minScore += "形态";
                        break;
                    case "areaMark":
                        minScore += "大小";
                        break;
                    case "posMark":
                        minScore += "位置";
                        break;
                    case "conFMark":
                        minScore += "笔画";
                        break;
                }
                i++;

            }
            // The result replaces scoreString outright, so this branch never uses the info texts
            // or nullCount.
            scoreString = minScore + "就可以了哦。";
        }
        ((ReportBinding) binding).tvBack.setText(scoreString);
    }

    @Override
    public void onClick(View v)
    {
        // Only the back icon has this listener, so any other id falls through and nothing happens.
        switch (v.getId())
        {
            case R.id.iv_back_preview:
                Log.d(TAG, "iv_back_preview");
                // When callback is set, it must be a PreviewActivityHolder, otherwise the cast
                // throws. Clearing detailShown happens before the call below, so that the
                // activity sees the flag already reset.
                if (callback != null)
                {
                    ((PreviewActivityHolder) callback).activity.detailShown = false;
                }

                // Pops the parent manager's back stack and leaves this report. The pop is enqueued
                // rather than run at once, so the flag above is already cleared when the activity
                // next sees it.
                getParentFragmentManager().popBackStack();

                break;
        }
    }

}
