/*
 * Gives AttributeStore its own type and adds no members of its own.
 */
package com.calreren.sdk.box

import com.calreren.sdk.android.AndroidThreads

class SceneGlobals(threads: AndroidThreads) : AttributeStore(threads)
