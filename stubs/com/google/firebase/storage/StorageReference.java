/*
 * Stand-in for Firebase Storage's StorageReference: a path inside the bucket folder.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(bucket, path.isEmpty() ? name : path + "/" + name);
    }

    public StorageReference getRoot() {
        return new StorageReference(bucket, "");
    }

    /**
     * Copies the object into the file; the task fails when the object is missing.
     */
    public FileDownloadTask getFile(File destination) {
        File object = new File(bucket, path);
        try {
            if (!object.isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + path);
            }
            // Copies at once on the calling thread; Firebase downloads in the background.
            Files.copy(object.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask(new FileDownloadTask.TaskSnapshot(), null);
        } catch (IOException e) {
            return new FileDownloadTask(null, e);
        }
    }
}
