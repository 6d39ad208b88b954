/*
 * Contract for commands that run against a pair of streams and expose a typed response. Each
 * implementation decides what it writes and reads, and the response may be null.
 */
package com.obmeren.obd.obdcommands.v2

import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

interface Command<R : Result, E : Error> {
     @Throws(IOException::class, InterruptedException::class)
     fun run(inputStream: InputStream, outputStream: OutputStream)
     /**
      * Nullable because a command may keep no response of its own: SimpleContainerCommand always
      * returns null here.
      */
     val responseV2: CmdResponse<R, E>?
}
