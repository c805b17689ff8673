package com.alrelix.grouputil_framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image loading on Glide. {@code with(context)} starts a request; its settings may come in any
 * order and the load starts at {@code into(...)}.
 */
public enum ImageManager {

    /**
     * The single instance, used as ImageManager.INSTANCE.with(context).
     */
    INSTANCE;

    /**
     * Receives the loaded bitmap, or null when the load failed.
     */
    public interface ImageLoadCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public Request with(Context context) {
        return new Request(context);
    }

    /**
     * Drops the images held in memory. Call on the main thread.
     */
    public void clearCache(Context context) {
        Glide.get(context).clearMemory();
    }

    public static class Request {
        private final Context context;
        /**
         * Either a String or an Integer. It stays null until load() is called.
         */
        private Object model;
        private String thumbnailUrl;
        private int placeholderId;
        private int errorId;
        private BitmapTransformation[] transformations;
        private RequestListener listener;
        private int width;
        private int height;

        Request(Context context) {
            this.context = context;
        }

        public Request load(String url) {
            this.model = url;
            return this;
        }

        public Request load(int resId) {
            this.model = resId;
            return this;
        }

        public Request placeholder(int resId) {
            this.placeholderId = resId;
            return this;
        }

        public Request error(int resId) {
            this.errorId = resId;
            return this;
        }

        /**
         * A smaller image shown while the main one loads.
         */
        public Request thumbnail(String url) {
            this.thumbnailUrl = url;
            return this;
        }

        public Request transform(BitmapTransformation... transformations) {
            this.transformations = transformations;
            return this;
        }

        public Request listener(RequestListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Loads at this size instead of the target's.
         */
        public Request override(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Any model that is not an Integer goes to Glide as a String, including null when load()
         * was never called.
         */
        private DrawableTypeRequest<?> start(RequestManager manager) {
            if (model instanceof Integer) {
                return manager.load((Integer) model);
            }
            return manager.load((String) model);
        }

        @SuppressWarnings("unchecked")
        public void into(ImageView view) {
            // Glide.with ties the request to the lifecycle of the given context.
            RequestManager manager = Glide.with(context);
            DrawableRequestBuilder builder = start(manager);
            // An id of 0 means "not set", so resource id 0 cannot serve as a placeholder or error
            // image.
            if (placeholderId != 0) {
                builder = builder.placeholder(placeholderId);
            }
            if (errorId != 0) {
                builder = builder.error(errorId);
            }
            // The thumbnail is applied only on this ImageView path.
            if (thumbnailUrl != null) {
                builder = builder.thumbnail(manager.load(thumbnailUrl));
            }
            if (transformations != null && transformations.length > 0) {
                builder = builder.transform(transformations);
            }
            if (listener != null) {
                builder = builder.listener(listener);
            }
            // The override applies only when both sides are positive; otherwise the target's own
            // size is used.
            if (width > 0 && height > 0) {
                builder = builder.override(width, height);
            }
            builder.into(view);
        }

        @SuppressWarnings("unchecked")
        public void into(final ImageLoadCallback callback) {
            // asBitmap makes Glide deliver a Bitmap, which the callback target below needs.
            BitmapRequestBuilder builder = start(Glide.with(context)).asBitmap();
            if (placeholderId != 0) {
                builder = builder.placeholder(placeholderId);
            }
            if (errorId != 0) {
                builder = builder.error(errorId);
            }
            if (transformations != null && transformations.length > 0) {
                builder = builder.transform(transformations);
            }
            if (listener != null) {
                builder.listener(listener);
            }
            if (width > 0 && height > 0) {
                builder = builder.override(width, height);
            }
            // A SimpleTarget created without a size receives the bitmap at its original size,
            // unless override() set one.
            builder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    callback.onBitmapReady(bitmap);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load is reported as null, so callbacks have to check for it.
                    callback.onBitmapReady(null);
                }
            });
        }
    }
}
