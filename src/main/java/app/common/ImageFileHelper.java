package app.common;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for picked and captured pictures: the file a camera writes into, and a local copy of a
 * picked image's content. Image addresses for the image views: the server's relative image paths
 * become full URLs on the server's base URL, and a small first load stands in while the full
 * image comes.
 */
public class ImageFileHelper {

    /**
     * The thumbnail is loaded at this fraction of the full image's size.
     */
    private static final float THUMBNAIL_SIZE = 0.25f;

    private final Context context;

    public ImageFileHelper(Context context) {
        this.context = context;
    }

    /**
     * A new empty JPEG file in the app's picture folder, for the camera to write into.
     */
    public File createImageFile() {
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try {
            return File.createTempFile(name, ".jpg", dir);
        } catch (IOException e) {
            ErrorLogger.logException("ImageFileHelper", e);
            return new File(dir, name + ".jpg");
        }
    }

    /**
     * The picked image as a file: a file Uri's own file, else its content copied to the cache.
     */
    public static File getFileFromUri(Context context, ContentResolver contentResolver, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = contentResolver.openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                copy(in, out);
            } finally {
                out.close();
                if (in != null) {
                    in.close();
                }
            }
        } catch (IOException e) {
            ErrorLogger.logException("ImageFileHelper", e);
        }
        return file;
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while (in != null && (read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The full URL of an image path for the view: a relative path is joined to the base URL, a
     * full URL is kept as it is.
     */
    public String getSizedImageUrl(String url, ImageView view) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = AppConfig.baseUrl;
        if (base.endsWith("/") && url.startsWith("/")) {
            url = url.substring(1);
        }
        return base + url;
    }

    /**
     * A reduced-size load of the same image, shown until the full one is ready.
     */
    public RequestBuilder<Drawable> getThumbnailRequest(ImageView view, String url) {
        return Glide.with(context).load(getSizedImageUrl(url, view)).sizeMultiplier(THUMBNAIL_SIZE);
    }
}
