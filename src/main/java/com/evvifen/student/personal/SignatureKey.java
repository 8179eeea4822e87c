/*
 * Glide cache key built from one non-null string. Two keys are equal exactly when their strings
 * are equal, and the string's UTF-8 bytes feed the disk-cache digest, so a different signature
 * gives a separate cache entry for the same source.
 */
package com.evvifen.student.personal;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * A basic {@link com.bumptech.glide.load.Key} implementation for a simple signature.
 */
public class SignatureKey implements Key {
    private final String signature;

    public SignatureKey(String signature) {
        if (signature == null) {
            throw new NullPointerException("Signature cannot be null!");
        }
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing with getClass rather than instanceof keeps a subclass from equalling a plain
        // SignatureKey.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SignatureKey that = (SignatureKey) o;
        return signature.equals(that.signature);
    }

    @Override
    public int hashCode() {
        return signature.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest md) {
        try {
            md.update(signature.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
