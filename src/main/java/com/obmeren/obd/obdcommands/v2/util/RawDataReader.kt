package com.obmeren.obd.obdcommands.v2.util

import java.io.InputStream

/**
 * Reads data from the given InputStream and converts it to a string. Reading stops at the end
 * of the stream or when the '>' prompt character is found, and the data read so far is returned.
 */
class RawDataReader {
    /**
     * Blocks on each read() until a byte arrives, the stream ends or the prompt is seen.
     */
    fun readData(inputStream: InputStream): String {
        val stringBuilder = StringBuilder()

        while (true) {
            val byte = inputStream.read().toByte()
            // read() returns -1 at end of stream, which converts to byte -1.
            if (byte == (-1).toByte()) break

            val char = byte.toUShort().toInt().toChar()
            // The prompt itself is not part of the returned text.
            if (char == '>') {
                break
            }
            stringBuilder.append(char)
        }

        return stringBuilder.toString()
    }
}
