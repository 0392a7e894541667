/*
 * Forwards system memory-trim callbacks and network connectivity changes to a DefaultImageLoader
 * that is held only weakly. Once the loader has been collected, any of these callbacks releases
 * the listener: it unregisters from the context and shuts down the connectivity monitor. A flag
 * lets release run its body at most once. register() must be called for trim callbacks to arrive.
 * Connectivity is watched from construction when requested; otherwise a no-op monitor supplies the
 * state.
 */
package app.image;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import connectivity.ConnectivityMonitor;
import connectivity.ConnectivityMonitors;
import connectivity.NoOpConnectivityMonitor;
import loader.DefaultImageLoader;

public final class MemoryTrimListener implements ComponentCallbacks2,ConnectivityMonitor.Listener {

    public static final
    Companion Companion=new Companion();

    public final Context context;
    /**
     * Volatile so that a value written by a connectivity callback is visible to threads calling
     * isConnected().
     */
    public volatile boolean connected;

    /**
     * Held weakly so that this listener, while registered with the context, does not keep the
     * loader reachable.
     */
    public final WeakReference<DefaultImageLoader> owner;
    public final ConnectivityMonitor connectivityMonitor;
    public final AtomicBoolean released;

    public MemoryTrimListener(
            final DefaultImageLoader owner,
            final Context context,
            final boolean observeConnectivity) {

        this.context=context;
        this.owner=new WeakReference<>(owner);

        ConnectivityMonitor monitor;

        if (observeConnectivity) {

            monitor=ConnectivityMonitors.create(context,this,null);

        }else {
            monitor=new NoOpConnectivityMonitor();
        }

        connectivityMonitor=monitor;
        // Seeded from the monitor's state at construction; later values come only from
        // onConnectivityChanged.
        connected=connectivityMonitor.isOnline();
        released=new AtomicBoolean(false);
    }

    public final
    boolean isConnected() {
        return connected;
    }

    public final
    void release() {

        // getAndSet makes a repeated or concurrent call return here, so unregistering and shutdown
        // happen once.
        if (released.getAndSet(true)) {
            return;
        }

        context.unregisterComponentCallbacks(this);
        connectivityMonitor.shutdown();
    }

    public final
    void register() {
        context.registerComponentCallbacks(this);
    }

    @Override
    public
    void onConfigurationChanged(final Configuration newConfig) {

        // Nothing is forwarded for configuration changes; the callback is used only to notice a
        // collected loader.
        if (owner.get() == null) {

            release();
        }
    }

    @Override
    public
    void onLowMemory() {
        // Low memory is mapped to the most severe trim level.
        onTrimMemory(TRIM_MEMORY_COMPLETE);
    }

    @Override
    public
    void onTrimMemory(final int level) {

        DefaultImageLoader imageLoader=owner.get();

        if (imageLoader != null) {

            imageLoader.trimMemory(level);

        }else {
            release();
        }
    }

    @Override
    public
    void onConnectivityChanged(final boolean connected) {

        DefaultImageLoader imageLoader=owner.get();

        if (imageLoader != null) {

            // The update is kept only while the loader is alive; otherwise the listener releases
            // itself and drops the value.
            this.connected=connected;

        }else {
            release();
        }
    }

    public static final
    class Companion {
    }
}
