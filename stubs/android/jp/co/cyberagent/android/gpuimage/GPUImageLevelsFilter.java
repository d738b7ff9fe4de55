// Stand-in for GPUImage's GPUImageLevelsFilter: the real one is an OpenGL ES shader, which Robolectric lacks; it keeps each channel's levels set on it and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLevelsFilter extends GPUImageFilter {
    // Per channel: input min, mid (gamma), input max, output min, output max.
    private float[] red = {0f, 1f, 1f, 0f, 1f};
    private float[] green = {0f, 1f, 1f, 0f, 1f};
    private float[] blue = {0f, 1f, 1f, 0f, 1f};

    public void setRedMin(float min, float mid, float max, float minOut, float maxOut) {
        red = new float[]{min, mid, max, minOut, maxOut};
    }

    public void setGreenMin(float min, float mid, float max, float minOut, float maxOut) {
        green = new float[]{min, mid, max, minOut, maxOut};
    }

    public void setBlueMin(float min, float mid, float max, float minOut, float maxOut) {
        blue = new float[]{min, mid, max, minOut, maxOut};
    }

    public float[] getRedLevels() {
        return red;
    }

    public float[] getGreenLevels() {
        return green;
    }

    public float[] getBlueLevels() {
        return blue;
    }
}
