/*
 * Writes one UTF-8 file per call into a fixed folder under external storage. The caller gives a
 * bare name and the code adds ".htm", so "must" becomes abbott/must.htm.
 */
package com.peldavel.musttool.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes text files into the app's folder on external storage, where MustActivity.sendMail
 * attaches them from.
 */
public class FileManager {
    private static final String FOLDER = "abbott";

    /**
     * Writes text to {@code <external storage>/abbott/<name>.htm}, making the folder if needed.
     */
    public void writeToFile(String name, String text) {
        File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
        // The result of mkdirs is not checked; a folder that already exists is fine.
        folder.mkdirs();
        try {
            Writer writer = new OutputStreamWriter(
                    new FileOutputStream(new File(folder, name + ".htm")), "UTF-8");
            writer.write(text);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
