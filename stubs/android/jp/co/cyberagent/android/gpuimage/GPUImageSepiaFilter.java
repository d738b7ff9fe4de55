// Stand-in for GPUImage's GPUImageSepiaFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the intensity set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
    private float intensity = 1f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }
}
