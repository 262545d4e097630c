// A small stand-in for the Umeng share SDK (not the SDK itself): a picture (by URL) to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
