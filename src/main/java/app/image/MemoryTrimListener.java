package app.image;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import connectivity.ConnectivityMonitor;
import connectivity.ConnectivityMonitors;
import connectivity.NoOpConnectivityMonitor;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import loader.DefaultImageLoader;

/**
 * Holds the loader weakly, so this listener never keeps it alive. Each callback releases the
 * listener once the loader is gone.
 */
public final class MemoryTrimListener implements ComponentCallbacks2,ConnectivityMonitor.Listener {

    public static final
    Companion Companion=new Companion(null);

    public final Context context;
    /**
     * Volatile because connectivity callbacks write it and other threads read it.
     */
    public volatile boolean connected;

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

            owner.getLogger();

            monitor=ConnectivityMonitors.create(context,this,null);

        }else {
            // Without observation, connectivity comes from a monitor that does nothing.
            monitor=new NoOpConnectivityMonitor();
        }

        connectivityMonitor=monitor;
        // Seeded from the monitor at construction, before any change callback arrives.
        connected=connectivityMonitor.isOnline();
        released=new AtomicBoolean(false);
    }

    public final
    boolean isConnected() {
        return connected;
    }

    public final
    void release() {

        // getAndSet makes release run only once, even when callbacks race.
        if (released.getAndSet(true)) {
            return;
        }

        context.unregisterComponentCallbacks(this);
        connectivityMonitor.shutdown();
    }

    public final
    void register() {
        // Must be called separately. The constructor does not register.
        context.registerComponentCallbacks(this);
    }

    @Override
    public
    void onConfigurationChanged(final Configuration newConfig) {

        if (owner.get() == null) {

            release();

            Unit unit =Unit.INSTANCE;
        }
    }

    @Override
    public
    void onLowMemory() {
        // 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE, the most severe trim level.
        onTrimMemory(80);
    }

    @Override
    public
    void onTrimMemory(final int level) {

        DefaultImageLoader imageLoader=owner.get();

        if (imageLoader != null) {

            imageLoader.getLogger();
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

            imageLoader.getLogger();

            this.connected=connected;
            Unit unit =Unit.INSTANCE;

        }else {
            release();
        }
    }

    public static final
    class Companion {
        public Companion() {
        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
