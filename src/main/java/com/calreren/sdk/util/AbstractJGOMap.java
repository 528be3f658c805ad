/*
 * Abstract base combining java.util.Map with the Kotlin mapped-collection marker interface.
 */
package com.calreren.sdk.util;

import java.util.Map;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class AbstractJGOMap implements Map, KMappedMarker {}
