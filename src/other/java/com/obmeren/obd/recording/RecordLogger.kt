/*
 * Appends text to a log file in app-private storage, following each entry with two CRLF line
 * breaks. Once the file grows past 5 MB, the whole file is deleted.
 */
package com.obmeren.obd.recording

import android.content.Context

import java.io.File

object RecordLogger {
    const val LOG_FILE_NAME = "obd_rec_logs.txt"
    private const val MAX_FILE_SIZE = 1024L * 1024 * 5
    const val NEW_LINE = "\r\n"
    private const val isWriteCmdLog = true


    @JvmStatic
    fun log(context: Context?, logs: String) {
        try {
            // A null context throws inside the try; the exception is only printed, and nothing is
            // written.
            val fileOutput = context!!.openFileOutput(LOG_FILE_NAME, Context.MODE_APPEND)
            fileOutput.write(logs.toByteArray())
            fileOutput.write(NEW_LINE.toByteArray())
            fileOutput.write(NEW_LINE.toByteArray())
            // The size is read after writing, so the entry that pushes the file past 5,242,880
            // bytes is written and then deleted along with the rest of the file.
            val fileSize = fileOutput.channel.size()
            fileOutput.close()
            if (isWriteCmdLog && fileSize > MAX_FILE_SIZE) {
                File(context.filesDir, LOG_FILE_NAME).delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun deleteLogFile(context: Context): Boolean {
        // Returns false if the file was absent or could not be deleted.
        return File(context.filesDir, LOG_FILE_NAME).delete()
    }

}
