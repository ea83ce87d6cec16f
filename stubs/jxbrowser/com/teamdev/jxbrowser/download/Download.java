/*
 * Stand-in for com.teamdev.jxbrowser.download.Download of the commercial embedded browser (not
 * served): one download and its events. The stand-in fetches nothing from the network: it
 * downloads a local file (a file: address) by copying it in chunks on its own thread into the
 * target chosen through StartDownloadCallback. Pause, resume and cancel change its state and fire
 * their events (resume fires DownloadUpdated); a cancelled download's partial file is deleted.
 */
package com.teamdev.jxbrowser.download;

import com.teamdev.jxbrowser.download.event.DownloadCanceled;
import com.teamdev.jxbrowser.download.event.DownloadFinished;
import com.teamdev.jxbrowser.download.event.DownloadInterruptReason;
import com.teamdev.jxbrowser.download.event.DownloadInterrupted;
import com.teamdev.jxbrowser.download.event.DownloadPaused;
import com.teamdev.jxbrowser.download.event.DownloadUpdated;
import com.teamdev.jxbrowser.event.Listeners;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

public final class Download {

    private static final int CHUNK = 64 * 1024;

    private final DownloadTarget target;
    private final Path source;
    private final Listeners listeners = new Listeners();
    private DownloadState state = DownloadState.IN_PROGRESS;
    private boolean paused;
    private long speed;
    private long received;
    private long total;

    /** Made by a browser for a local file it was asked to load. */
    public Download(String url, Path source) {
        this.target = new DownloadTarget(url, source.getFileName().toString());
        this.source = source;
    }

    public DownloadTarget target() {
        return target;
    }

    public synchronized DownloadState state() {
        return state;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public <E> void on(Class<E> eventClass, Consumer<? super E> listener) {
        listeners.on(eventClass, listener);
    }

    public void pause() {
        synchronized (this) {
            if (state != DownloadState.IN_PROGRESS || paused) {
                return;
            }
            paused = true;
        }
        listeners.fire(new DownloadPaused(this));
    }

    public void resume() {
        DownloadUpdated update;
        synchronized (this) {
            if (!paused) {
                return;
            }
            paused = false;
            notifyAll();
            update = new DownloadUpdated(this, speed, received, total);
        }
        listeners.fire(update);
    }

    public void cancel() {
        synchronized (this) {
            if (state != DownloadState.IN_PROGRESS) {
                return;
            }
            state = DownloadState.CANCELLED;
            paused = false;
            notifyAll();
        }
        listeners.fire(new DownloadCanceled(this));
    }

    /** Starts copying into the target file; the answer download(target) of StartDownloadCallback. */
    public void start(Path destination) {
        Thread copier = new Thread(() -> copy(destination), "download " + target.suggestedFileName());
        copier.setDaemon(true);
        copier.start();
    }

    private void copy(Path destination) {
        long startNanos = System.nanoTime();
        try (InputStream in = Files.newInputStream(source); OutputStream out = Files.newOutputStream(destination)) {
            synchronized (this) {
                total = Files.size(source);
            }
            byte[] buffer = new byte[CHUNK];
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (!awaitRunning()) {
                    break;
                }
                out.write(buffer, 0, n);
                DownloadUpdated update;
                synchronized (this) {
                    received += n;
                    speed = received * 1_000_000_000L / Math.max(1, System.nanoTime() - startNanos);
                    update = new DownloadUpdated(this, speed, received, total);
                }
                listeners.fire(update);
            }
        } catch (IOException e) {
            end(DownloadState.INTERRUPTED, new DownloadInterrupted(this, DownloadInterruptReason.FILE_FAILED));
            return;
        }
        if (state() == DownloadState.CANCELLED) {
            try {
                Files.deleteIfExists(destination);
            } catch (IOException e) {
                // the partial file stays; the download is cancelled all the same
            }
        } else {
            end(DownloadState.COMPLETE, new DownloadFinished(this));
        }
    }

    /** Waits while paused; false once the download is no longer running. */
    private synchronized boolean awaitRunning() {
        while (paused) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return state == DownloadState.IN_PROGRESS;
    }

    private void end(DownloadState endState, Object event) {
        synchronized (this) {
            if (state != DownloadState.IN_PROGRESS) {
                return;
            }
            state = endState;
        }
        listeners.fire(event);
    }
}
