/*
 * Contract for turning an amount in one Currency into its value in another.
 */
package me.belrarix;

public interface Converter {

    float convert(float amount, Currency from, Currency to);

}
