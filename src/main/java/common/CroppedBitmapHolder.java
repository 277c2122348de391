package common;

import android.graphics.Bitmap;

/**
 * Static hand-over between the screens: the crop screens write bitmap, which the mirror editor
 * reads; the editor leaves the saved screenshot and its path here for the share screen.
 */
public class CroppedBitmapHolder {
    public static Bitmap bitmap;
    public static Bitmap screenshot;
    // Downloads subfolder the creations are saved in and listed from
    public static String folderName = "MirrorEffect";
    public static String savedPath;
}
