package com.zalsaza.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Draws an effect's texts into PNG images.
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * A blank image: its size, background colour and the file it is written to.
     */
    public static class TextImg {
        /**
         * 0 is fully transparent in ARGB, so the default background is transparent.
         */
        public int backgroudColor = 0;
        public int width;
        public int height;
        public String path;
    }

    /**
     * One text of an image: which user text (index), its look and its top-left position.
     */
    public static class Font {
        private final int mIndex;
        private String mContent;
        private final int mFontSize;
        private final int mColor;
        private final int mOffsetX;
        private final int mOffsetY;
        /** True draws with the system font, whatever typeface is set. */
        private final boolean mDefaultType;
        private Typeface mTypeface;

        /**
         * content may be null; such a text is skipped when drawing.
         */
        public Font(int index, String content, int fontSize, int color, int offsetX, int offsetY,
                    boolean defaultType, Typeface typeface) {
            mIndex = index;
            mContent = content;
            mFontSize = fontSize;
            mColor = color;
            mOffsetX = offsetX;
            mOffsetY = offsetY;
            mDefaultType = defaultType;
            mTypeface = typeface;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setContent(String content) {
            mContent = content;
        }

        public void setTypeface(Typeface typeface) {
            mTypeface = typeface;
        }
    }

    /**
     * Draws the texts on a new image of the given size and colour and writes it to img.path.
     */
    public boolean textToImg(TextImg img, ArrayList<Font> fonts) {
        // ARGB_8888 keeps transparency in the PNG. createBitmap throws when width or height is 0
        // or less.
        Bitmap bitmap = Bitmap.createBitmap(img.width, img.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(img.backgroudColor);
        drawTexts(bitmap, fonts);
        return save(bitmap, img.path);
    }

    /**
     * Draws the texts on a copy of the template image and writes it to outPath.
     */
    public boolean textToImg(String templatePath, String outPath, ArrayList<Font> fonts) {
        Bitmap template = BitmapFactory.decodeFile(templatePath);
        if (template == null) {
            Log.e(TAG, "cannot read template " + templatePath);
            return false;
        }
        // A Canvas needs a mutable bitmap and decoded bitmaps may be immutable, so a mutable copy
        // is drawn on. The template is recycled at once to free its pixels.
        Bitmap bitmap = template.copy(Bitmap.Config.ARGB_8888, true);
        template.recycle();
        drawTexts(bitmap, fonts);
        return save(bitmap, outPath);
    }

    private static void drawTexts(Bitmap bitmap, ArrayList<Font> fonts) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Font font : fonts) {
            if (font.mContent == null) {
                continue;
            }
            // Colours are given as RGB; one without alpha is drawn opaque.
            int color = (font.mColor >>> 24) == 0 ? (font.mColor | 0xFF000000) : font.mColor;
            // E.g. 0x00FF0000 becomes opaque red 0xFFFF0000, so a colour with alpha 0 can never be
            // drawn transparent.
            paint.setColor(color);
            paint.setTextSize(font.mFontSize);
            paint.setTypeface(font.mDefaultType || font.mTypeface == null ? Typeface.DEFAULT : font.mTypeface);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // drawText places the baseline. Ascent is negative, so subtracting it puts the top of
            // the text at mOffsetY. E.g. with an ascent of -37 and offsetY 10, the baseline is at
            // 47.
            canvas.drawText(font.mContent, font.mOffsetX, font.mOffsetY - metrics.ascent, paint);
        }
    }

    private static boolean save(Bitmap bitmap, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the quality value has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + path, e);
            return false;
        } finally {
            // The bitmap is recycled whether or not the write succeeded; it must not be used after
            // save.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
