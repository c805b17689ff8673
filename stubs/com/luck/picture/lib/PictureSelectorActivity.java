/*
 * Working replacement for PictureSelector's picker screen (com.luck.picture.lib), not its source. It lists the
 * pictures in MediaStore, newest first (GIFs only when asked), in a grid of the asked span; with the camera
 * option the first cell takes a new picture (saved through MediaStore). In single mode a tap returns that
 * picture; in multiple mode taps tick up to the maximum and the done button returns the ticked ones (at least the
 * minimum). The result intent carries the list of LocalMedia that PictureSelector.obtainMultipleResult reads.
 * Views are built in code; thumbnails load with Glide.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_MIME_TYPE = "mimeType";
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_MAX = "maxSelectNum";
    static final String EXTRA_MIN = "minSelectNum";
    static final String EXTRA_SPAN_COUNT = "imageSpanCount";
    static final String EXTRA_MULTIPLE = "multiple";
    static final String EXTRA_CAMERA = "camera";
    static final String EXTRA_THUMB_SIZE = "thumbSize";
    static final String EXTRA_GIF = "gif";

    private static final int REQUEST_CAMERA = 909;

    private int maxSelect;
    private int minSelect;
    private int spanCount;
    private boolean multiple;
    private boolean camera;
    private boolean gif;
    private int thumbSize;
    private final List<LocalMedia> pictures = new ArrayList<>();
    private final ArrayList<LocalMedia> picked = new ArrayList<>();
    private Button doneButton;
    private GridAdapter adapter;
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        maxSelect = Math.max(1, intent.getIntExtra(EXTRA_MAX, 9));
        minSelect = intent.getIntExtra(EXTRA_MIN, 0);
        spanCount = Math.max(1, intent.getIntExtra(EXTRA_SPAN_COUNT, 4));
        multiple = intent.getBooleanExtra(EXTRA_MULTIPLE, true);
        camera = intent.getBooleanExtra(EXTRA_CAMERA, false);
        gif = intent.getBooleanExtra(EXTRA_GIF, false);
        thumbSize = intent.getIntExtra(EXTRA_THUMB_SIZE, 160);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView title = new TextView(this);
        title.setText("图片");
        title.setGravity(Gravity.CENTER);
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picked.size() >= Math.max(minSelect, 1)) {
                    finishWith(picked);
                }
            }
        });
        doneButton.setVisibility(multiple ? View.VISIBLE : View.GONE);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(doneButton);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(spanCount);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDoneButton();
        loadPictures();
    }

    private void loadPictures() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalMedia> found = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        String mime = cursor.getString(1);
                        if (path == null || (!gif && "image/gif".equalsIgnoreCase(mime))) {
                            continue;
                        }
                        found.add(new LocalMedia(path, mime));
                    }
                } catch (SecurityException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PictureSelectorActivity.this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pictures.clear();
                        pictures.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, "picture-query").start();
    }

    private void onCellClick(int position) {
        if (camera && position == 0) {
            takePicture();
            return;
        }
        LocalMedia media = pictures.get(camera ? position - 1 : position);
        if (!multiple) {
            ArrayList<LocalMedia> one = new ArrayList<>();
            one.add(media);
            finishWith(one);
            return;
        }
        if (picked.contains(media)) {
            picked.remove(media);
        } else if (picked.size() < maxSelect) {
            picked.add(media);
        } else {
            Toast.makeText(this, "最多选择" + maxSelect + "张图片", Toast.LENGTH_SHORT).show();
        }
        updateDoneButton();
        adapter.notifyDataSetChanged();
    }

    private void takePicture() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            cameraUri = null;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraUri == null || capture.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            return;
        }
        capture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(capture, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
            return;
        }
        String path = null;
        Cursor cursor = getContentResolver().query(cameraUri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        cameraUri = null;
        if (path != null) {
            if (picked.size() >= maxSelect) {
                picked.remove(picked.size() - 1);
            }
            picked.add(new LocalMedia(path, "image/jpeg"));
            finishWith(picked);
        }
    }

    private void updateDoneButton() {
        doneButton.setText("完成(" + picked.size() + "/" + maxSelect + ")");
        doneButton.setEnabled(picked.size() >= Math.max(minSelect, 1));
    }

    private void finishWith(ArrayList<LocalMedia> result) {
        Intent data = new Intent();
        data.putExtra(PictureSelector.EXTRA_RESULT, new ArrayList<>(result));
        setResult(RESULT_OK, data);
        finish();
    }

    private final class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size() + (camera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return camera && position == 0 ? null : pictures.get(camera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() > 0 ? parent.getWidth() / spanCount : thumbSize;
            FrameLayout cell = new FrameLayout(PictureSelectorActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            if (camera && position == 0) {
                TextView shoot = new TextView(PictureSelectorActivity.this);
                shoot.setText("拍照");
                shoot.setGravity(Gravity.CENTER);
                shoot.setBackgroundColor(Color.DKGRAY);
                shoot.setTextColor(Color.WHITE);
                cell.addView(shoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return cell;
            }
            LocalMedia media = (LocalMedia) getItem(position);
            ImageView image = new ImageView(PictureSelectorActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(PictureSelectorActivity.this).load(new File(media.getPath())).override(thumbSize, thumbSize)
                    .centerCrop().into(image);
            int index = picked.indexOf(media);
            if (index >= 0) {
                TextView tick = new TextView(PictureSelectorActivity.this);
                tick.setText(String.valueOf(index + 1));
                tick.setTextColor(Color.WHITE);
                tick.setBackgroundColor(0xCC2196F3);
                tick.setGravity(Gravity.CENTER);
                cell.addView(tick, new FrameLayout.LayoutParams(size / 4 + 1, size / 4 + 1, Gravity.TOP | Gravity.END));
            }
            return cell;
        }
    }
}
