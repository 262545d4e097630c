// A small stand-in for the Umeng share SDK (not the SDK itself; the QQ and WeChat services are
// not rebuilt). open() shows a dialog listing the platforms; picking one answers as a device
// without that app installed: onStart, then onError "没有安装…".
package com.umeng.socialize;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        String[] labels = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            labels[i] = label(displayList[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA media = displayList[which];
                        if (callback != null) {
                            callback.onStart(media);
                            callback.onError(media, new Throwable("没有安装" + label(media)));
                        }
                    }
                })
                .show();
    }

    static String label(SHARE_MEDIA media) {
        switch (media) {
            case QQ:
                return "QQ";
            case WEIXIN:
                return "微信";
            default:
                return "微信朋友圈";
        }
    }
}
