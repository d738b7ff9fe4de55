// Stand-in for GPUImage's GPUImageSharpenFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the sharpness set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness = 0f;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    public float getSharpness() {
        return sharpness;
    }
}
