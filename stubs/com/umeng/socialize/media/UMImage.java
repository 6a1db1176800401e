/*
 * Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize), which no registry serves:
 * the picture (by URL) that goes with a shared link.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
