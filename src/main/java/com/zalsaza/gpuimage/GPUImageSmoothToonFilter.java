package com.zalsaza.gpuimage;

/**
 * The toon look on a blurred image, which keeps outlines to the main shapes.
 */
public class GPUImageSmoothToonFilter extends GPUImageFilterGroup {
    private final GPUImageGaussianBlurFilter mBlurFilter;

    public GPUImageSmoothToonFilter() {
        super(null);
        // The blur goes in first, so the toon stage finds edges and colour levels on the smoothed
        // image.
        mBlurFilter = new GPUImageGaussianBlurFilter(0.5f);
        addFilter(mBlurFilter);
        addFilter(new GPUImageToonFilter(0.2f, 10.0f));
    }

    /**
     * Only the blur stage changes; the toon threshold and levels stay fixed.
     */
    public void setBlurSize(float blurSize) {
        mBlurFilter.setBlurSize(blurSize);
    }
}
