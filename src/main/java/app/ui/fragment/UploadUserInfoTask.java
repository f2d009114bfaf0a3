/*
 * A Runnable, queued by EditInfoFragment.saveNickName, that sends the user's profile to the
 * server. If the avatar exists only as a content address and has no encoded copy, it first loads
 * the image bytes, Base64-encodes them, and stores the text in the User object and in preferences.
 * It then calls LoginImpl.updateUser with the id, nickname, avatar address and encoded avatar.
 */
package app.ui.fragment;

import android.text.TextUtils;
import android.util.Base64;

import com.dramevan.writing.login.bean.request.UpdateUserRequest;
import com.dramevan.writing.login.bean.response.User;

import app.login.impl.LoginImpl;
import app.util.AppUtils;
import app.prefs.PrefsHelper;

public class UploadUserInfoTask implements Runnable {
    public final EditInfoFragment fragment;
    public final User user;


    public UploadUserInfoTask(EditInfoFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void run() {
        // Encoding happens only when no Base64 string exists yet and the address starts with
        // "content", so an avatar that is already encoded or is a plain URL is sent as it is.
        if (TextUtils.isEmpty(user.getUserHeadStr())
                && !TextUtils.isEmpty(user.getUserHeadAddr())
                && user.getUserHeadAddr().startsWith("content")) {
            // The fragment is kept only to provide a Context for reading the content address.
            byte[] bytes = AppUtils.loadBitmapBytes(fragment.getContext(), user.getUserHeadAddr());
            // Base64.DEFAULT puts line breaks into the output, and the stored string keeps them.
            String head = new String(Base64.encode(bytes, Base64.DEFAULT));
            user.setUserHeadStr(head);
            PrefsHelper.getInstance().putValue("user_head_str", user.getUserHeadStr());
        }
        // 提交后台服务器
        LoginImpl.getInstance().updateUser(new UpdateUserRequest(user.getUserId(),
                user.getNickName(), user.getUserHeadAddr(), user.getUserHeadStr()));
    }
}
