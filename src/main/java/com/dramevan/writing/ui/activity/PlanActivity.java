package com.dramevan.writing.ui.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import c.o.a.a0;
import c.o.a.j0;

import com.dramevan.writing.R;
import com.dramevan.writing.base.BaseActivity;

import app.ui.base.BaseFragment;
import app.ui.binding.ConstraintRootBinding;
import app.ui.callback.SelectionListener;
import app.writing.core.model.BookInfo;
import app.prefs.PrefsHelper;
import app.account.ui.DailyWordFragment;
import app.account.ui.VerifyCodeFragment;

/**
 * Hosts a DailyWordFragment built from the "book" extra and acts as the Navigator for the
 * fragments it shows.
 */
public class PlanActivity extends BaseActivity implements View.OnClickListener, SelectionListener {

    @Override
    public c.b0.a inflateBinding(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(2131427372, null, false);
        // The root must be a ConstraintLayout, and it serves as both the binding root and its
        // single child field.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        ConstraintLayout layout = (ConstraintLayout) view;
        return new ConstraintRootBinding(layout, layout);
    }

    @Override
    public void initViews() {
        BookInfo wordInfo = getIntent().getParcelableExtra("book");

        DailyWordFragment fragment = new DailyWordFragment();
        fragment.wordInfo = wordInfo;
        // The book fields are saved to preferences only when the extra is present. Without it, the
        // fragment still opens with a null wordInfo and the earlier saved values stay.
        if (wordInfo != null) {
            PrefsHelper.getInstance().putValue("sxs_book_version", fragment.wordInfo.version);
            PrefsHelper.getInstance().putValue("sxs_book_grade", fragment.wordInfo.grade);
            PrefsHelper.getInstance().putValue("sxs_book_term", fragment.wordInfo.term);
            PrefsHelper.getInstance().putValue("sxs_course_num", fragment.wordInfo.courseNum);
            PrefsHelper.getInstance().putValue("sxs_book_num", fragment.wordInfo.bookNum);
        }
        onSelect(fragment);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onCancel() {
        int backStackEntryCount = v().K();
        // With a count of zero the activity finishes; otherwise the call on the next line handles
        // back.
        if (backStackEntryCount == 0) {
            finish();
        } else {
            v().Z();
        }
    }

    @Override
    public void onSelect(BaseFragment fragment) {
        final int containerId = R.id.content_container;
        a0 fragmentManager = v();
        j0 transaction = new c.o.a.a(fragmentManager);

        // Only a VerifyCodeFragment gets the four animation resources and the "PlanFragment" call;
        // a DailyWordFragment is shown without them.
        if (!(fragment instanceof DailyWordFragment) && fragment instanceof VerifyCodeFragment) {
            transaction.k(
                    2130772008,
                    2130772007,
                    2130772006,
                    2130772009
            );
            transaction.c("PlanFragment");
        }

        // The navigator is set before the transaction so the fragment can call back into this
        // activity.
        fragment.navigator = this;
        transaction.j(containerId, fragment);

        transaction.d();
    }

    @Override
    public void onClick(View v) {

    }
}
