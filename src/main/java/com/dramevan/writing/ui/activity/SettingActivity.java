/*
 * Hosts one page at a time in the fragment_content container and picks the first page from the
 * launching intent's "FRAGMENT_NAME" extra. Pages are swapped through onSelect, and each fragment
 * gets this activity as its selectionListener. onCancel pops one back-stack entry, or finishes
 * when there are none. Which pages onSelect pushes onto the back stack therefore decides where
 * each cancel returns.
 */
package com.dramevan.writing.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import androidx.fragment.app.FragmentTransaction;

import com.dramevan.writing.R;
import com.dramevan.writing.base.BaseActivity;

import app.ui.base.BaseFragment;
import app.ui.binding.LinearOnlyBinding;
import app.ui.callback.SelectionListener;
import app.ui.fragment.EditInfoFragment;
import app.ui.fragment.ProfileFragment;
import app.account.ui.SettingFragment;
import app.account.ui.VerifyCodeFragment;

public class SettingActivity extends BaseActivity implements SelectionListener {

    /**
     * Set in initData before its first onSelect call. onSelect compares it case-insensitively; a
     * null value from a missing extra simply fails the literal's equalsIgnoreCase.
     */
    public String fragmentName = "";

    @Override
    public ViewBinding inflateBinding(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(2131427376, null, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        LinearLayout layout = (LinearLayout) view;
        // The root LinearLayout is both the binding's root and its only view.
        return new LinearOnlyBinding(layout, layout);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        fragmentName = getIntent().getStringExtra("FRAGMENT_NAME");
        if ("EditInfoFragment".equalsIgnoreCase(fragmentName)) {
            // Because fragmentName matches here, onSelect does not push this ProfileFragment, so
            // the back stack stays empty and a cancel finishes the activity.
            onSelect(new ProfileFragment());
        } else {
            SettingFragment settingFragment = new SettingFragment();
            Bundle bundle = new Bundle();
            // The "update_data" parcelable and its time (0 when absent) are forwarded as the
            // settings page's arguments; a missing parcelable is stored as null.
            Parcelable data = getIntent().getParcelableExtra("update_data");
            bundle.putParcelable("update_data", data);
            long time = getIntent().getLongExtra("update_data_time", 0L);
            bundle.putLong("update_data_time", time);
            settingFragment.setArguments(bundle);
            onSelect(settingFragment);
        }
    }

    @Override
    public void onSelect(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment instanceof SettingFragment) {
            // the settings page itself is not added to the back stack
        } else if (fragment instanceof ProfileFragment) {
            // Profile is pushed only when it was opened from settings, so a cancel from profile
            // pops back to settings instead of finishing.
            if (!"EditInfoFragment".equalsIgnoreCase(fragmentName)) {
                transaction.addToBackStack("SettingFragment");
            }
        } else if (fragment instanceof EditInfoFragment) {
            transaction.addToBackStack("EditInfoFragment");
        } else if (fragment instanceof VerifyCodeFragment) {
            transaction.addToBackStack("SettingFragment");
        }
        // The listener is set before the commit so the new page can call back onSelect or
        // onCancel.
        fragment.selectionListener = this;
        transaction.replace(R.id.fragment_content,fragment);
        // commit schedules the replace rather than running it at once; the back-stack name only
        // labels the entry.
        transaction.commit();
    }

    @Override
    public void onCancel() {
        // Zero entries means the first page is showing, so there is nothing to go back to.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if(backStackEntryCount == 0){
            finish();
        }else{
            getSupportFragmentManager().popBackStack();
        }
    }
}
