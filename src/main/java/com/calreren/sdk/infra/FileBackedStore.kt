package com.calreren.sdk.infra

import files.FileAccess
import files.LocalFileAccess

abstract class FileBackedStore(fileSystem: LocalFileAccess) : DataStore {
    /**
     * The LocalFileAccess is exposed only through the FileAccess type.
     */
    val fileSystem: FileAccess = fileSystem
}
