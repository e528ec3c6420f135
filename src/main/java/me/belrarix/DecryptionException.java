/*
 * Unchecked exception for decryption failures, with or without a cause.
 */
package me.belrarix;

public class DecryptionException extends RuntimeException {

    public DecryptionException(String message) {
        super(message);
    }

    public DecryptionException(String message, Throwable cause) {
        super(message, cause);
    }

}
