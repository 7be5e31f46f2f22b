/*
 * Encrypts and decrypts strings with AES-GCM under a key taken from the SHA-256 hash of a key
 * string. encrypt draws a fresh 12-byte nonce per call, seals the UTF-8 bytes through cipher, and
 * Base64-encodes the nonce followed by the sealed bytes. decrypt splits that text at byte 12 and
 * reverses the steps. Any failure, including a tag that does not match, surfaces as
 * CryptException.
 */
package com.norrovia.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts strings with AES-GCM under a key derived (SHA-256) from a key string.
 * The result is Base64 text of the random 12-byte nonce followed by the cipher text.
 */
public class Crypt {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final SecretKeySpec key;

    public Crypt(String key) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            // Only the first 16 of the 32 hash bytes are kept, so the key is AES-128.
            this.key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String text) throws CryptException {
        try {
            byte[] nonce = new byte[12];
            RANDOM.nextBytes(nonce);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, nonce).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf pads the nonce with zeros to the full length, and arraycopy then fills bytes
            // 12 onward; e.g. 5 plain bytes give 12 nonce bytes + 5 cipher bytes + 16 tag bytes =
            // 33.
            byte[] out = Arrays.copyOf(nonce, 12 + sealed.length);
            System.arraycopy(sealed, 0, out, 12, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new CryptException(e);
        }
    }

    public String decrypt(String text) throws CryptException {
        try {
            byte[] in = Base64.getDecoder().decode(text);
            // The first 12 bytes are the nonce. The rest, tag included, is opened in one doFinal,
            // which throws if the tag does not match.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, 12)).doFinal(in, 12, in.length - 12);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new CryptException(e);
        }
    }

    private Cipher cipher(int mode, byte[] nonce) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The 128 is the tag length in bits, which adds 16 bytes to every sealed text.
        cipher.init(mode, key, new GCMParameterSpec(128, nonce));
        return cipher;
    }
}
