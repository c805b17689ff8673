package com.zalsaza.mediacodec;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zalsaza.mediacodec.utils.H264DecoderUtils;
import com.zalsaza.mediacodec.utils.H264SurfaceEncoderUtils;
import com.zalsaza.mediacodec.utils.HwCodecConfig;

/**
 * Works out once per system build whether the device's codecs can do the SDK's hardware paths
 * (decoding H.264 to a surface, encoding H.264 from a surface with MediaMuxer, API 18 and up), and
 * sets HwCodecConfig accordingly.
 */
public class MeidacodecConfig {
    private static final String PREFS = "mediacodec_config";
    private static final String KEY_FINGERPRINT = "fingerprint";
    private static final String KEY_DECODE = "hw264_decode";
    private static final String KEY_ENCODE = "hw264_encode";

    public static synchronized void loadConfig(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Results are cached per system build, so a system update probes the codecs again.
        // String.valueOf turns a null fingerprint into "null".
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        boolean decode;
        boolean encode;
        if (fingerprint.equals(prefs.getString(KEY_FINGERPRINT, null))) {
            // Missing keys read as false.
            decode = prefs.getBoolean(KEY_DECODE, false);
            encode = prefs.getBoolean(KEY_ENCODE, false);
        } else {
            // Below API 18 both paths are off, with no probing.
            boolean supported = Build.VERSION.SDK_INT >= 18;
            decode = supported && H264DecoderUtils.getCodecName() != null;
            encode = supported && H264SurfaceEncoderUtils.getCodecName() != null;
            // apply() writes in the background; the flags below are set either way.
            prefs.edit().putString(KEY_FINGERPRINT, fingerprint).putBoolean(KEY_DECODE, decode)
                    .putBoolean(KEY_ENCODE, encode).apply();
        }
        HwCodecConfig.setHw264DecodeEnabled(decode);
        HwCodecConfig.setHw264EncodeEnabled(encode);
    }
}
