/*
 * Builds a shareable card from a writing result, with the user's nickname and avatar, a result
 * image and a score. Users can save the card or send it to one of several fixed apps. setupViews
 * fills the card from a stored creation row chosen by the "_id" extra; without that extra it uses
 * CaptureState's result bitmap and the "score" extra. Saving and sharing both render shareLayout
 * into a bitmap with captureView and pass it to ImageSaver.saveImage. imageUri keeps the URI from
 * the latest save or share.
 */
package com.dramevan.writing.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import common.helper.AppHelper;

import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.base.BaseActivity;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.view.RoundImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.ui.binding.ShareBinding;
import app.database.CreationDatabase;
import app.ocr.CaptureState;
import app.download.ImageSaver;
import app.util.AppUtils;

public class ShareActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Overwritten on each save or share. The save action treats a null result as failure.
     */
    public Uri imageUri;

    @Override
    public ViewBinding inflateBinding(LayoutInflater layoutInflater) {
        // The layout is inflated with no parent and is not attached; the root is later cast to
        // RelativeLayout.
        View view = layoutInflater.inflate(2131427377, null, false);
        // bind each required view; the id of the first missing one is reported
        int missingId = 2131230818;
        ImageView shareImage = (ImageView) view.findViewById(2131230818);
        if (shareImage != null) {
            missingId = 2131230819;
            TextView textView = (TextView) view.findViewById(2131230819);
            if (textView != null) {
                missingId = 2131230950;
                ImageView imageView = (ImageView) view.findViewById(2131230950);
                if (imageView != null) {
                    missingId = 2131231074;
                    ImageView secondImageView = (ImageView) view.findViewById(2131231074);
                    if (secondImageView != null) {
                        missingId = 2131231076;
                        RoundImageView avatar = (RoundImageView) view.findViewById(2131231076);
                        if (avatar != null) {
                            missingId = 2131231215;
                            TextView nickname = (TextView) view.findViewById(2131231215);
                            if (nickname != null) {
                                missingId = R.id.cancel;
                                TextView cancel = (TextView) view.findViewById(R.id.cancel);
                                if (cancel != null) {
                                    missingId = R.id.label_e;
                                    TextView dingTalkLabel = (TextView) view.findViewById(R.id.label_e);
                                    if (dingTalkLabel != null) {
                                        missingId = 2131231359;
                                        RelativeLayout shareLayout = (RelativeLayout) view.findViewById(2131231359);
                                        if (shareLayout != null) {
                                            missingId = 2131231360;
                                            LinearLayout linearLayout = (LinearLayout) view.findViewById(2131231360);
                                            if (linearLayout != null) {
                                                missingId = R.id.label_a;
                                                TextView qqLabel = (TextView) view.findViewById(R.id.label_a);
                                                if (qqLabel != null) {
                                                    missingId = R.id.label_b;
                                                    TextView saveLabel = (TextView) view.findViewById(R.id.label_b);
                                                    if (saveLabel != null) {
                                                        missingId = R.id.label_c;
                                                        TextView weChatLabel = (TextView) view.findViewById(R.id.label_c);
                                                        if (weChatLabel != null) {
                                                            missingId = R.id.label_d;
                                                            TextView momentsLabel = (TextView) view.findViewById(R.id.label_d);
                                                            if (momentsLabel != null) {
                                                                missingId = 2131231468;
                                                                TextView score = (TextView) view.findViewById(2131231468);
                                                                if (score != null) {
                                                                    // This is reached only when all fifteen lookups
                                                                    // succeed, and the views are passed in lookup order.
                                                                    return new ShareBinding((RelativeLayout) view, shareImage,
                                                                            textView, imageView, secondImageView, avatar,
                                                                            nickname, cancel, dingTalkLabel, shareLayout,
                                                                            linearLayout, qqLabel, saveLabel, weChatLabel,
                                                                            momentsLabel, score);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId names the lookup that stopped the chain, so the exception reports the first
        // absent view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setupViews() {
        // 用户数据
        User user = AppHelper.currentUser;
        // With no current user, the nickname and avatar keep whatever the layout defines.
        if(user != null){
            // 用户名
            if (!TextUtils.isEmpty(user.getNickName())) {
                ((ShareBinding)binding).nickname.setText(user.getNickName());
            }
            // 用户头像
            if (!TextUtils.isEmpty(user.getUserHeadStr())) {
                // The Base64 avatar takes priority; the address is used only when the Base64
                // string is empty.
                AppUtils.loadBase64Into(((ShareBinding)binding).avatar, user.getUserHeadStr());
            } else if (!TextUtils.isEmpty(user.getUserHeadAddr())) {
                AppUtils.loadUrlInto(((ShareBinding)binding).avatar, user.getUserHeadAddr());
            }
        }//end of 用户数据

        ((ShareBinding)binding).labelA.setOnClickListener(this);
        ((ShareBinding)binding).labelE.setOnClickListener(this);
        ((ShareBinding)binding).labelC.setOnClickListener(this);
        ((ShareBinding)binding).labelB.setOnClickListener(this);
        ((ShareBinding)binding).labelD.setOnClickListener(this);
        ((ShareBinding)binding).cancel.setOnClickListener(this); // the icon had no case: a tap threw

        // With no intent or no extras, neither the image nor the score is set.
        Intent activityIntent = getIntent();
        if (activityIntent != null && activityIntent.getExtras() != null) {
            Bundle extras = activityIntent.getExtras();
            // With "_id", the card comes from the "creations" database. Up to three queries run,
            // each on its own CreationDatabase that is closed afterwards.
            if (extras.containsKey("_id")) {
                int _id = extras.getInt("_id");
                //初始化数据
                CreationDatabase creationDatabase = new CreationDatabase(WritingApp.context, "creations");
                String whereClause = "_id=";
                // The id is quoted in this clause, for example 7 gives _id='7', while the cover
                // query below uses the unquoted form _id=7.
                whereClause = whereClause + "'" + _id + "'";
                Cursor cursor = creationDatabase.query(
                        new String[]{"creations_data"},
                        whereClause,
                        null,
                        null);
                byte[] commitImage = null;
                if (cursor != null) {
                    int coloumId = cursor.getColumnIndexOrThrow("creations_data");
                    try{
                        // The loop breaks after the first row, so only the first match is read;
                        // with no rows, commitImage stays null.
                        while (cursor.moveToNext()) {
                            commitImage = cursor.getBlob(coloumId);
                            break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        // Closing the cursor and the helper in finally releases them even when
                        // reading the row throws.
                        cursor.close();
                        creationDatabase.dbHelper.close();
                    }
                }
                // The stored cover is the fallback image, used when the creation data column gave
                // no bytes or no row.
                if (commitImage == null) {
                    CreationDatabase creationDatabase2 = new CreationDatabase(WritingApp.context, "creations");
                    String whereClause2 = "_id=";
                    whereClause2 = whereClause2 + _id;
                    Cursor cursor2 = creationDatabase2.query(
                            new String[]{"creations_cover"},
                            whereClause2,
                            null,
                            null);
                    if (cursor2 != null) {
                        int coloumId = cursor2.getColumnIndexOrThrow("creations_cover");
                        try{
                            while (cursor2.moveToNext()) {
                                commitImage = cursor2.getBlob(coloumId);
                                break;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }finally {
                            cursor2.close();
                            creationDatabase2.dbHelper.close();
                        }
                    }
                }
                // Glide decodes the byte array itself; DiskCacheStrategy.ALL lets it cache both
                // the source data and the resized result.
                final RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(((ShareBinding)binding).shareImage.getContext()).load(commitImage).apply(options).into(((ShareBinding)binding).shareImage);


                CreationDatabase creationDatabase3 = new CreationDatabase(WritingApp.context, "creations");
                String whereClause3 = "_id=";
                whereClause3 = whereClause3 + "'" + _id + "'";
                Cursor cursor3 = creationDatabase3.query(
                        new String[]{"creations_score"},
                        whereClause3,
                        null,
                        null);

                // It stays null when no row is found; setText(null) then shows empty text.
                String score = null;
                if (cursor3 != null) {
                    int coloumId = cursor3.getColumnIndexOrThrow("creations_score");
                    try{
                        while (cursor3.moveToNext()) {
                            score = cursor3.getString(coloumId);
                            break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        cursor3.close();
                        creationDatabase3.dbHelper.close();
                    }
                }
                ((ShareBinding)binding).score.setText(score);
            } else {
                // Without "_id", the image is the bitmap held by the CaptureState singleton, and
                // the score comes from an int extra that defaults to 0 and shows as "0".
                Bitmap bitmap = CaptureState.getInstance().resultBitmap;

                ((ShareBinding) binding).shareImage.setImageBitmap(bitmap);
                int score = activityIntent.getIntExtra("score", 0);
                ((ShareBinding)binding).score.setText(String.valueOf(score));
            }
        }

    }

    /**
     * The bitmap takes the view's current size, so the view must already be laid out;
     * Bitmap.createBitmap throws IllegalArgumentException for a width or height of 0.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Saves the rendered card first, so every share also stores an image, then sends it with
     * ACTION_SEND to the one activity named by packageName and activityName. appName is used only
     * in the message shown when that activity cannot be started.
     */
    public final void shareToApp(String appName, String packageName, String activityName){
        imageUri = ImageSaver.saveImage(getApplicationContext(), captureView(((ShareBinding)binding).shareLayout));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // Read access is granted to the target package directly and also through the intent flag
        // below, so the receiver can open the stream.
        grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        // 授予短期（临时）对Uri的访问权限
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setComponent(new ComponentName(packageName, activityName));

        try {

            // NEW_TASK starts the target activity in a task of its own rather than this one.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_TITLE ,"分享到：");
            startActivity(shareIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            // Starting an explicit component that is not installed throws
            // ActivityNotFoundException, which is caught and shown as a prompt to install appName.
            AppUtils.showToast("请先安装" + appName);
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request codes are handled; the call only passes through to the base class.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View view) {
        // The six cases match exactly the views given listeners in setupViews.
        switch (view.getId()){
            case R.id.cancel:
                finish();
                break;

            case R.id.label_b:
                // The success message is shown only when the saver returns a URI.
                imageUri = ImageSaver.saveImage(getApplicationContext(), captureView(((ShareBinding)binding).shareLayout));
                // A null URI from the saver shows the failure message and skips the success
                // message.
                if (imageUri == null) {
                    AppUtils.showToast("保存失败");
                    break;
                }
                AppUtils.showToast("保存成功");
                break;

            // Each share case passes a display name, a package and an activity. label_c and
            // label_d target the same package through two different activities.
            case R.id.label_a:
                shareToApp("QQ", "com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
                break;

            case R.id.label_c:
                shareToApp("微信","com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                break;

            case R.id.label_d:
                shareToApp("微信","com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;

            case R.id.label_e:
                shareToApp("钉钉","com.alibaba.android.rimet","com.alibaba.android.rimet.biz.BokuiActivity");
                break;

            // This is reachable only by a view registered as a listener that has no case here.
            default:
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }
    }

}
