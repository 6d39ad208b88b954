package com.obmeren.obd.util.nativemethods;

public final class ProfilesEncodeKey implements ab.a_2 {
    // Key and salt for profile encoding are provided by the native library.
    private final native String encryptionKey();

    private final native String encryptionSalt();

    @Override
    public String getKey() {
        // Throws UnsatisfiedLinkError unless the native library was loaded before this call.
        return encryptionKey();
    }
    @Override
    public String getSalt() {
        return encryptionSalt();
    }
}
