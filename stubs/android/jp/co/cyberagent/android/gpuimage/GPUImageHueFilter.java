// Stand-in for GPUImage's GPUImageHueFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the hue set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private float hue = 0f;

    public void setHue(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
