package com.syronix.keyscorelib;

import android.graphics.Bitmap;

import com.syronix.keyscorelib.util.KeyWordInfo;
import com.syronix.keyscorelib.util.WordFeatureData;

/**
 * Stand-in for the vendor's handwriting scorer, whose native library can't be had: plain Java, no
 * trained model. Each character is cut from the image around its gridPoints (the OCR box, corners
 * TL, TR, BR, BL), as a square 1.25 times the box's longer side, scaled to a 256 x 256 cell. Its ink
 * (pixels darker than halfway between the cell's darkest and its mean) is measured against the
 * WordFeatureData, read on a 0-100 scale of that cell: centerRect = the ideal ink centroid (x, y), wordRect = the
 * ideal ink box (left, top, right, bottom), inConF / outConF = weights of the ideal ink share of the
 * 4 x 4 parts of the ink box / of the cell. Zeros (a character the database lacks) stand for the
 * cell's centre, a box of 80% of the cell and an even spread.
 * Marks are 0-100; an advice code is given when its mark is under 80 (0 = no advice):
 * center 1 too far left, 2 right, 3 up, 4 down; rate (width to height) 1 too wide, 2 too narrow;
 * area 1 too small, 2 too large; pos (the edge furthest from the ideal box) 1 left, 2 right, 3 top,
 * 4 bottom; conF 1 ink unevenly spread. mark is their mean (0 without ink), totalScore the mean
 * mark of the characters above 5. showMask stays null. Byte images are gray, one byte a pixel.
 */
public class AWHandWriteNative {
    private static final int CELL = 256;

    private static final AWHandWriteNative instance = new AWHandWriteNative();

    public static AWHandWriteNative getInstance() {
        return instance;
    }

    /** Nothing to load: the vendor's model files are not read. */
    public int init(String modelPath, int cpuThreadNum) {
        return 0;
    }

    public void release() {
    }

