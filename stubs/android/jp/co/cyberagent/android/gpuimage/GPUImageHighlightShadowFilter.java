// Stand-in for GPUImage's GPUImageHighlightShadowFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the highlights and shadows set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private float highlights = 1f;
    private float shadows = 0f;

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public float getHighlights() {
        return highlights;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public float getShadows() {
        return shadows;
    }
}
