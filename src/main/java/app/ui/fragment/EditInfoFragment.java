/*
 * Lets the signed-in user change their nickname. initView fills the input from
 * AppHelper.currentUser and enables the save label only while the input has text. saveNickName
 * writes the new name into that shared User object and into preferences, queues an
 * UploadUserInfoTask on the app executor, then restarts MainActivity as a fresh task. Because the
 * User object is shared through AppHelper, other screens see the new name before the upload
 * finishes.
 */
package app.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.MainActivity;

import common.helper.AppHelper;
import app.ui.binding.EditTextBinding;
import app.ui.callback.TextCallback;
import app.util.AppUtils;
import app.ui.base.BaseFragment;
import app.prefs.PrefsHelper;

/**
 * 修改昵称
 */
public class EditInfoFragment extends BaseFragment {
    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return EditTextBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initObserver() {

    }



    @Override
    public void initView(View view) {
        ((EditTextBinding) binding).icon.setOnClickListener(v -> selectionListener.onCancel());
        if (AppHelper.currentUser != null) {
            User user = AppHelper.currentUser;
            ((EditTextBinding) binding).input.setText(user.getNickName());
        }
        ((EditTextBinding) binding).input.setOnInputListener(new TextCallback() {
            @Override
            public void onText(String s) {
                // TextUtils.isEmpty treats both null and "" as empty, so the label stays disabled
                // for an empty field. Text made only of spaces still enables it.
                if (!TextUtils.isEmpty(s)) {
                    ((EditTextBinding) binding).label.setEnabled(true);
                    ((EditTextBinding) binding).label.setClickable(true);
                } else {
                    ((EditTextBinding) binding).label.setEnabled(false);
                    ((EditTextBinding) binding).label.setClickable(false);
                }
            }
        });
        ((EditTextBinding) binding).label.setOnClickListener(this::saveNickName);
    }

    public void saveNickName(View view) {
        //更新昵称
        if (AppHelper.currentUser != null) {
            User user = AppHelper.currentUser;
            user.setNickName(((EditTextBinding) binding).input.getText().toString());
            PrefsHelper.getInstance().putValue("sxs_nike_name", user.getNickName());
            // The upload runs on the executor thread, so the activity switch below goes ahead
            // without waiting for the server call.
            AppUtils.getExecutor().execute(new UploadUserInfoTask(this, user));
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
            // MainActivity becomes the only screen. finish() then closes the hosting activity as
            // well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }else{
            // With no signed-in user nothing is changed, not even the preference value; only a
            // toast is shown.
            AppUtils.showToast(getString(R.string.create_item));
        }
    }


}
