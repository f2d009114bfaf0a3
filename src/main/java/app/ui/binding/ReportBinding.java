/*
 * Holds the character report's views as final fields, each passed in positionally by a caller that
 * has already looked them up; the class itself does no lookups. The views form five rating rows
 * named Size, Center, Brush, Location and Star, each made of five ImageViews numbered One to Five
 * and a TextView, plus back and title views, three guidelines, a score text and a bottom layout.
 * getRoot returns the ConstraintLayout.
 */
package app.ui.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Views of the character report (layout fragment_report), in the order ReportFragment looks them up.
 */
public final class ReportBinding implements ViewBinding {
    public final ConstraintLayout root;
    /**
     * Fields are declared in constructor argument order; a new view must be added at the same
     * place in both.
     */
    public final TextView tvBack;
    public final TextView tvBackTitle;
    /**
     * Size row: five star images in order One to Five, then tvSize; the Center and Brush rows that
     * follow repeat this shape.
     */
    public final ImageView ivStarOneSize;
    public final ImageView ivStarTwoSize;
    public final ImageView ivStarThreeSize;
    public final ImageView ivStarFourSize;
    public final ImageView ivStarFiveSize;
    public final TextView tvSize;
    public final ImageView ivStarOneCenter;
    public final ImageView ivStarTwoCenter;
    public final ImageView ivStarThreeCenter;
    public final ImageView ivStarFourCenter;
    public final ImageView ivStarFiveCenter;
    public final TextView tvCenter;
    public final ImageView ivStarOneBrush;
    public final ImageView ivStarTwoBrush;
    public final ImageView ivStarThreeBrush;
    public final ImageView ivStarFourBrush;
    public final ImageView ivStarFiveBrush;
    public final TextView tvBrush;
    /**
     * Three Guideline views sit between the Brush row and the preview image; in a ConstraintLayout
     * they only position other views and draw nothing.
     */
    public final Guideline guidelineFirst;
    public final Guideline guidelineSecond;
    public final Guideline guidelineThird;
    public final ImageView ivBackPreview;
    public final TextView tvTitle;
    public final RelativeLayout titleLayout;
    /**
     * The Location and Star rows come after the title views rather than beside the other three
     * rows, so their arguments sit near the end of the constructor.
     */
    public final ImageView ivStarOneLocation;
    public final ImageView ivStarTwoLocation;
    public final ImageView ivStarThreeLocation;
    public final ImageView ivStarFourLocation;
    public final ImageView ivStarFiveLocation;
    public final TextView tvLocation;
    public final ImageView ivStarOneStar;
    public final ImageView ivStarTwoStar;
    public final ImageView ivStarThreeStar;
    public final ImageView ivStarFourStar;
    public final ImageView ivStarFiveStar;
    public final TextView tvStar;
    public final TextView tvScore;
    public final ImageView imageView;
    public final RelativeLayout bottomLayout;

    /**
     * Takes 42 arguments by position. Runs of one type, such as each row's five ImageViews or the
     * three Guidelines, mean a shifted or swapped argument still compiles but binds a view to the
     * wrong field, for example ivStarTwoSize receiving the image meant for ivStarThreeSize;
     * nothing is checked, and a null argument is stored as is.
     */
    public ReportBinding(ConstraintLayout root, TextView tvBack, TextView tvBackTitle, ImageView ivStarOneSize, ImageView ivStarTwoSize, ImageView ivStarThreeSize, ImageView ivStarFourSize, ImageView ivStarFiveSize, TextView tvSize, ImageView ivStarOneCenter, ImageView ivStarTwoCenter, ImageView ivStarThreeCenter, ImageView ivStarFourCenter, ImageView ivStarFiveCenter, TextView tvCenter, ImageView ivStarOneBrush, ImageView ivStarTwoBrush, ImageView ivStarThreeBrush, ImageView ivStarFourBrush, ImageView ivStarFiveBrush, TextView tvBrush, Guideline guidelineFirst, Guideline guidelineSecond, Guideline guidelineThird, ImageView ivBackPreview, TextView tvTitle, RelativeLayout titleLayout, ImageView ivStarOneLocation, ImageView ivStarTwoLocation, ImageView ivStarThreeLocation, ImageView ivStarFourLocation, ImageView ivStarFiveLocation, TextView tvLocation, ImageView ivStarOneStar, ImageView ivStarTwoStar, ImageView ivStarThreeStar, ImageView ivStarFourStar, ImageView ivStarFiveStar, TextView tvStar, TextView tvScore, ImageView imageView, RelativeLayout bottomLayout) {
        this.root = root;
        this.tvBack = tvBack;
        this.tvBackTitle = tvBackTitle;
        this.ivStarOneSize = ivStarOneSize;
        this.ivStarTwoSize = ivStarTwoSize;
        this.ivStarThreeSize = ivStarThreeSize;
        this.ivStarFourSize = ivStarFourSize;
        this.ivStarFiveSize = ivStarFiveSize;
        this.tvSize = tvSize;
        this.ivStarOneCenter = ivStarOneCenter;
        this.ivStarTwoCenter = ivStarTwoCenter;
        this.ivStarThreeCenter = ivStarThreeCenter;
        this.ivStarFourCenter = ivStarFourCenter;
        this.ivStarFiveCenter = ivStarFiveCenter;
        this.tvCenter = tvCenter;
        this.ivStarOneBrush = ivStarOneBrush;
        this.ivStarTwoBrush = ivStarTwoBrush;
        this.ivStarThreeBrush = ivStarThreeBrush;
        this.ivStarFourBrush = ivStarFourBrush;
        this.ivStarFiveBrush = ivStarFiveBrush;
        this.tvBrush = tvBrush;
        this.guidelineFirst = guidelineFirst;
        this.guidelineSecond = guidelineSecond;
        this.guidelineThird = guidelineThird;
        this.ivBackPreview = ivBackPreview;
        this.tvTitle = tvTitle;
        this.titleLayout = titleLayout;
        this.ivStarOneLocation = ivStarOneLocation;
        this.ivStarTwoLocation = ivStarTwoLocation;
        this.ivStarThreeLocation = ivStarThreeLocation;
        this.ivStarFourLocation = ivStarFourLocation;
        this.ivStarFiveLocation = ivStarFiveLocation;
        this.tvLocation = tvLocation;
        this.ivStarOneStar = ivStarOneStar;
        this.ivStarTwoStar = ivStarTwoStar;
        this.ivStarThreeStar = ivStarThreeStar;
        this.ivStarFourStar = ivStarFourStar;
        this.ivStarFiveStar = ivStarFiveStar;
        this.tvStar = tvStar;
        this.tvScore = tvScore;
        this.imageView = imageView;
        this.bottomLayout = bottomLayout;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
