/*
 * Collects bytes from the stream as characters until a '>' arrives, then returns the text before
 * it without the '>'.
 */
package com.obmeren.obd.obdcommands.v2

import java.io.IOException
import java.io.InputStream

class RawDataReader {

    @Throws(IOException::class)
    fun readData(inputStream: InputStream): String {
        val res = StringBuilder()

        //read until '>' arrives
        while (true) {
            val `in`: Byte = inputStream.read().toByte()
            // End of stream also stops the loop, returning whatever was gathered so far.
            if (`in`.toInt() == -1)
                break
            val byteToChar: Short = `in`.toShort()
            val b = byteToChar.toUShort().toInt().toChar()

            if (b == '>') // read until '>' arrives
                break
            res.append(b)
        }

        return res.toString()
    }
}
