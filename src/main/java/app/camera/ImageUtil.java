package app.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.internal.utils.ImageUtil.CodecFailedException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * The two image conversions the camera callbacks use: the JPEG bytes of a captured image and the
 * NV21 bytes of an analysis frame.
 */
public class ImageUtil {

    /**
     * JPEG bytes of the image: a JPEG image's own bytes, a YUV_420_888 one compressed at 100.
     * CodecFailedException is the library's own failure type, which its callers catch; this
     * conversion reports its failures unchecked.
     */
    public static byte[] imageToJpegByteArray(ImageProxy image) throws CodecFailedException {
        if (image.getFormat() == ImageFormat.JPEG) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            buffer.rewind();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            return data;
        }
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Unsupported image format: " + image.getFormat());
        }
        YuvImage yuv = new YuvImage(yuv_420_888toNv21(image), ImageFormat.NV21, image.getWidth(), image.getHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!yuv.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, out)) {
            throw new IllegalStateException("YuvImage failed to encode jpeg.");
        }
        return out.toByteArray();
    }

    /** NV21 bytes (full Y plane, then V and U interleaved at half size) of a YUV_420_888 image. */
    public static byte[] yuv_420_888toNv21(ImageProxy image) {
        int width = image.getWidth();
        int height = image.getHeight();
        ImageProxy.PlaneProxy[] planes = image.getPlanes();
        byte[] nv21 = new byte[width * height * 3 / 2];
        ByteBuffer y = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int pos = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                nv21[pos++] = y.get(row * yRowStride + col * yPixelStride);
            }
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int index = row * uvRowStride + col * uvPixelStride;
                nv21[pos++] = v.get(index);
                nv21[pos++] = u.get(index);
            }
        }
        return nv21;
    }
}
