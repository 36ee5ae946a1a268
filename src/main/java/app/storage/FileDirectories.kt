/*
 * Picks the app's file directory. useNoBackupDirectory always returns true, so the no-backup
 * directory is always used.
 */
package app.storage

import android.content.Context

import java.io.File

object FileDirectories {
    fun getFilesDirectory(context: Context): File {
        return if (useNoBackupDirectory()) {
            context.noBackupFilesDir
        } else {
            context.filesDir
        }
    }

    fun useNoBackupDirectory(): Boolean = true
}
