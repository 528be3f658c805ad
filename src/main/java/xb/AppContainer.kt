package xb

import com.calreren.sdk.infra.ServiceLocator

/** The name the zoomable image view gives the services it reaches without being handed them (its dp converter). */
typealias AppContainer = ServiceLocator
