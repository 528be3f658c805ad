/*
 * Base class for DataStore implementations that hold an okio FileSystem.
 */
package com.calreren.sdk.infra

import okio.FileSystem as FileAccess
import okio.FileSystem as LocalFileAccess

abstract class FileBackedStore(fileSystem: LocalFileAccess) : DataStore {
    val fileSystem: FileAccess = fileSystem
}
