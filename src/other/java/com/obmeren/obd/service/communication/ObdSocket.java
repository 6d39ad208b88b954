/*
 * Wraps either a Bluetooth socket or a TCP socket behind one stream and connection interface, plus
 * a process-wide instance set and read through synchronized static methods. Each constructor
 * stores at most one of the two sockets, and every method checks Bluetooth first, then Wi-Fi. With
 * neither socket set, as after the no-argument constructor, the methods throw
 * IllegalStateException.
 */
package com.obmeren.obd.service.communication;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ObdSocket {

    /**
     * Shared instance: the synchronized accessors make a socket set by one thread visible to
     * others, but they do not lock the held ObdSocket itself.
     */
    private static ObdSocket socket;

    private Socket wifiSocket;
    private BluetoothSocket bluetoothSocket;

    public synchronized static ObdSocket getSocket() {
        return socket;
    }

    public synchronized static void setSocket(ObdSocket s) {
        socket = s;
    }

    public ObdSocket() {

    }

    public ObdSocket(Socket socket) {
        this.wifiSocket = socket;
    }

    public ObdSocket(BluetoothSocket bluetoothSocket) {
        this.bluetoothSocket = bluetoothSocket;
    }

    public void close() throws IOException, IllegalStateException {
        // Errors while closing the streams are ignored
        try {
            // The catch also swallows the IllegalStateException that getInputStream throws for an
            // unset socket, so that case surfaces only from the check at the end.
            InputStream inputStream = getInputStream();
            if(inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {}

        try{
            OutputStream outputStream = getOutputStream();
            if(outputStream != null) {
                outputStream.close();
            }
        } catch (Exception e) {}

        // The socket itself is closed after its streams, and its IOException is not caught, so it
        // reaches the caller.
        if(bluetoothSocket != null) {
            bluetoothSocket.close();
        } else if(wifiSocket != null) {
            wifiSocket.close();
        } else {
            throw new IllegalStateException("Socket is not setup");
        }
    }

    public InputStream getInputStream() throws IOException {
        if(bluetoothSocket != null) {
            return bluetoothSocket.getInputStream();
        } else if(wifiSocket != null) {
            return wifiSocket.getInputStream();
        } else {
            throw new IllegalStateException("Socket is not setup");
        }
    }

    public OutputStream getOutputStream() throws IOException {
        if(bluetoothSocket != null) {
            return bluetoothSocket.getOutputStream();
        } else if(wifiSocket != null) {
            return wifiSocket.getOutputStream();
        } else {
            throw new IllegalStateException("Socket is not setup");
        }
    }

    /**
     * For a java.net.Socket this stays true after close once the socket has connected, so it does
     * not show whether the link is still open.
     */
    public boolean isConnected() {
        if(bluetoothSocket != null) {
            return bluetoothSocket.isConnected();
        } else if(wifiSocket != null) {
            return wifiSocket.isConnected();
        } else {
            throw new IllegalStateException("Socket is not setup");
        }
    }
}
