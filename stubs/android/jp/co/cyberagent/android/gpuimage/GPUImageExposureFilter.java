// Stand-in for GPUImage's GPUImageExposureFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the exposure set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float exposure = 0f;

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public float getExposure() {
        return exposure;
    }
}
