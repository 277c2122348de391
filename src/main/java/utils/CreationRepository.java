package utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import common.CroppedBitmapHolder;

/**
 * The pictures saved by the mirror editor in Downloads/folderName, oldest first. Their names are
 * yyyyMMdd_HHmmss timestamps, so name order is save order.
 */
public class CreationRepository {

    public ArrayList<File> getFiles() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), CroppedBitmapHolder.folderName);
        ArrayList<File> files = new ArrayList<>();
        File[] list = dir.listFiles(File::isFile);
        if (list != null) {
            Arrays.sort(list);
            files.addAll(Arrays.asList(list));
        }
        return files;
    }
}
