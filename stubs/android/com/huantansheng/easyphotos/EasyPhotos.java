// Stand-in for EasyPhotos' entry point: the library is not available; opens the stand-in album and joins picked photos into one grid picture.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Toast;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class EasyPhotos {
    private static final int PUZZLE_SIZE = 1080;

    private EasyPhotos() {
    }

    /** The stand-in album shows no camera, so isShowCamera is not used. */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, imageEngine);
    }

    /**
     * Joins the photos into one square JPEG, a grid of ceil(sqrt(n)) columns with each photo
     * centre-cropped into its cell, saved as dirPath/namePrefix + millis + ".jpg". Runs on the
     * calling thread; nothing is sent back to the activity.
     */
    public static void startPuzzleWithPhotos(Activity activity, ArrayList<Photo> photos, String dirPath, String namePrefix,
                                             int requestCode, boolean replaceCustom, ImageEngine imageEngine) {
        int columns = (int) Math.ceil(Math.sqrt(photos.size()));
        int rows = (photos.size() + columns - 1) / columns;
        int cell = PUZZLE_SIZE / columns;
        Bitmap puzzle = Bitmap.createBitmap(cell * columns, cell * rows, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(puzzle);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < photos.size(); i++) {
            Bitmap photo = decode(photos.get(i).path, cell);
            if (photo == null) {
                continue;
            }
            int side = Math.min(photo.getWidth(), photo.getHeight());
            int left = (photo.getWidth() - side) / 2;
            int top = (photo.getHeight() - side) / 2;
            int x = i % columns * cell;
            int y = i / columns * cell;
            canvas.drawBitmap(photo, new Rect(left, top, left + side, top + side), new Rect(x, y, x + cell, y + cell), paint);
            photo.recycle();
        }
        File dir = new File(dirPath);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, namePrefix + System.currentTimeMillis() + ".jpg"))) {
            puzzle.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            puzzle.recycle();
        }
    }

    /** Decodes path scaled down by a power of two while its shorter side stays at least minSide. */
    private static Bitmap decode(String path, int minSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= minSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
