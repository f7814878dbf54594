/*
 * Decodes a QR code from a Bitmap with ZXing. toYuvBytes reduces each pixel to a luminance byte.
 * toBinaryBitmap wraps those bytes as a full-frame luminance source and binarises them.
 * decodeQrCode reads the text with a UTF-8 hint, so the calls are meant to run in that order.
 */
package com.ximalaya.qiqi.android.tool;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.Hashtable;

import com.google.zxing.common.HybridBinarizer;

public class QrCodeUtil {

    /**
     * 将 Bitmap 转换为 YUV 亮度数据 byte[]
     *
     * @param image 图像对象
     * @return 二维码源数据
     */
    public static byte[] toYuvBytes(@NonNull Bitmap image) {

        int width = image.getWidth(), height = image.getHeight();
        int wh = width * height;
        //yuv格式数组大小，y亮度占width*height,uv占(width*height)/4,总体大小为width*height*3/2
        int[] pixels = new int[width * height];
        // Fills one ARGB int per pixel, row by row, with a row stride equal to width.
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        // Sized as width*height*3/2, e.g. 15000 bytes for 100x100; the loop writes one luminance
        // byte per pixel into the first width*height entries, at index j*width+i.
        byte[] data = new byte[wh * 3 / 2];
        //yuv数组中当前亮度数据的index
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                //根据长宽获取像素点
                int pixel = pixels[j * width + i];
                //拆分像素分量
                int r = (pixel & 0x00ff0000) >> 16;
                int g = (pixel & 0x0000ff00) >> 8;
                int b = pixel & 0x000000ff;
                //YUV、YCrCb、YPrPb都是表示颜色空间的同一个概念。 其中Y表示明亮度（Luminance或Luma），也称灰阶值；
                //而“U”和“V” 表示的则是色度（Chrominance或Chroma），作用是描述影像色彩及饱和度，用于指定像素的颜色。
                //公式确定y,u,v
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                // Clamping keeps each value within a byte before the cast below.
                y = y < 16 ? 16 : (Math.min(y, 255));
                u = u < 0 ? 0 : (Math.min(u, 255));
                v = v < 0 ? 0 : (Math.min(v, 255));

                data[index] = (byte) y;
                index++;
            }
        }
        return data;
    }

    /**
     * 将 Bitmap 转为 BinaryBitmap
     *
     * @param bitmap bitmap对象
     * @return BinaryBitmap对象
     */
    public static BinaryBitmap toBinaryBitmap(Bitmap bitmap) {
        // The data and crop sizes equal the whole bitmap, the crop starts at 0,0 and the final
        // false means no horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                toYuvBytes(bitmap),
                bitmap.getWidth(),
                bitmap.getHeight(),
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                false);
        // HybridBinarizer turns the luminance values into black and white for the reader.
        return new BinaryBitmap(new HybridBinarizer(source));
    }

    public static String decodeQrCode(BinaryBitmap binaryBitmap) throws NotFoundException {
        MultiFormatReader reader = new MultiFormatReader();
        Hashtable<DecodeHintType, Object> hintTypeObjectHashtable = new Hashtable<>();
        // The CHARACTER_SET hint makes the decoded text UTF-8; reader.decode throws
        // NotFoundException when no code is found.
        hintTypeObjectHashtable.put(DecodeHintType.CHARACTER_SET, "utf-8");
        return reader.decode(binaryBitmap, hintTypeObjectHashtable).getText();
    }
}
