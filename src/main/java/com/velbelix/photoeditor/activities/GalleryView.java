package com.velbelix.photoeditor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * My Work: the pictures the photo editor saved, newest first. A tap shows one large; back returns home.
 */
public class GalleryView extends AppCompatActivity {
    GridView gridView;
    ImageView imgLarge;
    ArrayList<File> files;
    int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_view);
        ((TextView) findViewById(R.id.txtHeaderName)).setText("My Work");
        findViewById(R.id.LL_Done).setVisibility(View.GONE);
        imgLarge = (ImageView) findViewById(R.id.imgLarge);
        imgLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLarge();
            }
        });
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        files = savedPictures();
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setEmptyView(findViewById(R.id.txtNoPictures));
        gridView.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = (ImageView) convertView;
                if (cell == null) {
                    cell = new ImageView(getContext());
                    cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                cell.setImageBitmap(decode(getItem(position), cellSize));
                return cell;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                imgLarge.setImageBitmap(decode(files.get(position), getResources().getDisplayMetrics().widthPixels));
                imgLarge.setVisibility(View.VISIBLE);
            }
        });
    }

    /** Image files of the My Work folder, newest first. */
    static ArrayList<File> savedPictures() {
        ArrayList<File> list = new ArrayList<>();
        File[] all = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "MyWork/").listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile() && file.getName().toLowerCase().matches(".+\\.(png|jpe?g|webp)")) {
                    list.add(file);
                }
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return list;
    }

    /** Decodes the file, sampled down to about the given size. */
    static Bitmap decode(File file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= Math.max(size, 1)) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private void hideLarge() {
        imgLarge.setVisibility(View.GONE);
        imgLarge.setImageDrawable(null);
    }

    @Override
    public void onBackPressed() {
        if (imgLarge.getVisibility() == View.VISIBLE) {
            hideLarge();
            return;
        }
        finish();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
