package com.zalsaza.gpuimage;

/**
 * Runs saturation, Gaussian blur and luminance range filters in sequence inside one group. Each
 * setter stores its value and forwards it to the filter at a fixed list index, so the order of
 * addFilter calls must match indices 0, 1 and 2. The starting values come from the fields.
 */
public class GPUImageBlurFilter extends GPUImageFilterGroup
{
    private float mfSaturation     = 0.8f; // 饱和度
    private float mfBlurSize       = 12;   // 模糊半径
    private float mfRangeReduction = 0.6f; // 亮度范围

    public GPUImageBlurFilter()
    {
        super(null);
        addFilter(new GPUImageSaturationFilter(mfSaturation));
        addFilter(new GPUImageGaussianBlurFilter(mfBlurSize));
        addFilter(new GPUImageLuminanceRangeFilter(mfRangeReduction));
    }

    public void setSaturation(float saturation) // 饱和度
    {
        mfSaturation = saturation;
        ((GPUImageSaturationFilter)(getFilters().get(0))).setSaturation(mfSaturation);
    }

    public void setBlurSize(float blurSize) // 模糊半径
    {
        mfBlurSize = blurSize;
        ((GPUImageGaussianBlurFilter)(getFilters().get(1))).setBlurSize(mfBlurSize);
    }

    public void setRangeReduction(float rangeReduction) // 亮度范围
    {
        mfRangeReduction = rangeReduction;
        ((GPUImageLuminanceRangeFilter)(getFilters().get(2))).setRangeReduction(mfRangeReduction);
    }

}
