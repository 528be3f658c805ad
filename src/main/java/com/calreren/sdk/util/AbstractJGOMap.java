package com.calreren.sdk.util;

import java.util.Map;

import markers.KtMap;

/**
 * Declares no members; concrete subclasses must implement every Map method.
 */
public abstract class AbstractJGOMap implements Map, KtMap, j$.util.Map {}
