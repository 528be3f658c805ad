package com.calreren.sdk.location.fences

/**
 * The app's geofences (the location job's; none are built yet). The report uploader is given them
 * and calls nothing on them.
 */
interface Geofences
