// Stand-in for Google Mobile Ads, which no registry here serves: nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
