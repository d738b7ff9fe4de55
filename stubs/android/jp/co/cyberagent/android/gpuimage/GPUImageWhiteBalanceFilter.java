// Stand-in for GPUImage's GPUImageWhiteBalanceFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the tint set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float tint = 0f;

    public void setTint(float tint) {
        this.tint = tint;
    }

    public float getTint() {
        return tint;
    }
}
