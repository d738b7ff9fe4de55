// Stand-in for GPUImage's GPUImageSaturationFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the saturation set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation = 1f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getSaturation() {
        return saturation;
    }
}
