/*
 * Empty abstract base class with no fields, methods or state.
 */
package com.calreren.sdk.box;

public abstract class AbstractBox {}
