/*
 * Builds a shareable card with the current user's nickname, avatar and practice-day count, then
 * captures the card view as a bitmap and either saves it or hands it to a fixed external app
 * through an explicit ACTION_SEND intent. Every share and save path runs captureView on
 * shareContent, passes the bitmap to ImageSaver and stores the returned Uri in imageUri. Tapping
 * the photo opens the system image picker with request code 0x10, and onActivityResult scales and
 * rotates the chosen image into photoImage. All clicks go through the single onClick switch on
 * view id.
 */
package com.dramevan.writing.ui.activity;

import common.helper.AppHelper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.dramevan.writing.R;
import com.dramevan.writing.base.BaseActivity;
import com.dramevan.writing.login.bean.response.User;

import app.prefs.PrefsHelper;
import app.writing.common.databinding.TaskShareBinding;
import app.download.ImageSaver;
import app.util.AppUtils;

import java.io.IOException;

public class TaskShareActivity extends BaseActivity<TaskShareBinding> implements View.OnClickListener {
    /**
     * Uri of the most recently saved card image, overwritten on every share or save; the save case
     * treats null as a failed save.
     */
    public Uri imageUri;

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater) {
        return TaskShareBinding.inflate(inflater);
    }

    @Override
    public void initViews() {
        // Profile fields are filled only when a user is logged in, otherwise the layout defaults
        // stay. The avatar prefers the inline base64 string and uses the address only when that
        // string is empty.
        User user = AppHelper.currentUser;
        if (user != null) {
            if (!TextUtils.isEmpty(user.getNickName())) {
                binding.nicknameText.setText(user.getNickName());
            }
            if (!TextUtils.isEmpty(user.getUserHeadStr())) {
                AppUtils.loadBase64Into(binding.avatarImage, user.getUserHeadStr());
            } else if (!TextUtils.isEmpty(user.getUserHeadAddr())) {
                AppUtils.loadUrlInto(binding.avatarImage, user.getUserHeadAddr());
            }
        }

        // All these views route their clicks to this activity's onClick.
        binding.qqButton.setOnClickListener(this);
        binding.saveButton.setOnClickListener(this);
        binding.shareRow.setOnClickListener(this);
        binding.dingTalkButton.setOnClickListener(this);
        binding.wechatButton.setOnClickListener(this);
        binding.closeButton.setOnClickListener(this);
        binding.photoImage.setOnClickListener(this);

        // The day count comes from the sxs_total_day preference and is 0 when it was never stored.
        String countText = "坚持练字" + PrefsHelper.getInstance().getValue("sxs_total_day", 0) + "天";
        SpannableString spannableString = new SpannableString(countText);
        TextAppearanceSpan colorSpan = new TextAppearanceSpan(null, Typeface.BOLD,
                getResources().getDimensionPixelOffset(2131100116),
                ColorStateList.valueOf(Color.parseColor("#FFFF6C16")), null);
        // The span starts after the four-character prefix and ends before the one-character
        // suffix, so only the number is bold and colored; e.g. a count of 12 gives a
        // seven-character string and a span over indices 4 to 6, exactly the two digits.
        spannableString.setSpan(colorSpan, 4, countText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.dayCountText.setText(spannableString);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, so it only works after
     * layout: a view with zero width or height makes createBitmap throw IllegalArgumentException.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Saves a fresh snapshot of the card and launches the given package's activity directly
     * through an explicit component, with the image as EXTRA_STREAM. name is only used in the
     * toast shown when that activity is not installed.
     */
    public final void shareToApp(String name, String packageName, String className) {
        imageUri = ImageSaver.saveImage(getApplicationContext(), captureView(binding.shareContent));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Read access is granted to the target package itself, because the explicit intent names
        // it and it has to open the saved Uri.
        grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setComponent(new ComponentName(packageName, className));
        try {
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_TITLE, "分享到：");
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            AppUtils.showToast("请先安装" + name);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0x10, the code used by the photo_image case,
        // is handled; cancelled picks and other codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x10 && data != null) {
                try {
                    ContentResolver resolver = getContentResolver();
                    Uri uri = data.getData();
                    // The picked Uri is queried for its ORIENTATION column so the bitmap can be
                    // turned upright; only the first row is read.
                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.ORIENTATION}, null, null, null);
                    cursor.moveToFirst();
                    int orientationColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
                    int degree = cursor.getInt(orientationColumnIndex);
                    Bitmap source = MediaStore.Images.Media.getBitmap(resolver, uri);
                    Matrix matrix = new Matrix();
                    // Images larger than 600 px on either side are scaled uniformly so the longer
                    // side becomes 600; e.g. 1200x800 gives scale 0.5 and a 600x400 result, while
                    // 500x400 stays unscaled.
                    int maxSize = 600;
                    if (source.getWidth() > maxSize || source.getHeight() > maxSize) {
                        float scale = maxSize / (float) Math.max(source.getWidth(), source.getHeight());
                        matrix.setScale(scale, scale);
                    }
                    // postRotate applies the rotation after the scale, turning the image by the
                    // stored number of degrees.
                    matrix.postRotate(degree);
                    Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                    binding.photoImage.setImageBitmap(scaled);
                    // createBitmap may return the source itself when no transform is applied
                    if (scaled != source) {
                        source.recycle();
                    }

                } catch (IOException e) {
                    // A failed bitmap load only prints the stack trace and leaves photoImage
                    // unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each sharing case passes a fixed package and activity class to shareToApp; wechat_btn
        // and moments_btn use the same package but target different activities.
        switch (v.getId()) {
            case R.id.wechat_btn:
                shareToApp("微信", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case R.id.moments_btn:
                shareToApp("微信", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;
            case R.id.qq_btn:
                shareToApp("QQ", "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                break;
            case R.id.dingtalk_btn:
                shareToApp("钉钉", "com.alibaba.android.rimet", "com.alibaba.android.rimet.biz.BokuiActivity");
                break;
            case R.id.save_btn:
                // Saving uses the same capture path as sharing; a null Uri from ImageSaver is
                // reported as failure.
                imageUri = ImageSaver.saveImage(getApplicationContext(), captureView(binding.shareContent));
                if (imageUri == null) {
                    AppUtils.showToast("保存失败");
                    break;
                }
                AppUtils.showToast("保存成功");
                break;
            case R.id.photo_image:
                // ACTION_PICK on the external images collection opens the gallery, and its result
                // comes back to onActivityResult under 0x10.
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 0x10);
                break;

            case R.id.close_btn:
                finish();
                break;
            default:
                // Any registered id without a case here ends in an IllegalStateException.
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }


}
