/*
 * Hashes app passwords and checks them, reached through one lazily created instance. hashPassword
 * stores a fresh 16-byte salt and a 256-bit PBKDF2-HMAC-SHA1 hash of 10000 iterations as Base64
 * "salt:hash". checkPassword recomputes that hash from the stored salt. A stored value that does
 * not split into exactly two parts is instead compared with md5's hex digest, and both comparisons
 * go through MessageDigest.isEqual.
 */
package com.eldeza.pawel.deposits.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class AppUtils {

    /**
     * The count is not written into the stored value, so changing it makes every existing
     * "salt:hash" value fail to check.
     */
    protected static final int PASSWORD_ITERATIONS = 10000;

    private static AppUtils instance;

    protected AppUtils() {
    }

    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public String md5(String value) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] hash = digest.digest(value.getBytes(Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // Masking with 0xff keeps the byte unsigned, so -1 gives "ff" and 10 gives "0a",
            // always two digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * A new random salt and the PBKDF2 hash of the password with it, as "salt:hash" in Base64.
     */
    public String hashPassword(String password) throws GeneralSecurityException {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(pbkdf2(password, salt), Base64.NO_WRAP);
    }

    /**
     * Checks the password against a value of hashPassword, or against the bare MD5 hex that
     * earlier versions stored.
     */
    public boolean checkPassword(String password, String stored) throws GeneralSecurityException {
        String[] parts = stored.split(":");
        // Base64 output contains no colon, so a value from hashPassword always splits into exactly
        // two parts.
        if (parts.length != 2) {
            return MessageDigest.isEqual(md5(password).getBytes(Charset.forName("UTF-8")), stored.getBytes(Charset.forName("UTF-8")));
        }
        byte[] hash = pbkdf2(password, Base64.decode(parts[0], Base64.NO_WRAP));
        return MessageDigest.isEqual(hash, Base64.decode(parts[1], Base64.NO_WRAP));
    }

    protected byte[] pbkdf2(String password, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, PASSWORD_ITERATIONS, 256);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

}
