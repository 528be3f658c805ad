/*
 * A marker interface with no members, so implementing it adds no behavior.
 */
package com.calreren.sdk.infra;

public interface TaggedValue {
}
