/*
 * Turns strings into Base64 text and back with AES-GCM, using a key held by the Android key store.
 * Callers fetch the key with getKey(alias) and then pass it to encrypt or decrypt; both calls must
 * use the same alias and transformation.
 */
package com.obmeren.obd.util.encode;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts values the app stores (the PID tables of vehicle profiles) with a key kept in the
 * Android key store under an alias. The text form is Base64 of the IV followed by the ciphertext.
 */
public class CryptoManager {

    /**
     * The key is generated for GCM without padding only, so any transformation passed to the
     * constructor must match this one.
     */
    public static final String TRANSFORMATION_SYMMETRIC = "AES/GCM/NoPadding";

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * decrypt takes the first IV_LENGTH bytes as the IV, so encrypt's IV must have this length.
     */
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;

    private final String transformation;

    public CryptoManager(String transformation) {
        this.transformation = transformation;
    }

    /**
     * The key stored under the alias; it is created on first use.
     */
    public SecretKey getKey(String alias) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The key store has to be loaded before it can be queried.
        keyStore.load(null);
        if (keyStore.containsAlias(alias)) {
            return ((KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null)).getSecretKey();
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        keyGenerator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return keyGenerator.generateKey();
    }

    public String encrypt(SecretKey key, String data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        // No IV is given here; the cipher makes a fresh one for each call, and getIV returns it.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV();
        // The GCM tag is appended to the ciphertext. For example, 5 input bytes give 21, which
        // becomes 33 bytes with the 12-byte IV, or 44 Base64 characters.
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public String decrypt(SecretKey key, String data) throws GeneralSecurityException {
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, bytes, 0, IV_LENGTH));
        // A wrong key or altered text fails the tag check and throws instead of returning wrong
        // text.
        return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
