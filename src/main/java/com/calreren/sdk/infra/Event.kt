package com.calreren.sdk.infra

/** What the session tells its listeners; no kind of event is built yet. */
interface Event {
    /** A login or logout of the user (the analytics make it a LoginEvent). */
    interface AuthEvent : Event
}
