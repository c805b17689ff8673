package com.zalsaza.gpufilter;

import android.content.Context;
import android.util.Log;

import com.zalsaza.api.common.FilterType;
import com.zalsaza.gpuimage.GPUImageBeautyFilter;
import com.zalsaza.gpuimage.GPUImageBeautySkinFilter;
import com.zalsaza.gpuimage.GPUImageBlurFilter;
import com.zalsaza.gpuimage.GPUImageFilter;
import com.zalsaza.gpuimage.GPUImageSepiaFilter;
import com.zalsaza.gpuimage.GPUImageSketchFilter;
import com.zalsaza.gpuimage.GPUImageSmoothToonFilter;
import com.zalsaza.gpuimage.GPUImageSobelEdgeDetection;
import com.zalsaza.gpuimage.GPUImageToneCurveFilter;

/**
 * Creates filters by name: the FilterType values, and the names the native "gpubeauty" filter
 * passes ("BeautyFace", "Sepia", "Smooth Toon", "Sketch", "Sobel Edge Detection", and "ToneCurve"
 * with the .acv path as its strength).
 */
public class GPUImageFilterTools {
    private static final String TAG = "GPUImageFilterTools";

    public static GPUImageFilter createFilterForType(Context context, FilterType type, String strength) {
        // A null type gives the plain filter.
        return new GPUImageFilterTools().createFilterForName(context, type != null ? type.value() : null, strength);
    }

    /**
     * An unknown or null name gives the plain filter. The strength is a number for the beauty
     * filter and a file path for the tone curve; otherwise it is ignored.
     */
    public GPUImageFilter createFilterForName(Context context, String name, String strength) {
        if (name == null) {
            return new GPUImageFilter();
        }
        // Names must match the FilterType values exactly, case included.
        if (name.equals(FilterType.BEAUTY.value())) {
            GPUImageBeautyFilter filter = new GPUImageBeautyFilter();
            // A null or non-numeric strength leaves the current intensity unchanged.
            Float value = parseStrength(strength);
            if (value != null) {
                // The setter is static, so the intensity applies to every beauty filter, not only
                // this one.
                GPUImageBeautyFilter.setIntensity(value);
            }
            return filter;
        } else if (name.equals(FilterType.BEAUTY_SKIN.value())) {
            return new GPUImageBeautySkinFilter();
        } else if (name.equals(FilterType.BLUR.value())) {
            return new GPUImageBlurFilter();
        } else if (name.equals(FilterType.SEPIA.value())) {
            return new GPUImageSepiaFilter();
        } else if (name.equals(FilterType.SKETCH.value())) {
            return new GPUImageSketchFilter();
        } else if (name.equals(FilterType.SMOOTH_TOON.value())) {
            return new GPUImageSmoothToonFilter();
        } else if (name.equals(FilterType.SOBEL_EDGE_DETECTION.value())) {
            return new GPUImageSobelEdgeDetection();
        } else if (name.equals("ToneCurve")) {
            // Here strength is the path of an .acv curve file. Without a path, the no-argument
            // constructor is used.
            return strength != null ? new GPUImageToneCurveFilter(strength) : new GPUImageToneCurveFilter();
        }
        Log.w(TAG, "unknown filter " + name);
        return new GPUImageFilter();
    }

    private static Float parseStrength(String strength) {
        if (strength == null) {
            return null;
        }
        try {
            // Trimmed so " 0.5 " parses. A non-number gives null instead of throwing.
            return Float.parseFloat(strength.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Sets a filter's main parameter from a percentage (0 to 100); filters without one ignore it.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter mFilter;

        public FilterAdjuster(GPUImageFilter filter) {
            mFilter = filter;
        }

        /**
         * percentage is not clamped: values outside 0 to 100 map beyond the range. Filters not
         * listed here are left unchanged.
         */
        public void adjust(int percentage) {
            if (mFilter instanceof GPUImageBeautyFilter) {
                // Static, as in createFilterForName: this changes every beauty filter.
                GPUImageBeautyFilter.setIntensity(range(percentage, 0.0f, 1.0f));
            } else if (mFilter instanceof GPUImageSepiaFilter) {
                ((GPUImageSepiaFilter) mFilter).setIntensity(range(percentage, 0.0f, 2.0f));
            } else if (mFilter instanceof GPUImageBlurFilter) {
                ((GPUImageBlurFilter) mFilter).setBlurSize(range(percentage, 0.0f, 24.0f));
            } else if (mFilter instanceof GPUImageSmoothToonFilter) {
                ((GPUImageSmoothToonFilter) mFilter).setBlurSize(range(percentage, 0.0f, 2.0f));
            } else if (mFilter instanceof GPUImageSobelEdgeDetection) {
                ((GPUImageSobelEdgeDetection) mFilter).setLineSize(range(percentage, 0.0f, 5.0f));
            }
        }

        private static float range(int percentage, float start, float end) {
            // Linear map: e.g. 50 on 0 to 24 gives a blur size of 12, and 50 on 0 to 5 gives a
            // line size of 2.5.
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
