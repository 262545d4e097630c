// A small stand-in for the Umeng sign-in SDK (not the SDK itself; the QQ and WeChat services are
// not rebuilt). It answers as a device without QQ and WeChat installed: onStart, then onError
// "没有安装…", on the main thread. Only a test can give a platform an account (setAccount); then
// that account's data goes to onComplete.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<>();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    // For tests only: the account data (uid, openid, name, gender, iconurl …) a platform answers with.
    public static synchronized void setAccount(SHARE_MEDIA media, Map<String, String> data) {
        if (data == null) {
            accounts.remove(media);
        } else {
            accounts.put(media, new HashMap<>(data));
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
        final Map<String, String> data;
        synchronized (UMShareAPI.class) {
            data = accounts.get(media);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(media);
                if (data != null) {
                    listener.onComplete(media, 2, new HashMap<>(data));
                } else {
                    listener.onError(media, 2, new Throwable("没有安装" + ShareAction.label(media)));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
