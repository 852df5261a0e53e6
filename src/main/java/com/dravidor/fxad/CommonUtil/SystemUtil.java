/*
 * Gathers device and app facts (version name and code, phone identifier, OS string, model, brand)
 * and passes results to callbacks after a null check. It also decrypts Base64 AES text with the
 * secret held by the FxAdManager singleton, turns timestamps into yyyyMMdd numbers and posts debug
 * toasts to the main thread. Every method is static and keeps no state of its own. decryptAes
 * needs FxAdManager.init to have set appSecret first.
 */
package com.dravidor.fxad.CommonUtil;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.dravidor.fxad.FxAdManager;
import com.dravidor.fxad.httpManager.ResultCallback;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SystemUtil {

    /**
     * Returns null if the package lookup fails; the exception is logged only when FxAdManager
     * logging is on.
     */
    public static String getVersionName(Context context) {

        String version = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            if (FxAdManager.getInstance().getShowLog())
                Log.e("VersionInfo", "Exception", e);
        }

        return version;
    }

    /**
     * Returns an empty string when the phone-state permission is missing, and also when a
     * SecurityException is caught. API 26 and up use getImei; older releases use getDeviceId.
     */
    public static String getImei(Context context) {
        String imei = "";

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        /*  Get IMEI Number of Phone  //////////////// */
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei();
            } else {
                imei = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getSystemVersion() {
        // Example: SDK level 29 with release string 10 gives android_29_10.
        String ver = "android_" + Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE;
        return ver;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static void notifySuccess(ResultCallback callback, Object obj) {
        if (callback != null) {
            callback.onSuccess(obj);
        }
    }

    public static void notifyFailure(ResultCallback callback, Object obj) {
        if (callback != null) {
            callback.onFailure(obj);
        }
    }

    /**
     * Uses appSecret both as the key bytes and, cut to its first 16 bytes, as the IV.
     * Arrays.copyOfRange pads a shorter secret with zero bytes, and AES init throws unless the key
     * is 16, 24 or 32 bytes. CFB with no padding makes the output as long as the decoded input. A
     * null secret or any crypto failure is rethrown unchecked through sneakyThrow, so callers must
     * catch Exception rather than expect an empty result.
     */
    static public String decryptAes(String encrypted) {
        String keyText = FxAdManager.getInstance().appSecret;

        String ivText = FxAdManager.getInstance().appSecret;
        String result = "";
        try {
            byte[] key = keyText.getBytes();
            byte[] ivBytes = Arrays.copyOfRange(ivText.getBytes(), 0, 16);
            byte[] cipherBytes = android.util.Base64.decode(encrypted, android.util.Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec iv = new IvParameterSpec(ivBytes);

            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);

            byte[] resultBytes = cipher.doFinal(cipherBytes);

            result = new String(resultBytes, Charset.forName("UTF-8"));

        } catch (Exception e) {
            throw sneakyThrow(e);
        }
        return result;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception propagates unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Formats in the default time zone and parses the digits back. Day D of month M in year Y
     * becomes Y*10000 + M*100 + D.
     */
    static public long toDateInt(long time) {
        String dateFormat = "yyyyMMdd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Date date = new Date(time);
        long date_int = Integer.parseInt(simpleDateFormat.format(date));
        return date_int;
    }

    static public long getTodayDate() {
        return toDateInt(System.currentTimeMillis());
    }

    // 获取版本号
    public static long getVersionCode(Context ctx) {
        // Stays -1 when the lookup throws. API 28 and up read the long version code; older
        // releases read the int field.
        long versionCode = -1;
        try {
            PackageManager pm = ctx.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public static void showToast(String msg, Context context) {
        // Posting to a Handler on the main looper lets this be called from any thread, since a
        // Toast must be shown on the main thread.
        if (!CommonFlags.debugMode) return;

        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
