/*
 * Loads images into views with Glide and saves images to external storage. Every String-based
 * loader first resolves the address: a String without "http" anywhere in it is treated as relative
 * and prefixed with ImageHost, while the showUrl overloads also check for an existing local file
 * first. download and saveImageToGallery write timestamped JPEG files and then broadcast a
 * media-scan intent so the gallery picks them up. getBitmap hands its result to the static
 * listener, so setListener must be called before it and is shared by all instances.
 */
package edu.zalratec.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import edu.zalratec.student.R;
import edu.zalratec.view.RoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GlideUtil {
    /**
     * Base prefixed to relative image paths; for example "a/b.jpg" becomes ImageHost + "a/b.jpg".
     */
    private static String ImageHost = "http://images.example/img/";
    private String TAG = "GlideUtil";

    public GlideUtil() {

    }

    /**
     * A url naming an existing file is loaded from disk through the File overload; anything else
     * is loaded from the network, with phId shown while loading.
     */
    public static void showUrl(final Context context, final String url, final int phId,
                               final ImageView imageView) {
        if(url == null) return;
        // Any exception from the file check is only printed, and the url then falls through to the
        // network path.
        try{
            final File file = new File(url);
            if(file.exists()){
                Log.e("GlideUtil","local Photo()");
                showUrl(context,file,imageView);
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        String imgurls=url;
        // The empty check keeps an empty url from becoming the bare host prefix.
        if(!TextUtils.isEmpty(url)&&url.indexOf("http")<0) imgurls=ImageHost+url;
        Glide.with(context).load(imgurls).placeholder(phId).into(imageView);
    }

    public static void showUrl(final Context context, final String url, final int phId,
                               final RoundedImageView imageView) {
        if(url == null) return;
        try{
            final File file = new File(url);
            if(file.exists()){
                Log.e("GlideUtil","local Photo()");
                showUrl(context,file,imageView);
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        String imgurls=url;
        if(!TextUtils.isEmpty(url)&&url.indexOf("http")<0) imgurls=ImageHost+url;
        // Loads as a Bitmap so the result is set directly on the rounded view; phId is also shown
        // on failure.
        Glide.with(context).load(imgurls).asBitmap().placeholder(phId).error(phId).
                into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    /**
     * Caches both source and transformed images, crops to fill the view and skips the fade-in;
     * unlike showUrl, there is no local-file check here.
     */
    public static void showUrldontAnimate(final Context context, final String url, final int phId,
                                          final ImageView imageView){
        String imgurls=url;
        if(!TextUtils.isEmpty(url)&&url.indexOf("http")<0) imgurls=ImageHost+url;
        Glide.with(context).load(imgurls).placeholder(phId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().dontAnimate().into(imageView);
    }

    public static void showUrldontAnimate(final Context context, final String url,
                                             final ImageView imageView){
        String imgurls=url;
        if(!TextUtils.isEmpty(url)&&url.indexOf("http")<0) imgurls=ImageHost+url;
        Glide.with(context).load(imgurls).diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().dontAnimate().into(imageView);
    }

    public static void showUrl(final Context context, final File file, final ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }

    public static void showUrl(final Context context, final int resId, final ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void showUrl(final Context context, final byte[] model, final ImageView imageView) {
        Glide.with(context).load(model).into(imageView);
    }

    public static void showUrl(final Context context, final Uri uri, final ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    /**
     * Runs on an AsyncTask, so the blocking future.get() stays off the main thread; the image is
     * saved under filepath relative to external storage.
     */
    public void download(final Context context, final String url, final String filepath) {

        new AsyncTask<Void, Integer, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File cacheFile = null;
                try {
                    FutureTarget<File> future = Glide
                            .with(context)
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    // Blocks until Glide has downloaded the full-size original into its own cache
                    // and returns that cached file.
                    cacheFile = future.get();

                    File pictures = Environment.getExternalStorageDirectory().getAbsoluteFile();
                    File appDir = new File(pictures, filepath);
                    if (!appDir.exists()) appDir.mkdirs();
                    //获取文件名
                    String fileName=String.valueOf(System.currentTimeMillis()) + ".jpg";
                    File file = new File(appDir, fileName);
                    FileUtil.copy(cacheFile, file);

                    // The media-scan broadcast makes the copied file visible to gallery apps.
                    context.sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(file.getPath()))));
                } catch (Exception e) {
                    // Any failure in the download, copy or broadcast ends up here, is logged and
                    // makes the result null.
                    Log.e(TAG, e.getMessage());
                    cacheFile = null;
                }
                // Returns the cache file once the copy was saved, and null if anything failed.
                return cacheFile;
            }

            @Override
            protected void onPostExecute(File result) {
                // Runs on the main thread; the toast tells of a saved image only.
                if (result != null) Toast.makeText(context, "saved in Pictures/GankBeauty", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

        }.execute();
    }

    /**
     * Writes bmp as a JPEG at quality 100 into appDir, creating the folder if needed.
     */
    public void saveImageToGallery(final Context context, final Bitmap bmp,final File appDir)
    {

        if (!appDir.exists()) appDir.mkdirs();
        //获取文件名
        String fileName=String.valueOf(System.currentTimeMillis()) + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos =  new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returning from the catch skips the gallery broadcast below once the finally block
            // has closed the stream.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        finally
        {
            // Closing in finally releases the stream even when compress or flush throws. The
            // broadcast below is sent only when the file was written.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
    }
    /**
     * Callback through which getBitmap delivers its decoded Bitmap.
     */
    public interface OnBackBitmpListener {
        public void OnBackBitmp(Bitmap bitmp );
    }
    /**
     * Static, so the last listener set by any instance receives every getBitmap result.
     */
    public static OnBackBitmpListener listener;
    //自动调整大小适应屏幕
    public static void showBitmapUrl(final Context context, final String img, final int dispWidth,
                               final ImageView imageView) {
        String imgurls=img;
        if(img.indexOf("http")<0) imgurls=ImageHost+img;
        Glide.with(context).load(imgurls).asBitmap().placeholder(R.drawable.img_default).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                int imgwidth=bitmap.getWidth();
                int imgheight=bitmap.getHeight();
                Log.i("dialog","imgwidth:"+imgwidth+"   dispWidth:"+dispWidth);
                // For example, a 360x240 bitmap with dispWidth 720 gives scale 2.0 and a 720x480
                // view.
                float scale=((float)dispWidth)/imgwidth;
                imgwidth=(int)(imgwidth*scale);
                imgheight=(int)(imgheight*scale);
                RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                para.width=imgwidth;
                para.height=imgheight;
                Log.i("dialog","imgwidth:"+imgwidth+"   imgheight:"+imgheight);
                imageView.setLayoutParams(para);
                // FIT_XY is safe to use here because the view was just sized to the image's own
                // ratio, so nothing is distorted.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);  //设置图片
            }
        });
    }
    /**
     * Loads the image as a Bitmap without showing it, and passes it to the static listener once
     * ready.
     */
    public static void getBitmap(final Context context, final String img) {
        String imgurls=img;
        if(img.indexOf("http")<0) imgurls=ImageHost+img;
        Glide.with(context).load(imgurls).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                listener.OnBackBitmp(bitmap);
            }
        });
    }
    public void setListener(OnBackBitmpListener l){
        listener = l;
    }
}
