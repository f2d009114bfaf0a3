/*
 * Builds a share card from the current user's nickname, avatar and stored practice-day count, then
 * renders that card to a bitmap on demand so it can be saved or sent to one external app. initView
 * fills the card and makes the activity the click listener for six views, and onClick dispatches
 * on the clicked view's id. Each save or share click captures binding.cardLayout through
 * captureView, stores it with ImageSaver and keeps the returned URI in imageUri. Sharing then
 * sends an ACTION_SEND intent to one fixed package and activity class.
 */
package com.dramevan.writing.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.download.ImageSaver;
import app.util.AppUtils;
import app.ui.binding.CardShareBinding;
import app.prefs.PrefsHelper;

import common.helper.AppHelper;

import com.dramevan.writing.R;
import com.dramevan.writing.base.BaseActivity;
import com.dramevan.writing.login.bean.response.User;

/**
 * @desc 分享图片
 */
public class CardShareActivity extends BaseActivity<CardShareBinding> implements View.OnClickListener {

    /**
     * URI of the most recent saved capture, replaced on every save or share click and null after a
     * failed save.
     */
    public Uri imageUri;

    @Override
    public void initParams() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        User user = AppHelper.currentUser;
        // With no current user, the nickname and avatar views keep whatever the layout gives them.
        if(user!=null){
            if (!TextUtils.isEmpty(user.getNickName())) {
                binding.nicknameText.setText(user.getNickName());
            }
            // A base64 avatar string takes precedence, and the URL is used only when that string
            // is empty.
            if (!TextUtils.isEmpty(user.getUserHeadStr())) {
                AppUtils.loadBase64Into(binding.avatarImage, user.getUserHeadStr());
            }else if(!TextUtils.isEmpty(user.getUserHeadAddr())){
                AppUtils.loadUrlInto(binding.avatarImage, user.getUserHeadAddr());
            }
        }
        // The count comes from preferences and defaults to 0; for a stored 12, Html.fromHtml
        // renders 12 as enlarged, coloured text between the two fixed phrases.
        String practiceTime = "已练字<font color=\"#FF6C16\"><big>" + PrefsHelper.getInstance().getValue("sxs_total_day", 0).intValue() + "</big></font>天";
        binding.practiceDaysText.setText(Html.fromHtml(practiceTime));
        binding.wechatText.setOnClickListener(this);
        binding.momentsText.setOnClickListener(this);
        binding.qqText.setOnClickListener(this);
        binding.dingTalkText.setOnClickListener(this);
        binding.saveImageText.setOnClickListener(this);
        binding.cancelText.setOnClickListener(this);
    }

    /**
     * 将视图绘制成位图
     */
    public Bitmap captureView(View view) {
        // The view must already be laid out, because Bitmap.createBitmap throws
        // IllegalArgumentException for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Any id not matched below throws, so every view given this listener must carry one of
        // these ids.
        switch (v.getId()) {
            // These first two cases target the same package but different activity classes.
            case R.id.tv_share_word_group1:
                shareToApp("微信", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case R.id.tv_share_word_group2:
                shareToApp("微信", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;
            case R.id.tv_share_word_qq:
                shareToApp("QQ", "com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
                break;
            case R.id.tv_share_word_dd:
                shareToApp("钉钉", "com.alibaba.android.rimet", "com.alibaba.android.rimet.biz.BokuiActivity");
                break;
            case R.id.tv_share_img:
                // The success toast is shown only when the saver returns a URI.
                imageUri = ImageSaver.saveImage(this.getApplicationContext(), captureView(binding.cardLayout));
                if (imageUri == null) {
                    AppUtils.showToast("保存失败");
                    break;
                }
                AppUtils.showToast("保存成功");
                break;
            case R.id.tv_share_cancle:
                finish();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    /**
     * Captures and saves a fresh image on each call, so the shared picture matches the card as it
     * looks at click time.
     */
    public final void shareToApp(String appName, String packName, String className) {
        imageUri = ImageSaver.saveImage(getApplicationContext(), captureView(binding.cardLayout));
        if(imageUri==null){
            AppUtils.showToast("图片分享失败");
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Grants the target package read access to the URI directly, separate from any flags
        // carried by the intent.
        grantUriPermission(packName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ComponentName comp = new ComponentName(packName, className);
        shareIntent.setComponent(comp);
        try {
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_TITLE, "分享到：");
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast("请先安装"+appName);
        }
    }

   @Override
    public CardShareBinding inflateBinding(LayoutInflater inflater) {
        // Inflates the card layout with no parent view.
        return CardShareBinding.inflate(inflater);
    }

}
