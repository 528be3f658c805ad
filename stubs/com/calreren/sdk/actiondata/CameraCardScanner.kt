// Stand-in for the camera card scanner (on a device the camera and a text recognizer reading the
// card held up to it, which this machine does not have): it takes the lines of text recognized in
// the camera's frames, frame by frame as they are given to it, and gives the first text in them
// that the card's pattern matches.
package com.calreren.sdk.actiondata

import java.util.concurrent.CopyOnWriteArrayList

class CameraCardScanner(val frames: MutableList<List<String>> = CopyOnWriteArrayList()) : CardScanner {
    override suspend fun scan(pattern: Regex): String? =
        frames.flatten().firstNotNullOfOrNull { line -> pattern.find(line)?.value }
}
