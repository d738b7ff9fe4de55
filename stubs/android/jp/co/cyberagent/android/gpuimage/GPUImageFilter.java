// Stand-in for GPUImage's GPUImageFilter: the real one compiles OpenGL ES shaders, which Robolectric lacks; it keeps its shader texts and leaves pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    private final String vertexShader;
    private final String fragmentShader;

    public GPUImageFilter() {
        this(null, null);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public String getVertexShader() {
        return vertexShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }
}
