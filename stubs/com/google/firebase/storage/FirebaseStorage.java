/*
 * Stand-in for Firebase Storage (a server, replaced here): the bucket is a local folder named by
 * the system property "stickercreator.bucket".
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    public static final String BUCKET_PROPERTY = "stickercreator.bucket";

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty(BUCKET_PROPERTY, "bucket")), "");
    }
}
