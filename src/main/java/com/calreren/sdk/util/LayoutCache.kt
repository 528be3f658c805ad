package com.calreren.sdk.util

/** The last text layouts measured, by key; the least recently used goes first when it is full. */
class LayoutCache(private val maxSize: Int = 100) {
    val lock = Any()
    val map = HashMap<Any, Any>()
    val accessOrder = LinkedHashSet<Any>()
    var hitCount = 0
    var missCount = 0

    fun put(key: Any, value: Any) {
        synchronized(lock) {
            map[key] = value
            accessOrder.remove(key)
            accessOrder.add(key)
            if (accessOrder.size > maxSize) {
                val eldest = accessOrder.first()
                accessOrder.remove(eldest)
                map.remove(eldest)
            }
        }
    }
}
