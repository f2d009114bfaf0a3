/*
 * Shows the current user's nickname and avatar and lets the user pick a new avatar from the
 * gallery. The avatar comes from the stored Base64 string when there is one, otherwise from the
 * stored address. Picking an image under request code 1 saves its URI as the head address and
 * shows it. A background executor then encodes the image bytes as Base64, stores the string in
 * preferences and sends an UpdateUserRequest with the user's id, nickname, address and string. The
 * footer row opens EditInfoFragment through the selection listener, and the badge dismisses this
 * fragment.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramevan.writing.login.bean.request.UpdateUserRequest;
import com.dramevan.writing.login.bean.response.User;

import app.ui.base.BaseFragment;

import app.login.impl.LoginImpl;
import app.util.AppUtils;
import app.ui.binding.ProfileBinding;

import common.helper.AppHelper;

import app.prefs.PrefsHelper;

public class ProfileFragment extends BaseFragment<ProfileBinding> {
    @Override
    public ProfileBinding inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return ProfileBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void onViewCreated(View view) {
        binding.badgeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileFragment.this.selectionListener.onCancel();
            }
        });
        binding.headerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 must match the check in onActivityResult, or the picked image is
                // ignored.
                ProfileFragment.this.startActivityForResult(intent, 1, null);
            }
        });
        final User user = AppHelper.currentUser;
        // With no current user, or with an empty nickname, the views keep whatever the layout
        // gives them.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getNickName())) {
                binding.nameText.setText(user.getNickName());
            }
            // The Base64 string wins over the address, so an avatar picked earlier and then
            // encoded shows even without reloading its URI.
            if (!TextUtils.isEmpty(user.getUserHeadStr())) {
                AppUtils.loadBase64Into(binding.avatarImage, user.getUserHeadStr());
            } else if (!TextUtils.isEmpty(user.getUserHeadAddr())) {
                AppUtils.loadUrlInto(binding.avatarImage, user.getUserHeadAddr());
            }
        }
        binding.footerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 新的碎片
                ProfileFragment.this.selectionListener.onSelect(new EditInfoFragment());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                final User user = AppHelper.currentUser;
                if (user != null) {
                    // The picked content URI becomes the head address and is saved under
                    // sxs_head_addr before it is displayed.
                    user.setUserHeadAddr(data.getData().toString());
                    PrefsHelper.getInstance().putValue("sxs_head_addr", user.getUserHeadAddr());
                    if (!TextUtils.isEmpty(user.getUserHeadAddr())) {
                        AppUtils.loadUrlInto(binding.avatarImage, user.getUserHeadAddr());
                        // Loading and encoding the image runs on the executor, off the UI thread.
                        // The update request is built only after the new string is set, so it
                        // carries both the new address and its Base64 form.
                        AppUtils.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                byte[] bytes = AppUtils.loadBitmapBytes(getContext(), user.getUserHeadAddr());
                                // Base64.DEFAULT breaks the output into lines, so the stored and
                                // sent string contains newline characters.
                                String userHeadStr = new String(Base64.encode(bytes, Base64.DEFAULT));
                                user.setUserHeadStr(userHeadStr);
                                PrefsHelper.getInstance().putValue("user_head_str", user.getUserHeadStr());
                                LoginImpl.getInstance().updateUser(new UpdateUserRequest(user.getUserId(), user.getNickName(), user.getUserHeadAddr(), user.getUserHeadStr()));
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void initData() { }

    @Override
    public void initVariables() { }

    @Override
    public void initListeners() { }

}
