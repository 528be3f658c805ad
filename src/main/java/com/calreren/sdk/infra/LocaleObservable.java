/*
 * Adapts a LocaleManager's locale property to the Observable type.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.util.Observable;
import com.calreren.sdk.util.Observer;
import com.calreren.sdk.util.ObserverUtils;
import com.calreren.sdk.util.Subscription;

public final class LocaleObservable extends Observable {
    public final LocaleManager source;

    public LocaleObservable(LocaleManager localeSettings) {
        this.source = localeSettings;
    }

    @Override
    public final Subscription subscribe(Observer observer) {
        // The changed value passed to the lambda is ignored; the observer gets getCurrentLocale()
        // read at that moment.
        return ObserverUtils.observe(this.source.propertyStore.locale, locale -> observer.observe(this.source.getCurrentLocale()));
    }
}
