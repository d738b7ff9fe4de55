// Stand-in for GPUImage's GPUImageOpacityFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the opacity set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOpacityFilter extends GPUImageFilter {
    private float opacity = 1f;

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public float getOpacity() {
        return opacity;
    }
}
