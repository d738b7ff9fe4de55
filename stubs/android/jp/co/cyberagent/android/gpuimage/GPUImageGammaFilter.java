// Stand-in for GPUImage's GPUImageGammaFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the gamma set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
    private float gamma = 1f;

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public float getGamma() {
        return gamma;
    }
}
