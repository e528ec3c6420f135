/*
 * Chainable contract: decrypt and clear return a Decryptable, and consume yields the bytes.
 */
package me.belrarix;

public interface Decryptable {

    Decryptable decrypt();

    Decryptable clear();

    byte[] consume();

}
