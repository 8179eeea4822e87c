package com.evvifen.student.foundation.crypto.cipher;

public interface Cipher {

    /**
     * Applies transformation to the {@code input} string and returns the
     * output string.
     * <p>
     * May return {@code null}, if transformation rules are not suitable for the
     * input data.
     *
     * @param input   String to be transformed
     * @param key     key used by the cipher
     * @param version additional key material
     * @param mode    cryptography mode
     * @return the resulting string, or {@code null}
     */
    String process(String input, String key, String version, int mode);

    interface KeyDecoder {
        /**
         * Passes the input through the ciphers selected for it.
         *
         * @param input String to be transformed
         * @param key   key passed on to the ciphers
         * @param mode  cryptography mode
         * @return resulting string
         */
        String decode(String input, String key, int mode);
    }

}
