// Stand-in for the image-edit library's PhotoProcessing: the real one is a native library, not available here; this applies the preset filters per pixel in Java.
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;

public final class PhotoProcessing {
    private PhotoProcessing() {
    }

    /**
     * Presets by position in the app's list: 0 original (the same bitmap back), 1 soften (3x3 blur),
     * 2 black and white, 3 classic (contrast, warm), 4 gorgeous (saturated), 5 retro (sepia),
     * 6 elegant (muted, lighter), 7 film (contrast, blue shadows, orange highlights), 8 memory
     * (faded sepia), 9 yogurt (soft, milky), 10 passing years (yellowed), 11 glow (screen),
     * 12 mosaic. Others give a new bitmap.
     */
    public static Bitmap filterPhoto(Bitmap bitmap, int index) {
        if (index == 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // Every preset's colours come from the Java formulas in tone, blur and mosaic below, so
        // the results will not match the native library's filters pixel for pixel.
        if (index == 1) {
            px = blur(px, w, h);
        } else if (index == 12) {
            mosaic(px, w, h, Math.max(8, Math.min(w, h) / 32));
        } else {
            for (int i = 0; i < px.length; i++) {
                px[i] = tone(px[i], index);
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int tone(int c, int index) {
        float r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        float y = 0.299f * r + 0.587f * g + 0.114f * b;
        float sr = 0.393f * r + 0.769f * g + 0.189f * b;
        float sg = 0.349f * r + 0.686f * g + 0.168f * b;
        float sb = 0.272f * r + 0.534f * g + 0.131f * b;
        switch (index) {
            case 2: r = g = b = y; break;
            case 3: r = contrast(r, 1.25f) + 8; g = contrast(g, 1.25f); b = contrast(b, 1.25f) - 8; break;
            case 4: r = y + (r - y) * 1.6f; g = y + (g - y) * 1.6f; b = y + (b - y) * 1.6f; break;
            case 5: r = sr; g = sg; b = sb; break;
            case 6: r = y + (r - y) * 0.6f + 15; g = y + (g - y) * 0.6f + 15; b = y + (b - y) * 0.6f + 15; break;
            case 7:
                r = contrast(r, 1.3f); g = contrast(g, 1.3f); b = contrast(b, 1.3f);
                if (y < 128) b += 20; else r += 20;
                break;
            case 8: r = (r + sr) * 0.425f + 30; g = (g + sg) * 0.425f + 30; b = (b + sb) * 0.425f + 30; break;
            case 9: r = r * 0.8f + 51; g = g * 0.8f + 51; b = b * 0.8f + 51; break;
            case 10: r = r * 1.1f + 10; g = g * 1.05f; b = b * 0.75f; break;
            case 11: r = 255 - (255 - r) * (255 - r) / 255; g = 255 - (255 - g) * (255 - g) / 255; b = 255 - (255 - b) * (255 - b) / 255; break;
            default: break;
        }
        return (c & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static float contrast(float v, float k) {
        return (v - 128) * k + 128;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }

    private static int[] blur(int[] px, int w, int h) {
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++) {
                    for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++) {
                        int c = px[yy * w + xx];
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = (px[y * w + x] & 0xff000000) | (r / n << 16) | (g / n << 8) | b / n;
            }
        }
        return out;
    }

    /** Fills each size x size block with its average colour. */
    private static void mosaic(int[] px, int w, int h, int size) {
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int ey = Math.min(h, by + size), ex = Math.min(w, bx + size);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int c = px[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int n = (ey - by) * (ex - bx);
                int avg = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        px[y * w + x] = avg;
                    }
                }
            }
        }
    }
}
