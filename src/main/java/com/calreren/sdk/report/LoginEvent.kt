/*
 * Analytics event for a login whose method is always "Form", so any two instances are equal and
 * hash alike.
 */
package com.calreren.sdk.report

class LoginEvent : AnalyticsEvent {
    val method = "Form"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginEvent) return false
        if (method != other.method) return false
        return true
    }

    override fun hashCode(): Int = method.hashCode()

    override fun toString(): String = "Login(method=$method)"
}
