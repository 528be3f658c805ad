/*
 * Arithmetic contract for number wrappers: convert to Number, negate, or add, subtract or multiply
 * by a Double.
 */
package com.calreren.sdk.util;

public interface JGONumberOperations {

    // Common Operations //
    Number toNumber();


    // Basic Number Operations //
    JGONumberOperations negate();

    JGONumberOperations plus(Double other);

    JGONumberOperations minus(Double other);

    JGONumberOperations times(Double other);
}
