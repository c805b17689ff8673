package com.alrelix.grouputil.widget.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Clips the picture given as the intent's data. Type 1 (the default) keeps the centred square,
 * as avatars need, any other type the whole picture; either is scaled to at most MAX_SIZE pixels
 * a side. "OK" saves it as a JPEG in the cache directory and returns its file Uri as the result's
 * data; cancel returns RESULT_CANCELED.
 */
public class ClipImageActivity extends BaseActivity {

    /**
     * Bounds both the decode sampling and the final scaling.
     */
    static final int MAX_SIZE = 480;

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        initTitleBar(getString(R.string.clip_title));
        source = decode(getIntent().getData());
        // A missing or undecodable picture ends the screen with RESULT_CANCELED and no data.
        if (source == null) {
            toast(R.string.clip_load_fail);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_clip_image)).setImageBitmap(source);
        findViewById(R.id.tv_clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.tv_clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClipOk();
            }
        });
    }

    void onClipOk() {
        Bitmap clipped = clip(source, getIntent().getIntExtra("type", 1));
        // The timestamp gives each clip its own file; earlier clips stay in the cache directory.
        File out = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            toast(R.string.clip_save_fail);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        finish();
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the size into opts, no pixels.
        opts.inJustDecodeBounds = true;
        // The stream is opened again for the second pass, because the first one is used up.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException | SecurityException e) {
            return null;
        }
        // Halves while the shorter side would still be at least MAX_SIZE. Example: 3000x2000 gives
        // 2000/2=1000 and 2000/4=500, so inSampleSize 4 and about 750x500; 2000/8=250 stops the
        // loop. Keeping the shorter side at MAX_SIZE or more lets the square clip still reach
        // MAX_SIZE.
        int shorter = Math.min(opts.outWidth, opts.outHeight);
        opts.inSampleSize = 1;
        while (shorter / (opts.inSampleSize * 2) >= MAX_SIZE) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * Type 1 takes the centred square; the result is scaled down to MAX_SIZE on its longer side.
     */
    static Bitmap clip(Bitmap bitmap, int type) {
        Bitmap part = bitmap;
        if (type == 1) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Centres the square. Example: 750x500 gives side 500 at offset (125, 0).
            part = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        int longer = Math.max(part.getWidth(), part.getHeight());
        // Never scales up; a small enough part is returned as is, which for a type other than 1 is
        // the source bitmap itself.
        if (longer <= MAX_SIZE) {
            return part;
        }
        // Example: a 500 square gives a scale of 0.96 and 480x480; 750x500 kept whole gives 0.64
        // and 480x320.
        float scale = MAX_SIZE / (float) longer;
        return Bitmap.createScaledBitmap(part, Math.round(part.getWidth() * scale), Math.round(part.getHeight() * scale), true);
    }
}
