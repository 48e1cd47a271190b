/*
 * Static helpers that convert a Bitmap to and from Base64 text through the project's Base64 class,
 * hash a string into an uppercase hexadecimal MD5 digest, and report whether READ_CONTACTS is
 * granted. The methods share no state and can be called in any order.
 */
package com.valrivel.minyun.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.valrivel.base.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * 图片转base64编码
     */
    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        // The compressed image is collected in memory. Closing a ByteArrayOutputStream does not
        // discard its buffer, so toByteArray still returns the bytes afterwards.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bitmap.compress(format, quality, baos);
            baos.flush();
            baos.close();
        } catch (IOException e) {
            // An IOException is only printed, and the method still encodes whatever the stream
            // holds.
            e.printStackTrace();
        }
        return Base64.encode(baos.toByteArray());
    }

    //MD5加密
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            byte[] bytes = s.getBytes();
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(bytes);
            byte messageDigest[] = digest.digest();

            // Create Hex String
            char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                    '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            // Each digest byte becomes two hex characters, so the 16-byte MD5 result yields a
            // 32-character string.
            int length = messageDigest.length;
            char str[] = new char[length * 2];
            int k = 0;
            for (byte byte0 : messageDigest) {
                // The byte is sign-extended to an int before the shift, and the 0xf mask keeps
                // only its high nibble: byte -1 becomes 0xFFFFFFFF, shifts to 0x0FFFFFFF and masks
                // to 15, giving 'F'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 检查通讯录权限
     */
    public static boolean checkContactsPermission(Context context){
        boolean have=false;
        ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        // On API 23 and later, apps targeting 23 or higher use the runtime permission check. Older
        // targets go through PermissionChecker, which also counts a permission switched off
        // through app ops as not granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if(context.getApplicationInfo().targetSdkVersion >= 23){
                have = context.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED;
                Log.i("have0","=========0000000=="+have);
            }else{
                have = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED;
                Log.i("have","===="+have);
            }
        }else{
            // Before API 23 a declared permission is granted at install, whatever the target.
            have = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return have;
    }

    /**
     * base64转为bitmap
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data);
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

}
