/*
 * Empty interface with no methods, so implementing it adds no behaviour.
 */
package com.calreren.sdk.util;

public interface JGOValueMarker {}
