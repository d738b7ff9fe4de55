// Stand-in for GPUImage's GPUImageColorBalanceFilter: the real one is an OpenGL ES shader, which Robolectric lacks; the app sets nothing on it, and pixels pass through unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBalanceFilter extends GPUImageFilter {
}
