/*
 * A fixed set of six currencies. Reordering the constants changes their ordinals.
 */
package me.belrarix;

public enum Currency {

    USD, EUR, GBP, JPY, CNY, RUB

}
