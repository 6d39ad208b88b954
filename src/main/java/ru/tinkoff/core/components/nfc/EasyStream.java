/*
 * Turns each int write into four bytes and adds a byte-sized overload; both are synchronized like
 * the stream they extend.
 */
package ru.tinkoff.core.components.nfc;

import java.io.ByteArrayOutputStream;

/**
 * A byte stream for building APDUs: {@link #write(int)} writes a whole 4-byte word, high byte
 * first, and {@link #write(byte)} a single byte.
 */
public class EasyStream extends ByteArrayOutputStream {

    public EasyStream(int size) {
        super(size);
    }

    @Override
    public synchronized void write(int word) {
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each shift picks out one
        // byte: 0x0A0B0C0D goes out as 0A, 0B, 0C, 0D.
        super.write(word >>> 24);
        super.write(word >>> 16);
        super.write(word >>> 8);
        super.write(word);
    }

    /**
     * Overload resolution decides which method runs. Only an argument typed byte lands here; an
     * int such as 0x90 goes to write(int) and adds four bytes.
     */
    public synchronized void write(byte b) {
        super.write(b);
    }
}
