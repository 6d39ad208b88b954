/*
 * Writes CSV text to a fixed file in app-private storage and opens a system chooser to send it to
 * another app. shareRecordingCommandCsv writes the file first and then builds a FileProvider
 * content URI for that same file, so the write has to finish before the URI is shared. Errors in
 * either step are printed and swallowed, so the caller gets no failure signal.
 */
package com.obmeren.obd.model.importcsv

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

class ShareRecordingCommandCsvManager {
    companion object {
        const val RECODING_COMMAND_CSV_FILE_NAME = "recoding_command.csv"
    }

    private fun getCsvFileUri(context: Context): Uri {
        val authority = "com.obmeren.obd.dashtest.fileprovider"
        // FileProvider.getUriForFile throws if the provider's configured paths don't cover
        // filesDir; the outer catch in shareRecordingCommandCsv absorbs that exception.
        return FileProvider.getUriForFile(context, authority, File(context.filesDir, RECODING_COMMAND_CSV_FILE_NAME))
    }

    private fun writeRecordingCommandDataToFile(context: Context, recordingCommandData: String) {
        try {
            // MODE_PRIVATE truncates any existing file, so each share replaces the previous CSV
            // content.
            val fOut: FileOutputStream = context.openFileOutput(RECODING_COMMAND_CSV_FILE_NAME, MODE_PRIVATE)
            fOut.write(recordingCommandData.toByteArray())
            fOut.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareRecordingCommandCsv(context: Context, recordingCommandData: String, formatDateTimeTitle: String) {
        try {
            writeRecordingCommandDataToFile(context, recordingCommandData)

            var intent = Intent(Intent.ACTION_SEND)
            val urisList = ArrayList<Uri>()
            urisList.add(getCsvFileUri(context))
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urisList)


            intent = Intent(Intent.ACTION_SEND)
            // The wildcard MIME type lets any app that accepts ACTION_SEND show up in the chooser.
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_STREAM, getCsvFileUri(context))
            // formatDateTimeTitle is shown only as the chooser title; it does not name the file,
            // which is always RECODING_COMMAND_CSV_FILE_NAME.
            context.startActivity(Intent.createChooser(intent, formatDateTimeTitle))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
