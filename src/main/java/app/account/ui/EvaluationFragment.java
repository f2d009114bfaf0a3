/*
 * Shows the evaluation result for a recognized image. It plays a short chain of score-dependent
 * sound clips, opens a detail view for a tapped character region, saves a rendered result card to
 * a local database, and starts sharing. The static ocrResults list and the keyWords array are read
 * in parallel: the index of the tapped polygon selects both the label and its KeyWordInfo, so
 * their orders must match. Playback state lives in players, isPlaying and pauseIndex. initView
 * must create players before chooseSounds, restartPlayers or onPause touch the list, and
 * chooseSounds fills soundIds before it calls restartPlayers.
 */
package app.account.ui;

import common.helper.AppHelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.syronix.keyscorelib.util.KeyWordInfo;
import com.syronix.practicewordlib.bean.OcrResultInfo;
import com.syronix.supple.AwSuppleApi;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.login.bean.response.User;
import com.dramevan.writing.ui.activity.CameraActivity;
import com.dramevan.writing.ui.activity.LoginActivity;
import com.dramevan.writing.ui.activity.PreviewActivity;
import com.dramevan.writing.ui.activity.ShareActivity;
import com.umeng.analytics.MobclickAgent;

import app.ui.base.BaseFragment;
import app.database.CreationDatabase;
import app.ui.binding.PanelLottieBinding;
import app.ocr.OcrPredictor;
import app.account.impl.PredictorLoadRunnable;
import app.account.impl.PreviewHostImpl;
import app.account.impl.PreviewListenerImpl;
import app.util.AppUtils;
import app.util.AlbumUtil;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EvaluationFragment extends BaseFragment {
  public static final String TAG = EvaluationFragment.class.getSimpleName();
  /**
   * Static, so it is shared by every instance; the touch handler walks it in order and uses the
   * first polygon that contains the tap.
   */
  public static ArrayList<OcrResultInfo> ocrResults;
  public static boolean enabled = true;
  /**
   * Set true by restartPlayers once the players exist; until then voice clicks are ignored and
   * updatePlayButton always shows the idle icon.
   */
  public boolean playerReady;
  public boolean isPlaying = false;
  public List<MediaPlayer> players;
  /**
   * -1 means no player is paused; otherwise it is the index in players of the clip to resume with
   * start().
   */
  public int pauseIndex = -1;
  /**
   * Recorded on ACTION_DOWN and compared with the ACTION_UP position to tell a tap from a drag.
   */
  public float downX;
  public float downY;

  public Host host;
  /**
   * The image that OCR polygon coordinates refer to; touch points are scaled into its pixel space,
   * and the character crop is cut from it.
   */
  public Bitmap sourceBitmap;
  public Context appContext;

  /**
   * Indexed in parallel with ocrResults; entry 0 also supplies totalScore for sharing.
   */
  public KeyWordInfo[] keyWords;

  public TextPaint textPaint;
  public Paint fillPaint;
  public Paint bitmapPaint;

  /**
   * Render of titleText for the last tapped character, passed on when the detail bitmap is built.
   */
  public Bitmap textBitmap;

  /**
   * saving blocks repeat save taps while a save is in flight; saved blocks saving the same result
   * twice and is only set true after a successful insert.
   */
  public boolean saving;
  public boolean saved;

  /**
   * Built by chooseSounds with two entries: one score-dependent clip followed by one encouragement
   * clip.
   */
  public List<Integer> soundIds;
  /**
   * Raw resource ids; one is chosen at random as the second clip of every sequence.
   */
  public int[] encourageSoundIds = new int[]{
          2131623975, 2131623976, 2131623977
  };

  /**
   * Used for the first clip when the score is 80 or more, picked at random.
   */
  public int[] highScoreSoundIds = new int[]{
          2131623967, 2131623968, 2131623969
  };

  /**
   * Used for the first clip when the score is below 80, picked by index modulo its length rather
   * than at random.
   */
  public int[] lowScoreSoundIds = new int[]{
          2131623970, 2131623971, 2131623972, 2131623973, 2131623974
  };

  /**
   * A single listener for all buttons, dispatched on the clicked view's id.
   */
  public View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case 2131231110: {
          Log.d(TAG, "iv_back_preview");
          s_2.Z();
          // The cast requires host to be a PreviewHostImpl; a null host would throw here.
          PreviewHostImpl previewHost = (PreviewHostImpl) host;
          Intent intent = new Intent(previewHost.activity, CameraActivity.class);
          // CLEAR_TOP removes activities stacked above an existing CameraActivity instead of
          // adding another one on top.
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          previewHost.activity.startActivity(intent);
          previewHost.activity.finish();
          previewHost.activity.overridePendingTransition(2130772006, 2130772009);
          break;
        }
        case 2131231226: {
          // Saving only proceeds while statusIcon is visible.
          if (((PanelLottieBinding) binding).statusIcon.getVisibility() != View.VISIBLE) {
            return;
          }
          if (AppHelper.currentUser == null) {
            AppUtils.showToast("请点击头像登录后再操作");
            return;
          }
          if (saved) {
            AppUtils.showToast("作品已保存");
            return;
          }
          if (saving) {
            return;
          }
          // Records an analytics event before the save begins.
          MobclickAgent.onEvent(getActivity(), "click_evaluation_preservation");
          Drawable drawable = ((PanelLottieBinding) binding).statusIcon.getDrawable();
          // Only a BitmapDrawable on statusIcon starts a save; any other drawable falls through
          // and saving stays false.
          if (drawable instanceof BitmapDrawable) {
            // Set before any async work so that taps arriving during the delayed render and the
            // insert return early.
            saving = true;
            // The card is inflated without attaching, then added at index 0 so it is drawn behind
            // the existing children while it is laid out for capture.
            final View wrapLayout = LayoutInflater.from(getActivity()).inflate(2131427377, ((PanelLottieBinding) binding).root, false);
            ((PanelLottieBinding) binding).root.addView(wrapLayout, 0);
            User currentUser = AppHelper.currentUser;
            if (currentUser != null) {
              if (!TextUtils.isEmpty(currentUser.getNickName())) {
                ((TextView) wrapLayout.findViewById(2131231227)).setText(currentUser.getNickName());
              }
              if (!TextUtils.isEmpty(currentUser.getUserHeadStr())) {
                AppUtils.loadBase64Into(((ImageView) wrapLayout.findViewById(2131231084)), currentUser.getUserHeadStr());
              } else if (!TextUtils.isEmpty(currentUser.getUserHeadAddr())) {
                AppUtils.loadUrlInto(((ImageView) wrapLayout.findViewById(2131231084)), currentUser.getUserHeadAddr());
              }
            }

            // The card shows the predictor's cropped bitmap together with the trimmed caption
            // text.
            Bitmap cropBitmap = OcrPredictor.getInstance().cropBitmap;
            ((ImageView) wrapLayout.findViewById(2131230954)).setImageBitmap(cropBitmap);
            ((TextView) wrapLayout.findViewById(2131231485)).setText(((PanelLottieBinding) binding).captionText.getText().toString().trim());

            // Render the card once it has been laid out, then save it off the UI thread
            ((PanelLottieBinding) binding).root.postDelayed(new Runnable() {
              @Override
              public void run() {
                // createBitmap needs a positive width and height, so this relies on the card
                // having been laid out before the 100 ms delay ends.
                RelativeLayout relativeLayout = wrapLayout.findViewById(2131231375);
                int measuredWidth = relativeLayout.getWidth();
                int measuredHeight = relativeLayout.getHeight();
                final Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                // Drawing the card into an off-screen canvas captures it as a bitmap; the card is
                // then removed so it never stays in the layout.
                relativeLayout.draw(canvas);
                ((PanelLottieBinding) binding).root.removeView(wrapLayout);

                // Scaling, compression and the database insert run on the shared executor, off the
                // UI thread.
                AppUtils.getExecutor().execute(new Runnable() {
                  @Override
                  public void run() {
                    // The stored score is the same trimmed caption text that was printed on the
                    // card.
                    String score = ((PanelLottieBinding) binding).captionText.getText().toString().trim();
                    String time = "" + System.currentTimeMillis();

                    // The factor scales the cover to 200 px wide while keeping the aspect ratio;
                    // for example, a 1080×1920 card gives about 0.185 and a cover of roughly
                    // 200×356.
                    float sca = 200 / (float) bitmap.getWidth();

                    Matrix matrix = new Matrix();
                    matrix.setScale(sca, sca); //长和宽放大缩小的比例
                    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    // The small cover is compressed and recycled right away, while the full card
                    // bitmap is kept for the data column.
                    byte[] cover = AlbumUtil.compressBitmap(resizeBmp);
                    resizeBmp.recycle();

                    byte[] data = AlbumUtil.compressBitmap(bitmap);

                    // A new helper is opened for each save and closed after the insert.
                    CreationDatabase creationDatabase = new CreationDatabase(WritingApp.context, "creations");

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("creations_score", score);
                    contentValues.put("creations_time", time);
                    contentValues.put("creations_cover", cover);
                    contentValues.put("creations_data", data);

                    String tableName = creationDatabase.tableName;
                    // The insert runs under CreationDatabase.LOCK, and a failed insert is logged
                    // and leaves the work unsaved so it can be saved again.
                    boolean inserted = false;
                    // When tableName is null nothing is written and inserted stays false.
                    if (tableName != null) {
                      synchronized (CreationDatabase.LOCK) {
                        try {
                          // SQLiteDatabase.insert returns -1 on failure, so only a real row id
                          // counts as success.
                          inserted = creationDatabase.dbHelper.getWritableDatabase().insert(tableName, null, contentValues) != -1;
                        } catch (Exception e) {
                          Log.e("CreationDatabase", "CreationDatabase", e);
                        }
                      }
                      // The helper is closed after the lock is released, whether or not the insert
                      // succeeded.
                      creationDatabase.dbHelper.close();
                    }

                    // Recycled only after both compressions have read it.
                    bitmap.recycle();
                    // Written from the executor thread; once saving is cleared a later tap can
                    // retry a failed save.
                    saved = inserted;
                    saving = false;
                    // The toast is posted to the UI thread and skipped when the insert failed or
                    // the activity is gone or finishing.
                    if (inserted && getActivity() != null && !getActivity().isFinishing()) {
                      getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                          AppUtils.showToast("作品保存完成");
                        }
                      });
                    }
                  }
                });

              }
            }, 100);
          }

          break;
        }
        case 2131231372: {
          // Sharing needs a logged-in user; without one the login screen opens and nothing is
          // shared.
          User currentUser = AppHelper.currentUser;
          if (currentUser == null) {
            LoginActivity.start(getActivity());
            return;
          }
          MobclickAgent.onEvent(getActivity(), "click_evaluation_share", "weixin_friend");
          Intent intent = new Intent();
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.setClass(getContext(), ShareActivity.class);
          // With keyWords null or empty, a score of 0 is passed to ShareActivity.
          int score = keyWords != null && keyWords.length > 0 ? keyWords[0].totalScore : 0;
          intent.putExtra("score", score);
          startActivity(intent);
          break;
        }
        // Three voice-control ids share one toggle: a tap pauses whatever clip is playing or
        // resumes or restarts the sequence.
        case 2131231583:
        case 2131231584:
        case 2131231585:
          MobclickAgent.onEvent(getActivity(), "click_evaluation_voice1");
          // Ignored until restartPlayers has run at least once.
          if (!playerReady) {
            return;
          }
          Log.d("Player", "isPlaying:" + isPlaying + ", mPauseIndex:" + pauseIndex
                  + ",size:" + players.size());

          // Because the clips are chained, the one that is sounding may be any index, so the list
          // is scanned for the one actually playing.
          if (isPlaying) {
            boolean hasPlaying = false;
            for (int playIdx = 0; playIdx < players.size(); playIdx++) {
              MediaPlayer player = players.get(playIdx);
              if (player.isPlaying()) {
                player.pause();
                isPlaying = false;
                pauseIndex = playIdx;
                updatePlayButton(false);
                hasPlaying = true;
                Log.d("Player", "found playing index:" + pauseIndex);
                break;
              }
            }
            // The flag says playing but no player is, for example after the chain ended without
            // resetting state, so the whole sequence starts over.
            if (!hasPlaying) {
              Log.d("Player", "not found playing restart");
              restartPlayers();
            }
          } else {
            // Resuming the paused clip lets its chained successor follow on as before.
            if (pauseIndex >= 0 && pauseIndex < players.size()) {
              Log.d("Player", "resume player " + pauseIndex);
              MediaPlayer player = players.get(pauseIndex);
              player.start();
              pauseIndex = -1;
              isPlaying = true;
              updatePlayButton(true);
            } else {
              Log.d("Player", "player is stopped,restart");
              restartPlayers();
            }
          }

          break;
        default:
          break;
      }
    }
  };

  /**
   * Builds a two-clip sequence and starts it. For score 85, a random high-score clip is picked;
   * for score 60 with mPauseIndex 7, the clip is lowScoreSoundIds[7 % 5], which is the third
   * entry. mPauseIndex must be non-negative, since a negative remainder would be an invalid array
   * index. Because restartPlayers is called at the end, players must already exist.
   */
  public static void chooseSounds(EvaluationFragment fragment, int score, int mPauseIndex) {
    Random numRandom = new Random();
    fragment.soundIds = new ArrayList<>();
    if (score >= 80) {
      int encourageRanIdx = numRandom.nextInt(fragment.highScoreSoundIds.length);
      fragment.soundIds.add(fragment.highScoreSoundIds[encourageRanIdx]);
    } else {
      fragment.soundIds.add(fragment.lowScoreSoundIds[mPauseIndex % fragment.lowScoreSoundIds.length]);
    }
    int encourageRanIdx = numRandom.nextInt(fragment.encourageSoundIds.length);
    fragment.soundIds.add(fragment.encourageSoundIds[encourageRanIdx]);
    fragment.restartPlayers();
  }

  @Override
  public ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(2131427429, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    int id;
    // The labeled block lets the first missing view jump straight to the error, with id still
    // holding that view's id.
    missingId:
    {
      id = 2131230857;
      LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }
      id = 2131231021;
      TextView textView = (TextView) view.findViewById(id);
      if (textView == null) {
        break missingId;
      }
      id = 2131231064;
      LinearLayout linearLayout2 = (LinearLayout) view.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }
      id = 2131231110;
      ImageView backImage = (ImageView) view.findViewById(id);
      if (backImage == null) {
        break missingId;
      }
      id = 2131231141;
      TextView textView2 = (TextView) view.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }
      id = 2131231226;
      Button saveButton = (Button) view.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }
      id = 2131231320;
      RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(id);
      if (relativeLayout == null) {
        break missingId;
      }
      id = 2131231321;
      ImageView imageView = (ImageView) view.findViewById(id);
      if (imageView == null) {
        break missingId;
      }
      id = 2131231322;
      LinearLayout linearLayout3 = (LinearLayout) view.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }
      id = 2131231339;
      LinearLayout linearLayout4 = (LinearLayout) view.findViewById(id);
      if (linearLayout4 == null) {
        break missingId;
      }
      id = 2131231372;
      Button shareButton = (Button) view.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }
      id = 2131231495;
      LottieAnimationView lottieView = (LottieAnimationView) view.findViewById(id);
      if (lottieView == null) {
        break missingId;
      }
      id = 2131231496;
      LinearLayout linearLayout5 = (LinearLayout) view.findViewById(id);
      if (linearLayout5 == null) {
        break missingId;
      }
      id = 2131231505;
      RelativeLayout relativeLayout2 = (RelativeLayout) view.findViewById(id);
      if (relativeLayout2 == null) {
        break missingId;
      }
      id = 2131231506;
      TextView textView3 = (TextView) view.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }
      id = 2131231583;
      ImageView voiceImage = (ImageView) view.findViewById(id);
      if (voiceImage == null) {
        break missingId;
      }
      id = 2131231584;
      ImageView voiceImage2 = (ImageView) view.findViewById(id);
      if (voiceImage2 == null) {
        break missingId;
      }
      id = 2131231585;
      LottieAnimationView voiceAnimation = (LottieAnimationView) view.findViewById(id);
      if (voiceAnimation == null) {
        break missingId;
      }
      id = 2131231586;
      RelativeLayout relativeLayout3 = (RelativeLayout) view.findViewById(id);
      if (relativeLayout3 == null) {
        break missingId;
      }
      // The constructor takes the views positionally, so this argument order must match the
      // PanelLottieBinding constructor.
      return new PanelLottieBinding((FrameLayout) view, linearLayout, textView, linearLayout2, backImage,
              textView2, saveButton, relativeLayout, imageView, linearLayout3, linearLayout4, shareButton,
              lottieView, linearLayout5, relativeLayout2, textView3, voiceImage, voiceImage2, voiceAnimation,
              relativeLayout3);
    }
    // getResourceName turns the missing id into a readable name for the exception message.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * Releases every existing player, creates one MediaPlayer per sound id, and chains each to the
   * next with setNextMediaPlayer so the clips play back to back. Only the last player gets a
   * completion listener, which resets the state when the whole sequence ends. Any exception, such
   * as a call on a player that MediaPlayer.create returned as null, is printed, and playback stays
   * stopped.
   */
  public final void restartPlayers() {
    for (MediaPlayer player : players) {
      if (player != null) {
        player.release();
      }
      isPlaying = false;
    }
    // The released players are cleared so that only the newly created set is ever held.
    players.clear();
    try {
      for (int idx = 0; idx < soundIds.size(); idx++) {
        MediaPlayer player = MediaPlayer.create(getActivity(), soundIds.get(idx));
        players.add(player);
      }
      // Set before chaining and starting, so that even if a later step throws, voice clicks still
      // reach restartPlayers and try again.
      playerReady = true;
      // With two clips this links players[0] to players[1]; the last player has no successor.
      for (int idx = 0; idx < players.size() - 1; idx++) {
        players.get(idx).setNextMediaPlayer(players.get(idx + 1));
      }
      MediaPlayer lastPlayer = players.get(players.size() - 1);
      lastPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          isPlaying = false;
          pauseIndex = -1;
          updatePlayButton(false);
        }
      });
      // Only the first player is started; the chain starts the rest.
      players.get(0).start();

      isPlaying = true;
      pauseIndex = -1;
      updatePlayButton(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * While ready and starting, rightIcon is hidden and loadingAnimation is shown; in every other
   * case the reverse is set, so before playerReady the idle state is always shown.
   */
  public final void updatePlayButton(boolean isStart) {
    if (playerReady) {
      if (isStart) {
        ((PanelLottieBinding) binding).rightIcon.setVisibility(View.INVISIBLE);
        ((PanelLottieBinding) binding).loadingAnimation.setVisibility(View.VISIBLE);
        ((PanelLottieBinding) binding).loadingAnimation.i();
      } else {
        ((PanelLottieBinding) binding).rightIcon.setVisibility(View.VISIBLE);
        ((PanelLottieBinding) binding).loadingAnimation.setVisibility(View.INVISIBLE);
        ((PanelLottieBinding) binding).loadingAnimation.c();
      }
    } else {
      ((PanelLottieBinding) binding).rightIcon.setVisibility(View.VISIBLE);
      ((PanelLottieBinding) binding).loadingAnimation.setVisibility(View.INVISIBLE);
      ((PanelLottieBinding) binding).loadingAnimation.c();
    }
  }

  /**
   * Wires every control to clickListener, sets the starting visibility of the panels, and installs
   * the tap handler that maps a touch on statusIcon to a recognized character.
   */
  @Override
  public void setListeners() {
    ((PanelLottieBinding) binding).iconView.setOnClickListener(clickListener);
    ((PanelLottieBinding) binding).subtitleText.setVisibility(View.VISIBLE);
    ((PanelLottieBinding) binding).contentRow.setVisibility(View.INVISIBLE);
    ((PanelLottieBinding) binding).container.setVisibility(View.INVISIBLE);

    ((PanelLottieBinding) binding).leftIcon.setOnClickListener(clickListener);
    ((PanelLottieBinding) binding).rightIcon.setOnClickListener(clickListener);
    ((PanelLottieBinding) binding).loadingAnimation.setOnClickListener(clickListener);

    ((PanelLottieBinding) binding).statusIcon.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // A cancelled gesture is not consumed; all other actions return true.
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
          return false;
        }

        switch (motionEvent.getAction()) {
          case MotionEvent.ACTION_DOWN:
            downX = motionEvent.getX();
            downY = motionEvent.getY();
            break;

          case MotionEvent.ACTION_UP:
            // Any release first hides a visible footer, whether or not it turns out to be a tap.
            if (((PanelLottieBinding) binding).footerLayout.getVisibility() == View.VISIBLE) {
              ((PanelLottieBinding) binding).animationView.c();
              ((PanelLottieBinding) binding).footerLayout.setVisibility(View.INVISIBLE);
            }
            float upX = motionEvent.getX();
            float upY = motionEvent.getY();
            ViewConfiguration vc = ViewConfiguration.get(getContext());
            int mTouchSlop = vc.getScaledTouchSlop();//如果按下和松开坐标位置超过这个值，则判定为滑动事件
            // A tap requires both deltas to be within the touch slop; a drag does nothing more.
            if (!(Math.abs(downX - upX) > mTouchSlop) && !(Math.abs(downY - upY) > mTouchSlop)) {
              // View coordinates are scaled proportionally to bitmap pixels; for example, a 540 px
              // wide view over a 1080 px wide bitmap maps upX 100 to 200.
              float[] binds = {upX * sourceBitmap.getWidth() / ((PanelLottieBinding) binding).statusIcon.getWidth(), upY * sourceBitmap.getHeight() / ((PanelLottieBinding) binding).statusIcon.getHeight()};
              int x = Math.round(binds[0]);
              int y = Math.round(binds[1]);

              Log.d(TAG, "x: " + upX + ", y: " + upY + "| dstX: " + x + ", dstY: " + y);
              // Find the recognized character whose polygon contains the touch point (ray casting)
              int keyIndex = -1;
              for (int resultIdx = 0; resultIdx < ocrResults.size(); resultIdx++) {
                OcrResultInfo resultInfo = ocrResults.get(resultIdx);
                Point touchPoint = new Point(x, y);
                List<Point> polygon = resultInfo.getPoints();
                // Counts the polygon edges that cross a horizontal ray running to the right of the
                // touch point.
                int crossings = 0;
                for (int edge = 0; edge < polygon.size(); edge++) {
                  Point start = polygon.get(edge);
                  Point end = polygon.get((edge + 1) % polygon.size());
                  // Horizontal edges are skipped, which also avoids dividing by zero, and the
                  // half-open y range counts a vertex shared by two edges only once.
                  if (start.y != end.y && touchPoint.y >= Math.min(start.y, end.y)
                          && touchPoint.y < Math.max(start.y, end.y)) {
                    // Interpolates the edge's x at the touch row; for the edge (0,0)-(10,10) and
                    // the point (3,5), the crossing is at x=5, which is greater than 3, so it
                    // counts.
                    if ((double) (touchPoint.y - start.y) * (end.x - start.x) / (end.y - start.y) + start.x > touchPoint.x) {
                      crossings++;
                    }
                  }
                }
                // An odd number of crossings means the point is inside; the first containing
                // polygon wins.
                if (crossings % 2 == 1) {
                  Log.d(TAG, "keyLabel: " + resultInfo.getLabel());
                  keyIndex = resultIdx;
                  break;
                }
              }
              Log.e(TAG, "keyIndex: " + keyIndex);
              if (keyIndex < 0) {
                return true;
              }
              String keyString = ocrResults.get(keyIndex).getLabel();
              // A region labeled with this mark opens no detail.
              if ("×".equalsIgnoreCase(keyString)) {  //字符串不为空且等于传入的字符串
                return true;
              }

              // The crop is taken from points 0, 1 and 3; for the points (10,20), (60,20),
              // (60,80), (10,80) it gives w=50 and h=60. Bitmap.createBitmap throws if this
              // rectangle does not lie within sourceBitmap.
              List<Point> points = ocrResults.get(keyIndex).getPoints();
              int aX = points.get(0).x;
              int aY = points.get(0).y;
              int w = points.get(1).x - aX;
              int h = points.get(3).y - aY;

              Log.d(TAG, "o_x: " + aX + ", o_y: " + aY + " | 1X: " + points.get(1).x + ", 1Y: " + points.get(1).y + " | 2X: " + points.get(2).x + ", 2Y: " + points.get(2).y + " | 3X: " + points.get(3).x + ", 3Y: " + points.get(3).y);
              // Without scores no detail can be shown, so the tap is consumed here before any crop
              // is made.
              if (keyWords == null) {
                return true;
              }

              final Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, aX, aY, w, h);

              // The same index as the hit polygon; keyWords must therefore be at least as long as
              // ocrResults.
              KeyWordInfo wordInfo = keyWords[keyIndex];

              ((PanelLottieBinding) binding).titleText.setText(keyString.trim());
              ((PanelLottieBinding) binding).titleText.setDrawingCacheEnabled(true);
              ((PanelLottieBinding) binding).titleText.measure(((PanelLottieBinding) binding).titleText.getMeasuredWidth(), ((PanelLottieBinding) binding).titleText.getMeasuredHeight());
              // The font size follows the measured width; for a 200 px measure it is 160 px with
              // 16 px of top padding. A width that gives under 1 px, such as 0, falls back to 100
              // sp with 10 px of padding.
              float fontSize = 0.8F * ((PanelLottieBinding) binding).titleText.getMeasuredWidth();
              if (fontSize < 1) {
                ((PanelLottieBinding) binding).titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 100);
                ((PanelLottieBinding) binding).titleText.setPadding(0, 10, 0, 0);
              } else {
                ((PanelLottieBinding) binding).titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                ((PanelLottieBinding) binding).titleText.setPadding(0, (int) (fontSize / 10), 0, 0);
              }
              ((PanelLottieBinding) binding).titleText.layout(0, 0, ((PanelLottieBinding) binding).titleText.getMeasuredWidth(), ((PanelLottieBinding) binding).titleText.getMeasuredHeight());
              ((PanelLottieBinding) binding).titleText.buildDrawingCache(true);
              // A copy is taken because disabling the drawing cache on the next line discards the
              // cached bitmap.
              textBitmap = Bitmap.createBitmap(((PanelLottieBinding) binding).titleText.getDrawingCache());
              ((PanelLottieBinding) binding).titleText.setDrawingCacheEnabled(false);
              // Without a host no detail is shown, but the caption click below still runs.
              if (host != null) {
                PreviewActivity activity = ((PreviewHostImpl) host).activity;
                // The detail fragment is created once on the activity and reused for later taps,
                // with only its fields replaced.
                if (activity.detailFragment == null) {
                  activity.detailFragment = new DetailFragment();
                  activity.detailFragment.listener = new PreviewListenerImpl(activity);
                }
                DetailFragment detailFragment = activity.detailFragment;
                detailFragment.keyWordInfo = wordInfo;
                Log.d(DetailFragment.TAG, " centerInfo: " + detailFragment.keyWordInfo.centerInfo
                        + " rateInfo: " + detailFragment.keyWordInfo.rateInfo
                        + " areaInfo: " + detailFragment.keyWordInfo.areaInfo);
                // With no stored mask, the detail bitmap comes from predictSupple using the
                // rendered text and the crop.
                byte[] showMask = detailFragment.keyWordInfo.showMask;
                if (showMask == null) {
                  detailFragment.suppleBitmap = AwSuppleApi.predictSupple(textBitmap, bitmap);
                } else {
                  Bitmap maskBitmap;
                  try {
                    int[] pixels = DetailFragment.decodeMask(showMask);
                    if (pixels != null) {
                      // The decoded pixels are read as a 256×256 image with a stride of 256, so at
                      // least 65,536 values are needed.
                      maskBitmap = Bitmap.createBitmap(pixels, 0, 256, 256, 256, Bitmap.Config.ARGB_8888);
                    } else {
                      maskBitmap = null;
                    }
                  } catch (Exception e) {
                    maskBitmap = null;
                  }
                  // A mask that is null or fails to decode falls back to predictSupple as well.
                  if (maskBitmap == null) {
                    detailFragment.suppleBitmap = AwSuppleApi.predictSupple(textBitmap, bitmap);
                  } else {
                    // Draw the rendered character and the stored mask on top of each other
                    detailFragment.suppleBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), textBitmap.getConfig());
                    Canvas canvas = new Canvas(detailFragment.suppleBitmap);
                    canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                            new Rect(0, 0, detailFragment.suppleBitmap.getWidth(), detailFragment.suppleBitmap.getHeight()), null);
                    canvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()),
                            new Rect(0, 0, detailFragment.suppleBitmap.getWidth(), detailFragment.suppleBitmap.getHeight()), null);
                  }
                }
                // The detail replaces the container content and is put on the back stack, so Back
                // returns to this panel; detailShowing records that it is open.
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(2130772008, 2130772007, 2130772006, 2130772009);
                transaction.replace(2131230821, activity.detailFragment);
                transaction.addToBackStack("DetailFragment");
                transaction.commit();
                activity.detailShowing = true;
              }
              ((PanelLottieBinding) binding).captionText.performClick();
            }
            break;
        }

        // Consuming ACTION_DOWN is what makes the matching ACTION_UP reach this listener.
        return true;
      }
    });

    ((PanelLottieBinding) binding).actionButton.setOnClickListener(clickListener);
    ((PanelLottieBinding) binding).submitButton.setOnClickListener(clickListener);
    ((PanelLottieBinding) binding).captionText.setOnClickListener(clickListener);
  }

  @Override
  public void initView(View view) {
    // When a host is present, the predictor load is posted to the predictor's own handler and not
    // run here.
    if (host != null) {
      PreviewHostImpl previewHost = (PreviewHostImpl) host;
      OcrPredictor predictor = OcrPredictor.getInstance();
      predictor.handler.post(new PredictorLoadRunnable(previewHost));
    }
    saved = false;
    Typeface kt = Typeface.createFromAsset(getActivity().getAssets(), "kt.ttf");
    ((PanelLottieBinding) binding).titleText.setTypeface(kt);
    Typeface score = Typeface.createFromAsset(getActivity().getAssets(), "score.ttf");
    ((PanelLottieBinding) binding).captionText.setTypeface(score);
    ((PanelLottieBinding) binding).footerLayout.setVisibility(View.INVISIBLE);

    // Creates the list that restartPlayers and onPause iterate, and resets playback to not ready
    // with nothing paused.
    players = new ArrayList<>();
    playerReady = false;
    pauseIndex = -1;
  }

  @Override
  public void initContext() {
    // The application context is kept, so it outlives this fragment's activity.
    appContext = getActivity().getApplicationContext();
  }

  @Override
  public void onPause() {
    F = true;
    for (MediaPlayer player : players) {
      if (player != null) {
        player.release();
      }
    }
    isPlaying = false;
    pauseIndex = -1;
    players.clear();
    updatePlayButton(false);
  }

  @Override
  public void onFragmentHidden() {

  }

  /**
   * Has no members; the code casts it to PreviewHostImpl to reach the activity.
   */
  public interface Host {

  }

}
