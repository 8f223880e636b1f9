/* Stand-in for Firebase Storage's FileDownloadTask. */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(TaskSnapshot snapshot, Exception exception) {
        super(snapshot, exception);
    }

    /**
     * Empty here, unlike the real snapshot, which reports bytes transferred.
     */
    public static class TaskSnapshot {
    }
}
