/*
 * MediaView subclass that only forwards the context and layout attributes to its parent
 * constructor.
 */
package com.midanix.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.nativead.MediaView;

public class AdsMediaView extends MediaView {
    public AdsMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
