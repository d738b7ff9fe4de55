// Stand-in for GPUImage's GPUImageOpacityFilter: the real one is an OpenGL ES shader, which Robolectric lacks; the app sets nothing on it, and pixels pass through unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOpacityFilter extends GPUImageFilter {
}
