/*
 * Stand-in for the Storage library (com.snatik.storage), which no registry here serves: the file
 * operations the app calls, on the real file system.
 */
package com.snatik.storage;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Storage {

    public Storage(Context context) {
    }

    public boolean createFile(String path, String content) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** Deletes the folder with everything in it. */
    public boolean deleteDirectory(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public String readTextFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
