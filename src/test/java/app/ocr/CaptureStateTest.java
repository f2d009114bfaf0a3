package app.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Message;

import com.syronix.keyscorelib.AWHandWriteNative;
import com.syronix.practicewordlib.bean.OcrResultInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.download.AssetCopier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo pipeline through CaptureState's worker, driven as PreviewActivity drives it. */
@RunWith(RobolectricTestRunner.class)
public class CaptureStateTest {
    private static final String TEXT = "大小山水";
    private static final int SIZE = 120, LEFT = 60, TOP = 100;

    /** Receives the worker's whole-image result. */
    static class Preview implements CaptureState.Callback {
        final CountDownLatch done = new CountDownLatch(1);
        ArrayList<OcrResultInfo> list;

        @Override public void onWordRunEngine(ArrayList<OcrResultInfo> list, Bitmap bitmap, float time) {
            this.list = list;
            done.countDown();
        }

        @Override public void onSingleWordRec(String word, byte[] image, int width, int height, float time) {
        }

        @Override public void onWordBoxDetect(int[] box, byte[] image, int width, int height, float time) {
        }
    }

    /** PreviewActivity: onResume prepares the model folder and loads the engine; confirm sends message 1. */
    private static ArrayList<OcrResultInfo> recognise(Context context, Bitmap photo) throws Exception {
        CaptureState state = CaptureState.getInstance();
        Preview preview = new Preview();
        state.callback = preview;
        String workPath = AssetCopier.getFaceModelPath(context);
        if (!AssetCopier.isFaceModelExists(context, workPath)) {
            AssetCopier.copyOrcModels(context, workPath);
        }
        state.loadModel(AssetCopier.getOrcModelPath(workPath));
        state.release();
        state.imageBitmap = photo;
        Message message = state.workerHandler.obtainMessage();
        message.what = 1;
        message.obj = context;
        state.workerHandler.sendMessage(message);
        assertTrue("no result from the worker", preview.done.await(120, TimeUnit.SECONDS));
        return preview.list;
    }

    /** A photo file of the given characters, printed in a row with a CJK font from Debian. */
    private static Bitmap photo(String text) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(2 * LEFT + SIZE * 5 / 4 * Math.max(text.length(), 1), 2 * TOP + SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/wqy/wqy-microhei.ttc")).deriveFont((float) SIZE));
        for (int i = 0; i < text.length(); i++) {
            g.drawString(text.substring(i, i + 1), LEFT + SIZE * 5 / 4 * i, TOP + SIZE * 7 / 8);
        }
        g.dispose();
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Test public void printedCharactersComeBackWithTheirBoxesAndABlankPhotoWithNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap printed = photo(TEXT);
        assertEquals("levelness check", 0, AWHandWriteNative.getInstance().AwBalanceProcess(printed));
        List<OcrResultInfo> found = recognise(context, printed);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < found.size(); i++) {
            OcrResultInfo info = found.get(i);
            labels.append(info.getLabel());
            List<Point> p = info.getPoints();
            assertEquals(4, p.size());
            // TL, TR, BR, BL around the i-th printed cell, in the photo's pixels
            int cellLeft = LEFT + SIZE * 5 / 4 * i;
            assertTrue(p.get(0).x >= cellLeft - 4 && p.get(1).x <= cellLeft + SIZE + 4 && p.get(0).x < p.get(1).x);
            assertTrue(p.get(0).y >= TOP - 4 && p.get(3).y <= TOP + SIZE + 8 && p.get(0).y < p.get(3).y);
            assertEquals(p.get(0).y, p.get(1).y);
            assertEquals(p.get(2).x, p.get(1).x);
            assertEquals(p.get(3).x, p.get(0).x);
        }
        assertEquals(TEXT, labels.toString());

        assertTrue(recognise(context, photo("")).isEmpty());
    }
}
