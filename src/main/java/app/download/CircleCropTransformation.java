/*
 * Glide bitmap transformation that draws the input into a pooled ARGB_8888 bitmap of the same
 * size, clipped by a round rectangle whose corner radius is just over half the longer side, then
 * rings it with a white 4-pixel stroke. A square input therefore comes out as a circle. The
 * roundedCornersRadius and outHeight arguments are not read.
 */
package app.download;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 裁剪圆角头像
 */

public class CircleCropTransformation extends BitmapTransformation {

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap inBitmap, int roundedCornersRadius, int outHeight) {
        if (inBitmap == null)
            return null;
        Bitmap outBitmap = pool.get(inBitmap.getWidth(), inBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(inBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, inBitmap.getWidth(), inBitmap.getHeight());
        int length = Math.max(inBitmap.getWidth(), inBitmap.getHeight());
        // For a 100x100 input this is (100 + 1) / 2 = 50.5, just over half the side, so the
        // rounded rectangle becomes a full circle.
        float radius = (float) (length + 1) / 2;
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(4);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // The ring shares the centre with a radius 2 smaller, so for 100x100 it is 48.5 and the
        // 4-pixel stroke covers 46.5 to 50.5, over the clipped edge.
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), ((float) (length + 1) / 2) - 2, circlePaint);
        return outBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
