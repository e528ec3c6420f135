package Reflex;

/**
 * A cipher that runs in one mode (encrypt or decrypt) over whole messages.
 */
public interface CipherType
{
    /**
     * Transforms one complete message in the cipher's single mode.
     */
    byte[] doFinal(byte[] input);
}
