/*
 * Immutable value pairing two flags that record whether the home scene and the start scene
 * changed, with value-based equals, hashCode and toString.
 */
package com.calreren.sdk.network;

public final class CallStartupResult {
    public final boolean homeSceneChanged;
    public final boolean startSceneChanged;

    public CallStartupResult(boolean homeSceneChanged, boolean startSceneChanged) {
        super();
        this.homeSceneChanged = homeSceneChanged;
        this.startSceneChanged = startSceneChanged;
    }

    @Override
    public final String toString() {
        return "CallStartupResult(homeSceneChanged=" + this.homeSceneChanged + ", startSceneChanged=" + this.startSceneChanged + ')';
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(!(other instanceof CallStartupResult)) {
            return false;
        }

        CallStartupResult result = (CallStartupResult) other;
        if(this.homeSceneChanged != result.homeSceneChanged) {
            return false;
        }

        if(this.startSceneChanged != result.startSceneChanged) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; with both flags
        // true the hash is 1231 * 31 + 1231 = 39392, so equal objects always hash alike.
        return (this.homeSceneChanged ? 1231 : 1237) * 0x1F + ((this.startSceneChanged ? 1231 : 1237));
    }
}