    /**
     * Levelness of a photo: 0 level, 1 the lines of the page run more than 5 degrees off
     * horizontal, 2 no picture (missing, or one flat tone).
     */
    public int AwBalanceProcess(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return 2;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] gray = new int[w * h];
        bitmap.getPixels(gray, 0, w, 0, 0, w, h);
        long sum = 0;
        int min = 255;
        for (int i = 0; i < gray.length; i++) {
            gray[i] = luma(gray[i]);
            sum += gray[i];
            min = Math.min(min, gray[i]);
        }
        int mean = (int) (sum / gray.length);
        if (mean - min < 24) {
            return 2;
        }
        // Skew by projection: the angle whose sheared row sums are the most peaked.
        int cut = (min + mean) / 2, best = 0;
        double bestPeak = -1;
        for (int deg = -15; deg <= 15; deg++) {
            double tan = Math.tan(Math.toRadians(deg));
            int shift = (int) Math.ceil(w * Math.abs(tan));
            long[] rows = new long[h + 2 * shift + 1];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (gray[y * w + x] < cut) {
                        rows[(int) Math.round(y - x * tan) + shift]++;
                    }
                }
            }
            double peak = 0;
            for (long r : rows) {
                peak += (double) r * r;
            }
            if (peak > bestPeak) {
                bestPeak = peak;
                best = deg;
            }
        }
        return Math.abs(best) > 5 ? 1 : 0;
    }

    /** One KeyWordInfo per feature, in the same order. */
    public KeyWordInfo[] AwHandWriteProcess(Bitmap bitmap, WordFeatureData[] features) {
        KeyWordInfo[] infos = new KeyWordInfo[features.length];
        for (int i = 0; i < features.length; i++) {
            infos[i] = score(features[i] == null ? null : cell(bitmap, null, bitmap.getWidth(), bitmap.getHeight(), features[i].gridPoints), features[i]);
        }
        int sum = 0, count = 0;
        for (KeyWordInfo info : infos) {
            if (info.mark > 5) {
                sum += info.mark;
                count++;
            }
        }
        for (KeyWordInfo info : infos) {
            info.totalScore = count == 0 ? 0 : Math.round((float) sum / count);
        }
        return infos;
    }

    public KeyWordInfo[] AwHandWriteSingleProcess(byte[] data, int width, int height, WordFeatureData feature) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        KeyWordInfo info = score(cell(null, data, width, height, feature == null ? null : feature.gridPoints), feature);
        info.totalScore = info.mark;
        return new KeyWordInfo[]{info};
    }

    /** Fills the bitmap with the gray image, as far as both reach. */
    public void covertBitmap(byte[] data, Bitmap bitmap) {
        int w = bitmap.getWidth(), h = Math.min(bitmap.getHeight(), data.length / Math.max(w, 1));
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int g = data[i] & 255;
            pixels[i] = 0xFF000000 | g << 16 | g << 8 | g;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static int luma(int p) {
        return ((p >> 16 & 255) * 299 + (p >> 8 & 255) * 587 + (p & 255) * 114) / 1000;
    }

    /** The 256 x 256 gray cell around a quad (the whole image when it has none); white outside. */
    private static int[] cell(Bitmap bitmap, byte[] data, int w, int h, int[] quad) {
        int l = 0, t = 0, r = w, b = h;
        if (quad != null && quad.length == 8) {
            l = Math.min(Math.min(quad[0], quad[2]), Math.min(quad[4], quad[6]));
            r = Math.max(Math.max(quad[0], quad[2]), Math.max(quad[4], quad[6]));
            t = Math.min(Math.min(quad[1], quad[3]), Math.min(quad[5], quad[7]));
            b = Math.max(Math.max(quad[1], quad[3]), Math.max(quad[5], quad[7]));
        }
        int side = Math.max(1, Math.round(Math.max(r - l, b - t) * 1.25f));
        int sx = (l + r - side) / 2, sy = (t + b - side) / 2;
        int x0 = Math.max(0, sx), y0 = Math.max(0, sy), x1 = Math.min(w, sx + side), y1 = Math.min(h, sy + side);
        int[] pixels = null;
        if (bitmap != null && x1 > x0 && y1 > y0) {
            pixels = new int[(x1 - x0) * (y1 - y0)];
            bitmap.getPixels(pixels, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
        }
        int[] cell = new int[CELL * CELL];
        for (int y = 0; y < CELL; y++) {
            for (int x = 0; x < CELL; x++) {
                int ix = sx + x * side / CELL, iy = sy + y * side / CELL;
                if (ix < x0 || ix >= x1 || iy < y0 || iy >= y1) {
                    cell[y * CELL + x] = 255;
                } else {
                    cell[y * CELL + x] = pixels != null ? luma(pixels[(iy - y0) * (x1 - x0) + ix - x0]) : data[iy * w + ix] & 255;
                }
            }
        }
        return cell;
    }

    private static KeyWordInfo score(int[] cell, WordFeatureData feature) {
        KeyWordInfo info = new KeyWordInfo();
        info.mark = 0;
        if (cell == null) {
            return info;
        }
        long sum = 0;
        int min = 255;
        for (int g : cell) {
            sum += g;
            min = Math.min(min, g);
        }
        int mean = (int) (sum / cell.length), cut = (min + mean) / 2;
        int n = 0, l = CELL, t = CELL, r = 0, b = 0;
        double ax = 0, ay = 0;
        for (int y = 0; y < CELL; y++) {
            for (int x = 0; x < CELL; x++) {
                if (cell[y * CELL + x] < cut) {
                    n++;
                    ax += x;
                    ay += y;
                    l = Math.min(l, x);
                    t = Math.min(t, y);
                    r = Math.max(r, x + 1);
                    b = Math.max(b, y + 1);
                }
            }
        }
        if (mean - min < 24 || n == 0) {
            return info;
        }
        ax /= n;
        ay /= n;
        int[] in = new int[16], out = new int[16];
        for (int y = 0; y < CELL; y++) {
            for (int x = 0; x < CELL; x++) {
                if (cell[y * CELL + x] < cut) {
                    in[(y - t) * 4 / (b - t) * 4 + (x - l) * 4 / (r - l)]++;
                    out[y * 4 / CELL * 4 + x * 4 / CELL]++;
                }
            }
        }
        int[] center = feature != null && feature.centerRect != null && feature.centerRect.length == 2
                && (feature.centerRect[0] != 0 || feature.centerRect[1] != 0) ? scaled(feature.centerRect) : new int[]{CELL / 2, CELL / 2};
        int[] rect = feature != null && feature.wordRect != null && feature.wordRect.length == 4
                && feature.wordRect[2] > feature.wordRect[0] && feature.wordRect[3] > feature.wordRect[1]
                ? scaled(feature.wordRect) : new int[]{CELL / 10, CELL / 10, CELL - CELL / 10, CELL - CELL / 10};

        double dx = ax - center[0], dy = ay - center[1];
        info.centerMark = clamp(100 - Math.hypot(dx, dy) * 250 / CELL);
        info.centerInfo = info.centerMark >= 80 ? 0 : Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? 1 : 2) : (dy < 0 ? 3 : 4);

        double aspect = (double) (r - l) / (b - t) / ((double) (rect[2] - rect[0]) / (rect[3] - rect[1]));
        info.rateMark = clamp(100 - 80 * Math.abs(Math.log(aspect)));
        info.rateInfo = info.rateMark >= 80 ? 0 : aspect > 1 ? 1 : 2;

        double size = (double) (r - l) * (b - t) / ((double) (rect[2] - rect[0]) * (rect[3] - rect[1]));
        info.areaMark = clamp(100 - 40 * Math.abs(Math.log(size)));
        info.areaInfo = info.areaMark >= 80 ? 0 : size < 1 ? 1 : 2;

        int[] edges = {l - rect[0], r - rect[2], t - rect[1], b - rect[3]};
        int far = 0;
        for (int i = 1; i < 4; i++) {
            if (Math.abs(edges[i]) > Math.abs(edges[far])) {
                far = i;
            }
        }
        info.posMark = clamp(100 - Math.abs(edges[far]) * 250.0 / CELL);
        info.posInfo = info.posMark >= 80 ? 0 : far + 1;

        double spreadIn = spread(in, feature == null ? null : feature.inConF);
        double spreadOut = spread(out, feature == null ? null : feature.outConF);
        if (spreadIn < 0 && spreadOut < 0) {
            spreadIn = spread(in, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1});
        }
        info.conFMark = clamp(100 - (spreadIn < 0 ? spreadOut : spreadOut < 0 ? spreadIn : (spreadIn + spreadOut) / 2));
        info.conFInfo = info.conFMark >= 80 ? 0 : 1;

        info.mark = Math.round((info.centerMark + info.rateMark + info.areaMark + info.posMark + info.conFMark) / 5f);
        return info;
    }

    /** Percent of the ink that lies elsewhere than the weights say; -1 without weights. */
    private static double spread(int[] counts, int[] weights) {
        long total = 0, weight = 0;
        for (int i = 0; i < 16; i++) {
            total += counts[i];
            weight += weights != null && weights.length == 16 ? Math.max(0, weights[i]) : 0;
        }
        if (weight == 0 || total == 0) {
            return -1;
        }
        double tv = 0;
        for (int i = 0; i < 16; i++) {
            tv += Math.abs((double) counts[i] / total - (double) Math.max(0, weights[i]) / weight);
        }
        return tv * 50;
    }

    /** Feature data on its 0-100 scale, in the cell's pixels. */
    private static int[] scaled(int[] values) {
        int[] cell = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            cell[i] = values[i] * CELL / 100;
        }
        return cell;
    }

    private static int clamp(double mark) {
        return (int) Math.max(0, Math.min(100, Math.round(mark)));
    }
}
