/*
 * Routes app lifecycle callbacks to one of four owners, casting owner by kind and acting on that
 * owner's job, flags or queue state. When views stop, the monitor's and the queue's jobs go to
 * d0_2.l, the downloader's fetching flag drops and the session goes inactive. Clearing app data
 * also passes the downloader's job to d0_2.l and empties the queue's pending and in-progress
 * collections under its lock. Resuming content reactivates the session and relaunches observation
 * for every path the monitor holds.
 */
package com.calreren.sdk.network;

import com.calreren.sdk.android.Lock;
import com.calreren.sdk.infra.AppLifecycleListener;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CancellationException;

// Shared by several owners; kind selects the owner:
// 0 event source monitor, 1 fences downloader, 2 network session, 3 scene download queue.
public final class SceneLifecycleListener extends AppLifecycleListener {
    /**
     * owner must be of the type that kind selects, or the casts below throw ClassCastException.
     */
    public final int kind;
    public final Object owner;

    public SceneLifecycleListener(Object owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override  // com.calreren.sdk.infra.AppLifecycleListener
    public final void onAllViewsStopped() {
        switch (this.kind) {
            case 0:
                kotlinx.coroutines.d0_2.l(((JGOEventSourceMonitor) this.owner).job,
                        new JGOEventSourceMonitor$TemporaryCancellationException("View stopped"));
                return;
            case 1:
                ((JGOFencesDownloader) this.owner).isFetching = false;
                return;
            case 2:
                ((NetworkSession) this.owner).state.active = false;
                return;
            // Any kind other than 0, 1 or 2 is treated as the scene download queue.
            default: {
                JGOSceneDownloadQueue queue = (JGOSceneDownloadQueue) this.owner;
                CancellationException cause = new CancellationException("JGOSceneDownloadQueue.stopFetchingScenes() was called");
                kotlinx.coroutines.d0_2.l(queue.job, cause);
                return;
            }
        }
    }

    @Override  // com.calreren.sdk.infra.AppLifecycleListener
    public final void onClearAppData() {
        switch (this.kind) {
            case 1: {
                JGOFencesDownloader downloader = (JGOFencesDownloader) this.owner;
                CancellationException cause = new CancellationException("JGOFencesDownloader.cancelRequests()");
                kotlinx.coroutines.d0_2.l(downloader.job, cause);
                downloader.isFetching = false;
                return;
            }
            case 2:
                ((NetworkSession) this.owner).state.active = false;
                return;
            // Both collections are cleared inside one lock hold, so another holder of the lock
            // never sees one cleared and the other not.
            case 3: {
                JGOSceneDownloadQueue queue = (JGOSceneDownloadQueue) this.owner;
                CancellationException cause = new CancellationException("JGOSceneDownloadQueue.stopFetchingScenes() was called");
                kotlinx.coroutines.d0_2.l(queue.job, cause);
                SceneDownloadState state = queue.state;
                Lock lock = state.lock;
                lock.lock();
                try {
                    state.pending.clear();
                    state.inProgress.clear();
                } finally {
                    lock.unlock();
                }
                return;
            }
            // Kind 0 and any unlisted kind do nothing here.
            default:
                return;
        }
    }

    @Override  // com.calreren.sdk.infra.AppLifecycleListener
    public final void onContentResumed() {
        switch (this.kind) {
            case 0: {
                JGOEventSourceMonitor monitor = (JGOEventSourceMonitor) this.owner;
                Lock lock = monitor.lock;
                lock.lock();
                Set<String> jsonPaths;
                try {
                    // Observed paths are copied under the lock, and the lock is released before
                    // launching, so the loop works on a snapshot while observers can change
                    // meanwhile.
                    jsonPaths = new HashSet<>(monitor.observers.keySet());
                } finally {
                    lock.unlock();
                }
                for (String jsonPath : jsonPaths) {
                    monitor.logger.debug("JGOEventSourceMonitor", null, new JGOEventSourceMonitor$1$onContentResumed$1(jsonPath));
                    monitor.scheduler.launch(monitor.job, new JGOEventSourceMonitor$startObservingIfNeeded$1(monitor, jsonPath, null));
                }
                return;
            }
            case 2:
                ((NetworkSession) this.owner).state.active = true;
                return;
            // Kinds 1 and 3 have nothing to do on resume.
            default:
                return;
        }
    }

    /**
     * No kind reacts to a view starting.
     */
    @Override  // com.calreren.sdk.infra.AppLifecycleListener
    public final void onViewStarted() {
    }
}
