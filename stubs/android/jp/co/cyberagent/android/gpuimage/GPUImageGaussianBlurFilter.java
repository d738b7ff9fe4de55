// Stand-in for GPUImage's GPUImageGaussianBlurFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the blur size set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float blurSize = 1f;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    public float getBlurSize() {
        return blurSize;
    }
}
