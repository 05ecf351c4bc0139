package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks a picked picture off the main thread before it is uploaded: the image is scaled down to
 * at most MAX_SIZE pixels a side and written as a JPEG to the cache; the callback gets the new
 * file's path (the original path when the file is no image).
 */
public class ImageCompressTask extends AsyncTask<String, Void, String> {

    private static final int MAX_SIZE = 1024;
    private static final int QUALITY = 80;

    private final File cacheDir;
    private UriToFileCallback callback;

    public interface UriToFileCallback {
        void onComplete(String path);
    }

    public ImageCompressTask(Context context) {
        this.cacheDir = context.getCacheDir();
    }

    public ImageCompressTask setCallback(UriToFileCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected String doInBackground(String... paths) {
        String path = paths[0];
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIZE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIZE / side,
                    bitmap.getHeight() * MAX_SIZE / side, true);
        }
        try {
            File file = File.createTempFile("compressed", ".jpg", cacheDir);
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            ErrorLogger.logException("ImageCompressTask", e);
            return path;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (callback != null) {
            callback.onComplete(path);
        }
    }
}
