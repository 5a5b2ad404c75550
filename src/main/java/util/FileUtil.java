package util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * Writes the bitmap as JPEG to the app's files directory under name and returns the absolute
     * path. The path is returned even if writing fails; the caller checks the file exists.
     */
    public static String saveFile(Context context, String name, Bitmap bitmap) {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
