// Stand-in for EasyPhotos' album screen: the library is not available; lists the .jpg/.png images of external storage, lets the user tick up to the set count and hands them to the pending SelectCallback.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {
    static SelectCallback pending;
    static int count;
    static ImageEngine imageEngine;

    private final List<Photo> photos = new ArrayList<>();
    private final ArrayList<Photo> selected = new ArrayList<>();
    private BaseAdapter adapter;
    private Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collect(Environment.getExternalStorageDirectory());
        photos.sort((a, b) -> Long.compare(new File(b.path).lastModified(), new File(a.path).lastModified()));

        ListView list = new ListView(this);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(photos.get(position));
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> toggle(photos.get(position)));

        confirm = new Button(this);
        confirm.setOnClickListener(v -> confirm());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateConfirm();
    }

    /** Adds the .jpg/.jpeg/.png files under dir, skipping hidden folders. */
    private void collect(File dir) {
        // This stub finds pictures by walking external storage folders for .jpg, .jpeg and .png
        // names, whereas EasyPhotos reads its album from the MediaStore content provider.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            String lower = name.toLowerCase();
            if (file.isDirectory()) {
                if (!name.startsWith(".")) {
                    collect(file);
                }
            } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
                photos.add(new Photo(name, Uri.fromFile(file), file.getPath()));
            }
        }
    }

    private View row(Photo photo) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(thumb, new LinearLayout.LayoutParams(size, size));
        imageEngine.loadPhoto(this, photo.uri, thumb);
        CheckBox check = new CheckBox(this);
        check.setText(photo.name);
        check.setChecked(selected.contains(photo));
        check.setClickable(false);
        check.setFocusable(false);
        row.addView(check);
        return row;
    }

    private void toggle(Photo photo) {
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (selected.size() < count) {
            selected.add(photo);
        } else {
            Toast.makeText(this, "最多只能选择" + count + "张", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        confirm.setText("完成(" + selected.size() + "/" + count + ")");
        confirm.setEnabled(!selected.isEmpty());
    }

    private void confirm() {
        SelectCallback callback = pending;
        pending = null;
        finish();
        callback.onResult(selected, false);
    }

    /** Leaving without confirming (back) cancels. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && pending != null) {
            SelectCallback callback = pending;
            pending = null;
            callback.onCancel();
        }
    }
}
