// Stand-in for GPUImage's GPUImageVignetteFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps the centre, colour, start and end set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private PointF vignetteCenter = new PointF(0.5f, 0.5f);
    private float[] vignetteColor = {0f, 0f, 0f};
    private float vignetteStart = 0.3f;
    private float vignetteEnd = 0.75f;

    public void setVignetteCenter(PointF center) {
        vignetteCenter = center;
    }

    public PointF getVignetteCenter() {
        return vignetteCenter;
    }

    /** The first three values are red, green and blue. */
    public void setVignetteColor(float[] color) {
        vignetteColor = color;
    }

    public float[] getVignetteColor() {
        return vignetteColor;
    }

    public void setVignetteStart(float start) {
        vignetteStart = start;
    }

    public float getVignetteStart() {
        return vignetteStart;
    }

    public void setVignetteEnd(float end) {
        vignetteEnd = end;
    }

    public float getVignetteEnd() {
        return vignetteEnd;
    }
}
