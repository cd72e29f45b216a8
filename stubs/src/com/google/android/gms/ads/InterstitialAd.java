// Stand-in for the ads SDK, which is not served here: only named as a field's type.
package com.google.android.gms.ads;

public class InterstitialAd {
}
