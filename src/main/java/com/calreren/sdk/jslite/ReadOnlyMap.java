/*
 * A read-only Map that is only reachable through the shared EMPTY instance, because the
 * constructor is private. get, containsKey, containsValue, size, isEmpty, keySet, values and
 * entrySet read from the delegate map, and every mutator throws UnsupportedOperationException. The
 * class implements both java.util.Map and the desugaring library's j$.util.Map. Each
 * java.util.function overload wraps its argument with a VivifiedWrapper and forwards it to the
 * matching j$ overload, which either throws or runs the Map$_CC default.
 */
package com.calreren.sdk.jslite;

import j$.util.Map$_CC;
import j$.util.function.BiConsumer$VivifiedWrapper;
import j$.util.function.BiFunction$VivifiedWrapper;
import j$.util.function.Function$VivifiedWrapper;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class ReadOnlyMap implements Map<Object, Object>, KMappedMarker, j$.util.Map {
    /**
     * The only instance. All callers share it, so it must never hold per-caller state.
     */
    public static final ReadOnlyMap EMPTY = new ReadOnlyMap();

    /**
     * Backing map for every read. It is set once in the constructor, and this class never writes
     * to it.
     */
    private final Map<Object, Object> delegate;

    private ReadOnlyMap() {
        this.delegate = kotlin.collections.a0_2.X1();
    }

    @Override
    public Object compute(Object key, BiFunction remappingFunction) {
        // Converts the argument to its j$ form and calls the j$ overload, which throws.
        // computeIfAbsent, computeIfPresent, merge and replaceAll take the same route.
        return compute(key, BiFunction$VivifiedWrapper.convert(remappingFunction));
    }

    @Override
    public Object computeIfAbsent(Object key, Function mappingFunction) {
        return computeIfAbsent(key, Function$VivifiedWrapper.convert(mappingFunction));
    }

    @Override
    public Object computeIfPresent(Object key, BiFunction remappingFunction) {
        return computeIfPresent(key, BiFunction$VivifiedWrapper.convert(remappingFunction));
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
        return delegate.entrySet();
    }

    @Override
    public void forEach(BiConsumer action) {
        // Map$_CC's default forEach iterates entrySet(), so it visits the delegate's entries.
        Map$_CC.$default$forEach(this, BiConsumer$VivifiedWrapper.convert(action));
    }

    @Override
    public Object getOrDefault(Object key, Object defaultValue) {
        // The default calls get and, when that returns null, also calls containsKey. Both treat a
        // null key as absent, so getOrDefault(null, d) gives d.
        return Map$_CC.$default$getOrDefault(this, key, defaultValue);
    }

    public Set<Object> keySet() {
        return delegate.keySet();
    }

    @Override
    public Object merge(Object key, Object value, BiFunction remappingFunction) {
        return merge(key, value, BiFunction$VivifiedWrapper.convert(remappingFunction));
    }

    @Override
    public Object replace(Object key, Object value) {
        // This two-argument replace throws directly instead of forwarding.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void replaceAll(BiFunction function) {
        replaceAll(BiFunction$VivifiedWrapper.convert(function));
    }

    public int size() {
        return delegate.size();
    }

    public Collection<Object> values() {
        return delegate.values();
    }

    @Override
    public Object compute(Object key, j$.util.function.BiFunction remappingFunction) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public Object computeIfAbsent(Object key, j$.util.function.Function mappingFunction) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public Object computeIfPresent(Object key, j$.util.function.BiFunction remappingFunction) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void forEach(j$.util.function.BiConsumer action) {
        Map$_CC.$default$forEach(this, action);
    }

    @Override
    public Object merge(Object key, Object value, j$.util.function.BiFunction remappingFunction) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean remove(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean replace(Object key, Object oldValue, Object newValue) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void replaceAll(j$.util.function.BiFunction function) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean containsKey(Object key) {
        // A null key is reported as absent without consulting the delegate, so the delegate is
        // never queried with null. containsValue and get apply the same rule.
        if (key == null) {
            return false;
        } else {
            return delegate.containsKey(key);
        }
    }

    @Override
    public boolean containsValue(Object value) {
        if (value == null) {
            return false;
        } else {
            return delegate.containsValue(value);
        }
    }

    @Override
    public Object get(Object key) {
        if (key == null) {
            return null;
        } else {
            return delegate.get(key);
        }
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public Object put(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void putAll(Map from) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public Object putIfAbsent(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public Object remove(Object key) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public String toString() {
        // Returns a fixed label whatever the delegate holds.
        return "[null scene parameters]";
    }
}
