/*
 * Lists the PNG files in the external app-named folder and shows them as square thumbnails in a
 * grid. The folder is read and sorted once in onCreate, so files added later appear only after the
 * activity is recreated. The adapter reads the shared files array and decodes a reduced bitmap for
 * each cell through decodeThumb.
 */
package com.ixlero.photo.editor.PIPCameraNew.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixlero.photo.editor.PIPCameraNew.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Grid of thumbnails of the PNG files PipActivity saved, newest first.
 */
public class MyCreationActivity extends AppCompatActivity {
    /**
     * Filled and sorted once in onCreate; the grid adapter indexes into it by position.
     */
    File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // The same folder PipActivity.SaveImageTask writes to.
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File folder, String name) {
                // The suffix check is case-sensitive, so ".PNG" files are skipped.
                return name.endsWith(".png");
            }
        });
        // listFiles returns null when the folder does not exist yet.
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are swapped so a later modification time sorts first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // Final because the adapter reads its column width in getView.
        final GridView grid = findViewById(R.id.grid_creation);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return files.length;
            }

            @Override
            public Object getItem(int position) {
                return files[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(MyCreationActivity.this);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Cells are square at the grid's current column width, and this is reapplied on
                // recycled views too.
                int size = grid.getColumnWidth();
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                // Each call decodes from disk again; no thumbnails are cached.
                view.setImageBitmap(decodeThumb(files[position].getPath()));
                return view;
            }
        });
    }

    /**
     * Decodes at the largest power-of-two reduction that keeps the shorter side at least 200 px.
     */
    static Bitmap decodeThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image's dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: 1080x1920 gives 1080 / 200 = 5, which the decoder rounds down to 4, giving
        // 270x480. Any shorter side under 400 px gives 1, full size.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 200);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
