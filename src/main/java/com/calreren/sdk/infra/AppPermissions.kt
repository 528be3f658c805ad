package com.calreren.sdk.infra

/** The name the report uploader (and the view model) give the app's permission checker. */
typealias AppPermissions = PermissionChecker
