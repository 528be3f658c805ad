/*
 * One method that takes an ActivityLauncher and returns another ValueTransformer.
 */
package com.calreren.sdk.infra;

import callbacks.ActivityLauncher;

public interface ValueTransformer {
    ValueTransformer transform(ActivityLauncher activityLauncher);
}
