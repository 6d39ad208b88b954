/*
 * Puts either a Bluetooth socket or a TCP socket behind one set of stream, close and
 * connection-check calls, and holds one process-wide instance through synchronized static
 * accessors. Each call checks the Bluetooth socket first, then the TCP one. When neither is set,
 * as after the no-argument constructor, each call throws IllegalStateException.
 */
package com.obmeren.obd.service.conectionobd;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ObdSocket {
    private BluetoothSocket bluetoothSocket;
    private Socket wifiSocket;
    /**
     * Shared instance whose getter and setter both lock the class, so a socket set on one thread
     * is seen by others.
     */
    private static ObdSocket socket;

    public ObdSocket() {}

    public ObdSocket(BluetoothSocket bluetoothSocket) {
        this.bluetoothSocket = bluetoothSocket;
    }

    public ObdSocket(Socket wifiSocket) {
        this.wifiSocket = wifiSocket;
    }

    public synchronized static ObdSocket getSocket() {
        return socket;
    }

    public synchronized static void setSocket(ObdSocket socket) {
        ObdSocket.socket = socket;
    }

    public InputStream getInputStream() throws IOException {
        if(bluetoothSocket != null) return bluetoothSocket.getInputStream();
        if(wifiSocket != null) return wifiSocket.getInputStream();
        throw new IllegalStateException("Socket is not setup");
    }

    public OutputStream getOutputStream() throws IOException {
        if(bluetoothSocket != null) return bluetoothSocket.getOutputStream();
        if(wifiSocket != null) return wifiSocket.getOutputStream();
        throw new IllegalStateException("Socket is not setup");
    }

    /**
     * Each stream is fetched and closed in its own try block, so a failure on the input side still
     * lets the output stream and the socket be closed. Exceptions from these steps are discarded.
     */
    public void close() throws IOException, IllegalStateException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = getInputStream();
        } catch (Exception e) {}
        try {
            if (input != null) input.close();
        } catch (Exception e) {}
        try {
            output = getOutputStream();
        } catch (Exception e) {}
        try {
            if (output != null) output.close();
        } catch (Exception e) {}
        // The socket's own close exception is not caught and reaches the caller. With no socket
        // set, this is where close throws, since the stream lookups above swallowed their
        // exceptions.
        if(bluetoothSocket != null) bluetoothSocket.close();
        else if(wifiSocket != null) wifiSocket.close();
        else throw new IllegalStateException("Socket is not setup");
    }

    /**
     * With no socket set this throws instead of returning false.
     */
    public boolean isConnected() {
        if(bluetoothSocket != null) return bluetoothSocket.isConnected();
        if(wifiSocket != null) return wifiSocket.isConnected();
        throw new IllegalStateException("Socket is not setup");
    }
}
