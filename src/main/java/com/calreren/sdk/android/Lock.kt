package com.calreren.sdk.android

/** The runtime's lock: lock() and unlock() around shared state, re-entrant. */
typealias Lock = java.util.concurrent.locks.ReentrantLock
