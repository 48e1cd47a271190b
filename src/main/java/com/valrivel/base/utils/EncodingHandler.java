/*
 * Turns ticket text into bitmaps with ZXing. Each encoder produces a BitMatrix, and toBitmap
 * copies it cell by cell into an ARGB_8888 bitmap, with set cells black and the rest white.
 */
package com.valrivel.base.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * Ticket codes as bitmaps: a CODE_128 bar code and a QR code, drawn black on white.
 */
public class EncodingHandler {

    public static Bitmap createOneDCode(String content) throws WriterException {
        // The size is fixed at 600 by 200 with no hints; the writer can return a wider matrix when
        // the content needs more modules.
        return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, 600, 200, null));
    }

    public static Bitmap createQRCode(String content, int widthAndHeight) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // Without this hint, non-Latin text would not be encoded as UTF-8.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE,
                widthAndHeight, widthAndHeight, hints));
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The pixels are stored row-major, so index y*width+x matches setPixels with stride width.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
