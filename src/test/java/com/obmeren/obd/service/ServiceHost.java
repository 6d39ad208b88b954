/*
 * Makes started and bound services actually run in Robolectric tests. Each service class gets one
 * ServiceController, created on first use and kept in services under its class name; get, the
 * stopSelf shadow and reset all consult that map. Start, bind and stop only post work to the main
 * looper, so nothing happens until await or the test idles the looper.
 */
package com.obmeren.obd.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowService;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test shadow of the context: the services the code starts, binds and stops run through
 * Robolectric's ServiceController (Robolectric itself only records such calls). As on a device,
 * onStartCommand, onServiceConnected and the onDestroy after stopService or stopSelf come later on
 * the main looper. Tests name both shadows in @Config.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ServiceHost extends ShadowContextImpl {
    /**
     * Keyed by class name, so a second start of the same class reuses the running instance.
     * LinkedHashMap keeps creation order, which reset follows.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Grows by one with each startService, so every onStartCommand gets a new start id; reset sets
     * it back to 0.
     */
    private static int startId;

    @SuppressWarnings("unchecked")
    private static Service service(Intent intent) {
        // Only explicit intents work here: the service class comes from the intent's component.
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                // Class.forName loads the service by name; an unknown name surfaces as
                // IllegalArgumentException.
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            // Registered before onCreate, which runs the main looper and may reach here again.
            services.put(name, controller);
            controller.create();
        }
        return controller.get();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Implementation
    protected ComponentName startService(Intent intent) {
        int id = ++startId;
        // The id is taken before posting, so calls made one after another keep increasing ids even
        // though each runs later.
        post(() -> service(intent).onStartCommand(intent, 0, id));
        return intent.getComponent();
    }

    @Implementation(minSdk = Build.VERSION_CODES.O)
    protected ComponentName startForegroundService(Intent intent) {
        return startService(intent);
    }

    @Implementation
    protected boolean stopService(Intent intent) {
        // Returns true at once. The destroy runs later on the main looper and does nothing if the
        // service was never created or is already gone.
        post(() -> destroy(intent.getComponent().getClassName()));
        return true;
    }

    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        // The service is created if needed, bound, and handed to onServiceConnected, all in one
        // posted task.
        post(() -> connection.onServiceConnected(intent.getComponent(), service(intent).onBind(intent)));
        return true;
    }

    /**
     * Unbinding changes nothing here; a bound service lives until stopService, stopSelf or reset.
     */
    @Implementation
    protected void unbindService(ServiceConnection connection) {
    }

    private static void destroy(String name) {
        ServiceController<? extends Service> controller = services.remove(name);
        if (controller != null) controller.destroy();
    }

    /**
     * Replaces Robolectric's AsyncQueryHandler shadow, which runs each call at once and so skips
     * the app's own worker handler (its batch inserts): the real class runs, on its worker thread.
     */
    @Implements(android.content.AsyncQueryHandler.class)
    public static class RealAsyncQueryHandler {
    }

    /** Service shadow: stopSelf() destroys the service. */
    @Implements(Service.class)
    public static class StopSelf extends ShadowService {
        @RealObject
        private Service service;

        @Implementation
        protected void stopSelf() {
            super.stopSelf();
            post(() -> {
                ServiceController<? extends Service> controller = services.get(service.getClass().getName());
                // Only the instance the controller holds is destroyed, so a late stopSelf from an
                // older instance leaves a newer one of the same class running.
                if (controller != null && controller.get() == service) destroy(service.getClass().getName());
            });
        }
    }

    /** The running instance of a service class, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T get(Class<T> serviceClass) {
        ServiceController<? extends Service> controller = services.get(serviceClass.getName());
        return controller == null ? null : (T) controller.get();
    }

    /** Runs the main looper until the condition holds; false after timeoutMs. */
    public static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // At most 100 ms of main-looper work at a time: worker threads may keep posting.
            long slice = System.currentTimeMillis() + 100;
            // Caps each round of main-looper work at 100 ms, so a worker that keeps posting cannot
            // hold off the condition check or the deadline.
            while (!shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < slice) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The condition is tested before the deadline, so it is checked at least once even
            // with timeoutMs 0, and once more after the last slice.
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            // The 20 ms pause between rounds gives worker threads time to progress before the next
            // slice.
            Thread.sleep(20);
        }
    }

    /** Destroys every service that still runs. */
    public static void reset() {
        // The names are copied first because destroy removes entries from the map being walked.
        for (String name : services.keySet().toArray(new String[0])) destroy(name);
        startId = 0;
    }
}
