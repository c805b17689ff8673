package com.yy.android.sharesdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.android.sharesdk.auth.OAuthTokenInfo;
import com.yy.android.sharesdk.callback.SocialAccount;
import com.yy.android.sharesdk.qqweibo.QWeiboTokenInfo;
import com.yy.android.sharesdk.qzone.QZoneTokenInfo;
import com.yy.android.sharesdk.sina.SinaTokenInfo;

/**
 * The token type of each platform id (as registered in ShareSdkController) and the network check
 * made before a platform is called.
 */
public class TokenRegistry {

    /**
     * A new, empty token of the platform's type, for a stored token to be read into; null for an
     * unknown id.
     */
    public static SocialAccount getAccount(int platformId) {
        // Ids 2 and 7 share the Sina token type, and ids 6 and 8 share the QZone type. Callers
        // must handle null.
        switch (platformId) {
            case 2:
            case 7:
                return new SinaTokenInfo();
            case 3:
                return new QWeiboTokenInfo();
            case 5:
                return new OAuthTokenInfo();
            case 6:
            case 8:
                return new QZoneTokenInfo();
            default:
                return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context or a missing service counts as no network.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active.
        return info != null && info.isConnected();
    }
}
