package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ARouter (the router library's launcher): routes are the app's
 * @Route classes found on the class path (RouteIndex); an activity route is started by an Intent
 * carrying the postcard's extras, a service route (IProvider) is made once and handed out by its
 * path or by an interface it implements, and inject runs the generated
 * {@code <Class>$$ARouter$$Autowired} class.
 */
public final class ARouter {

    private static final String TAG = "ARouter";
    private static final ARouter instance = new ARouter();
    private static Application application;

    private Map<String, String> routes;
    private final Map<Class<?>, IProvider> providers = new HashMap<>();

    private ARouter() {
    }

    public static ARouter getInstance() {
        return instance;
    }

    public static void init(Application app) {
        application = app;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Fills the target's @Autowired fields through its generated injector; a class without one has nothing to fill. */
    public void inject(Object target) {
        try {
            Class<?> syringe = Class.forName(target.getClass().getName() + "$$ARouter$$Autowired", true,
                    target.getClass().getClassLoader());
            ((ISyringe) syringe.newInstance()).inject(target);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "nothing to inject into " + target.getClass().getName());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The service whose @Route class implements the given interface, or null when there is none. */
    public synchronized <T> T navigation(Class<T> service) {
        for (String className : routes().values()) {
            Class<?> routeClass = load(className);
            if (service.isAssignableFrom(routeClass)) {
                return service.cast(provider(routeClass));
            }
        }
        Log.w(TAG, "no service implements " + service.getName());
        return null;
    }

    /**
     * Starts the postcard's activity from the context (the application when it is null), for a
     * result when requestCode >= 0, on the main thread; returns the service for a service route.
     */
    public synchronized Object navigation(Context context, final Postcard postcard, final int requestCode) {
        String className = routes().get(postcard.getPath());
        if (className == null) {
            Log.w(TAG, "there is no route for " + postcard.getPath());
            return null;
        }
        Class<?> routeClass = load(className);
        if (IProvider.class.isAssignableFrom(routeClass)) {
            return provider(routeClass);
        }
        final Context from = context != null ? context : application();
        final Intent intent = new Intent(from, routeClass);
        intent.putExtras(postcard.getExtras());
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (requestCode >= 0 && from instanceof Activity) {
                    ((Activity) from).startActivityForResult(intent, requestCode);
                } else {
                    from.startActivity(intent);
                }
                if (postcard.getEnterAnim() != -1 && from instanceof Activity) {
                    ((Activity) from).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
        return null;
    }

    private IProvider provider(Class<?> routeClass) {
        IProvider provider = providers.get(routeClass);
        if (provider == null) {
            try {
                provider = (IProvider) routeClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            provider.init(application());
            providers.put(routeClass, provider);
        }
        return provider;
    }

    private Map<String, String> routes() {
        if (routes == null) {
            try {
                routes = RouteIndex.scan(loader());
            } catch (IOException e) {
                throw new IllegalStateException("reading the class path for routes", e);
            }
            Log.d(TAG, "routes: " + routes);
        }
        return routes;
    }

    private Class<?> load(String className) {
        try {
            return Class.forName(className, true, loader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ClassLoader loader() {
        Application app = application();
        return app != null ? app.getClassLoader() : ARouter.class.getClassLoader();
    }

    /** The application given to init, else the process's current one (as Android's ActivityThread keeps it). */
    private static Application application() {
        if (application == null) {
            try {
                return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return application;
    }
}
