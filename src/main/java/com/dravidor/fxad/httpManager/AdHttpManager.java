/*
 * Sends the ad server its two POST requests, one for the ad configuration and one for an event
 * log, each as a JSON string that addAppInfo fills with app and device fields. getInstance keeps
 * one shared instance whose Retrofit service is bound to baseUrl when it is built. Every request
 * then passes through the static enqueue, which runs it asynchronously and routes the outcome to
 * the caller's ResultCallback. Because baseUrl is read only in the constructor, changing it takes
 * effect only after instance is cleared and rebuilt.
 */
package com.dravidor.fxad.httpManager;

import android.content.Context;

import com.dravidor.fxad.CommonUtil.SystemUtil;
import com.dravidor.fxad.FxAdManager;
import com.dravidor.fxad.OAID.OaidHelper;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Talks to the ad server. Results go through SystemUtil.notifySuccess and notifyFailure.
 */
public class AdHttpManager {

    // 广告服务器地址，在第一次 getInstance 之前设置
    public static String baseUrl = "http://127.0.0.1:8700/";

    /**
     * Being public and non-final, it can be set back to null, and the next getInstance then builds
     * a new instance that reads baseUrl again; TestApp.reset does exactly this.
     */
    public static AdHttpManager instance;
    public Context context;
    public AdService service;

    public interface AdService {
        @POST("adv/config")
        Call<String> fetchAdConfig(@Body String body);

        @POST("adv/log")
        Call<String> postLog(@Body String body);
    }

    /**
     * Synchronized so that two threads cannot both see null and build two instances. Only the
     * first caller's context is kept, and later arguments are ignored.
     */
    public static synchronized AdHttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdHttpManager(context);
        }
        return instance;
    }

    public AdHttpManager(Context context) {
        this.context = context;
        // Retrofit fixes the base address here and rejects one that does not end in "/". The
        // scalars converter sends and receives raw strings, which is why requests are built as
        // JsonObject and turned into text with toString.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(AdService.class);
    }

    public void fetchAdConfig(ResultCallback callback) {
        // The config request has no fields of its own: its body is only what addAppInfo writes
        // into a new, empty object.
        enqueue(service.fetchAdConfig(addAppInfo(new JsonObject()).toString()), callback);
    }

    public void postLog(JsonObject event, ResultCallback callback) {
        // The caller's event object is changed in place. addAppInfo writes its fields into it,
        // replacing any keys with the same names, before it is serialized.
        enqueue(service.postLog(addAppInfo(event).toString()), callback);
    }

    // 每个请求都带上应用与设备信息
    public JsonObject addAppInfo(JsonObject json) {
        // The FxAdManager values are read on every request, so values set after this manager was
        // built still reach the server.
        FxAdManager fxSdk = FxAdManager.getInstance();
        json.addProperty("appid", fxSdk.appid);
        json.addProperty("qid", fxSdk.qid);
        json.addProperty("softName", fxSdk.softName);
        json.addProperty("isSimulator", fxSdk.isSimulator);
        json.addProperty("oaid", OaidHelper.getOaid(context));
        json.addProperty("imei", SystemUtil.getImei(context));
        json.addProperty("versionName", SystemUtil.getVersionName(context));
        json.addProperty("versionCode", SystemUtil.getVersionCode(context));
        json.addProperty("systemVersion", SystemUtil.getSystemVersion());
        json.addProperty("model", SystemUtil.getDeviceModel());
        json.addProperty("brand", SystemUtil.getDeviceBrand());
        return json;
    }

    /**
     * Retrofit calls onResponse for any HTTP answer, and onFailure only when no usable answer
     * came, for example a refused connection or a body that could not be read.
     */
    public static void enqueue(Call<String> call, final ResultCallback callback) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // isSuccessful holds for codes 200 to 299. A 404 or 500 still lands here and goes
                // to notifyFailure as a whole Response, while transport errors pass a Throwable,
                // so failure handling receives either type.
                if (response.isSuccessful()) {
                    SystemUtil.notifySuccess(callback, response);
                } else {
                    SystemUtil.notifyFailure(callback, response);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                SystemUtil.notifyFailure(callback, t);
            }
        });
    }
}
