// Stand-in for GPUImage's GPUImageContrastFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the contrast set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getContrast() {
        return contrast;
    }
}
