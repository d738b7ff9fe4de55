// Stand-in for GPUImage's GPUImageAlphaBlendFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the mix set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageAlphaBlendFilter extends GPUImageFilter {
    private float mix = 1f;

    public void setMix(float mix) {
        this.mix = mix;
    }

    public float getMix() {
        return mix;
    }
}
