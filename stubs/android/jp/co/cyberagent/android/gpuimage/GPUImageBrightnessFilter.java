// Stand-in for GPUImage's GPUImageBrightnessFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the brightness set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getBrightness() {
        return brightness;
    }
}
