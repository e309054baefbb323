/*
 * Loads remote images into ImageView widgets through Glide, with one shared instance reached by
 * getInstance. Each display method builds its own RequestOptions with a placeholder and error
 * drawable, center cropping and caching of the transformed resource, then starts the load on the
 * application context. All three methods return without loading when AppGlobal.application is
 * null, leaving the view unchanged. The loading variant also shows a ProgressBar and hides it once
 * Glide reports success or failure.
 */
package com.ky.syntask.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ky.syntask.R;
import com.ky.syntask.utils.AppGlobal;

/**
 * 图片加载
 */
public class ImageLoader {
    private static String TAG = ImageLoader.class.getSimpleName();
    private static ImageLoader instance;

    private ImageLoader() {

    }

    /**
     * Checks for null outside and again inside the class lock, so threads that race past the first
     * check still create only one instance.
     */
    public static ImageLoader getInstance() {
        if (null == instance) {
            synchronized (ImageLoader.class) {
                if (null == instance) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 显示图片
     *
     * @param url       图片地址
     * @param imageView imageView
     */
    public void display(String url, ImageView imageView) {
        // Without the Application there is no context for Glide, so nothing is loaded and the view
        // keeps whatever it showed.
        if (AppGlobal.application == null) {
            return;
        }
        // The same drawable serves as placeholder and as error image, so a failed load looks like
        // one still in progress. RESOURCE caches only the decoded and cropped result, not the
        // original download.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_down_fail)
                .error(R.drawable.img_down_fail)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Glide requests made with the application context follow the application's lifecycle
        // rather than that of an Activity or Fragment.
        Glide.with(AppGlobal.application.getApplicationContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 显示图片
     *
     * @param url         图片地址
     * @param imageView   imageView
     * @param progressBar progressBar
     */
    public void displayWithLoading(String url, final ImageView imageView, final ProgressBar progressBar, Drawable defaultDrawable) {
        if (AppGlobal.application == null) {
            return;
        }

        // dontAnimate stops the fade from the placeholder, and HIGH priority moves this request
        // ahead of normal-priority loads in Glide's queue.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_down_fail)
                .error(R.drawable.img_down_fail)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .priority(Priority.HIGH);
        // Made visible before the request starts; each listener callback sets it to GONE, so it is
        // hidden whether the load succeeds or fails.
        progressBar.setVisibility(View.VISIBLE);

        Glide.with(AppGlobal.application.getApplicationContext())
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on and put the error drawable into the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide set the loaded drawable on the ImageView as
                        // usual.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 显示图片
     *
     * @param url       图片地址
     * @param imageView imageView
     */
    public void displayAvatar(String url, ImageView imageView) {
        if (AppGlobal.application == null) {
            return;
        }
        // Same as display but with the default face image as placeholder and error image, at HIGH
        // priority.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.face_default_img)
                .error(R.drawable.face_default_img)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .priority(Priority.HIGH);
        Glide.with(AppGlobal.application.getApplicationContext())
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }
}
