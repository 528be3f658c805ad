package di

import com.calreren.sdk.infra.ServiceLocator

/**
 * The name the zoomable image box's renderer gives the services it reaches without being handed
 * them: `Dependencies.instance().imageLoader.get()` is the container's image backend.
 */
typealias Dependencies = ServiceLocator
