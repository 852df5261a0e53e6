/*
 * Obtains the device OAID through MdidSdk and caches it in the static oidStr and in the private
 * SharedPreferences file fxad_OAIDCache. getOaid answers from memory first, then from preferences,
 * and calls fetchOaidAsync only when both are empty. fetchOaidAsync reuses a lazily created shared
 * instance. requestOaid stores the pending callback before InitSdk registers this object as the
 * listener, and OnSupport later hands the OAID to that callback and clears it.
 */
package com.dravidor.fxad.OAID;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dravidor.fxad.FxAdManager;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaidHelper implements IIdentifierListener {

    // 缓冲变量
    public static String oidStr;
    /**
     * Created on the first fetchOaidAsync call and then reused, so a new request replaces any
     * callback still pending on it.
     */
    public static OaidHelper instance;
    public OaidCallback callback;
    public interface OaidCallback {
        void onResult(boolean isSupported, String oid);
    }

    /**
     * 异步获取OAID，结果只回调一次
     */
    public int requestOaid(Context ctx, OaidCallback cb) {
        // Set before InitSdk so the callback is already in place whenever the SDK reports through
        // OnSupport; InitSdk's int result is returned unchanged.
        callback = cb;
        return initSdk(ctx);
    }


    public final int initSdk(Context ctx) {
        return new MdidSdk().InitSdk(ctx, this);
    }
    @Override
    public void OnSupport(boolean isSupported, IdSupplier supplier) {
        if(FxAdManager.getInstance().getShowLog())
        {
            Log.d("MiitHelper", "OnSupport: " + isSupported);
        }

        // A null supplier returns without calling back, which leaves callback set for a later
        // report.
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();


        // 回调结果给调用方（采用单次回调）
        OaidCallback cb = callback;

        if (cb != null) {
            cb.onResult(isSupported, oaid);
            callback = null;       // 仅回调一次
        }
    }

    public static void fetchOaidAsync(Context context ) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fxad_OAIDCache",Context.MODE_PRIVATE);

        if(instance == null)
        {
            instance = new OaidHelper();
        }
        instance.requestOaid(context, new OaidCallback(){
            @Override
            public void onResult(boolean isSupport, String oaid) {
                //这里拿到OAID
                if(FxAdManager.getInstance().getShowLog())
                {
                    Log.e("MyApplication","support: " + isSupport + " OnIdsAvailed: " + oaid);
                }
                oidStr = oaid;
                if(oaid != null && oaid.length() > 0)
                {
                    // Only a non-empty OAID is persisted, and commit writes synchronously.
                    sharedPreferences.edit().putString("oaidStr", oaid).commit();
                }
            }
        });
    }
    public static String getOaid(Context context)
    {
        if(oidStr != null && oidStr.length() > 0)
        {
            return oidStr;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("fxad_OAIDCache",Context.MODE_PRIVATE);

        String cacheoid = sharedPreferences.getString("oaidStr","");
        oidStr = cacheoid;
        if(oidStr == null || oidStr.length() == 0)
        {
            fetchOaidAsync(context);
        }
        // When the cache is cold, this returns the empty stored value at once; the fetched OAID
        // only reaches oidStr for later calls.
        return cacheoid ;
    }

}
