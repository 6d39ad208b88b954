/*
 * Appends text entries to a private log file in the app's files directory, each followed by a
 * blank line. Once the file grows past 5 MB, the whole file is deleted.
 */
package com.obmeren.obd.util.recording

import android.content.Context

import java.io.File

object RecordLogger {
    const val LOG_FILE_NAME = "obd_rec_logs.txt"
    const val NEW_LINE = "\r\n"
    private val isWriteCmdLog = true

    @JvmStatic
    fun deleteLogFile(context: Context) : Boolean {
        val logFile = File(context.filesDir, LOG_FILE_NAME)
        // Returns false if the file is missing or could not be deleted.
        return logFile.delete()
    }

    private const val MAX_FILE_SIZE = 5L * 1024 * 1024 // 5 MB

    @JvmStatic
    fun log(context: Context?, logs: String) {
        try {
            // Append mode keeps earlier entries. A null context throws inside the try block and,
            // like any I/O failure, only has its stack trace printed.
            val outputStream = context!!.openFileOutput(LOG_FILE_NAME, Context.MODE_PRIVATE or Context.MODE_APPEND)
            outputStream.write(logs.toByteArray())
            outputStream.write(NEW_LINE.toByteArray())
            outputStream.write(NEW_LINE.toByteArray())
            // The size is read after writing, so the entry that crosses the limit is written and
            // then deleted along with the rest of the file.
            val fileSize = outputStream.channel.size()
            outputStream.close()
            if (fileSize > MAX_FILE_SIZE) {
                File(context.filesDir, LOG_FILE_NAME).delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
