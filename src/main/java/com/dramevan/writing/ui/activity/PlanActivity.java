/*
 * Hosts one fragment at a time in a single container. At start it shows a DailyWordFragment built
 * from the "book" extra and saves that book's fields to preferences. Fragments call back into
 * onSelect to switch screens and into onCancel to go back. Only a VerifyCodeFragment is animated
 * and put on the back stack, so going back from it returns to the previous fragment, while going
 * back with an empty stack closes the activity.
 */
package com.dramevan.writing.ui.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dramevan.writing.R;
import com.dramevan.writing.base.BaseActivity;

import app.ui.base.BaseFragment;
import app.ui.binding.ConstraintRootBinding;
import app.ui.callback.SelectionListener;
import app.model.draft.BookInfo;
import app.prefs.PrefsHelper;
import app.account.ui.DailyWordFragment;
import app.account.ui.VerifyCodeFragment;

public class PlanActivity extends BaseActivity implements View.OnClickListener, SelectionListener {

    @Override
    public androidx.viewbinding.ViewBinding inflateBinding(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(2131427372, null, false);
        // Fails with a named exception if inflation produced no root.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        ConstraintLayout layout = (ConstraintLayout) view;
        // The same layout serves as both the binding's root and its single field.
        return new ConstraintRootBinding(layout, layout);
    }

    @Override
    public void initViews() {
        // May be null. The fragment is still shown, but no preferences are written.
        BookInfo wordInfo = getIntent().getParcelableExtra("book");

        DailyWordFragment fragment = new DailyWordFragment();
        fragment.wordInfo = wordInfo;
        if (wordInfo != null) {
            // Stores version, grade, term, course count and number so later readers of these
            // preference keys see the book that was opened.
            PrefsHelper.getInstance().putValue("sxs_book_version", fragment.wordInfo.version);
            PrefsHelper.getInstance().putValue("sxs_book_grade", fragment.wordInfo.grade);
            PrefsHelper.getInstance().putValue("sxs_book_term", fragment.wordInfo.term);
            PrefsHelper.getInstance().putValue("sxs_course_num", fragment.wordInfo.courseCount);
            PrefsHelper.getInstance().putValue("sxs_book_num", fragment.wordInfo.number);
        }
        onSelect(fragment);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    /**
     * Pops one back-stack entry if there is one; with an empty stack it finishes the activity.
     */
    @Override
    public void onCancel() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onSelect(BaseFragment fragment) {
        final int containerId = R.id.content_container;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Only a VerifyCodeFragment takes this branch, getting slide animations and a back-stack
        // entry. Other fragments replace the current one without being stacked.
        if (!(fragment instanceof DailyWordFragment) && fragment instanceof VerifyCodeFragment) {
            transaction.setCustomAnimations(
                    R.anim.anim_bottom_in,
                    R.anim.anim_stay,
                    R.anim.anim_wait_short_time,
                    R.anim.anim_top_out
            );
            transaction.addToBackStack("PlanFragment");
        }

        // Set before the commit so the new fragment can call onSelect and onCancel on this
        // activity.
        fragment.selectionListener = this;
        transaction.replace(containerId, fragment);

        transaction.commit();
    }

    @Override
    public void onClick(View v) {

    }
}
