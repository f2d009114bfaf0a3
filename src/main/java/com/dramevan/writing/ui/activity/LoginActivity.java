package com.dramevan.writing.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.base.BaseActivity;

import app.account.ui.LoginFragment;
import app.ui.base.BaseFragment;
import app.ui.binding.LinearOnlyBinding;
import app.ui.callback.SelectionListener;

/**
 * Sign-in host. Shows LoginFragment first; the code page and the bind-phone page it moves to go on
 * the back stack. The fragments call back through SelectionListener to move on or to go back, and
 * leave for MainActivity themselves.
 */
public class LoginActivity extends BaseActivity implements SelectionListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public ViewBinding inflateBinding(LayoutInflater layoutInflater) {
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.activity_login, null, false);
        return new LinearOnlyBinding(layout, layout);
    }

    @Override
    public void initData() {
        onSelect(new LoginFragment());
    }

    @Override
    public void onSelect(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first page is not on the back stack, so Back there closes the activity.
        if (!(fragment instanceof LoginFragment)) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        fragment.selectionListener = this;
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    @Override
    public void onCancel() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
