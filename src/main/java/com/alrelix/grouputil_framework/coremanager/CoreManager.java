package com.alrelix.grouputil_framework.coremanager;

import android.os.Handler;
import android.os.Looper;

import com.alrelix.grouputil_framework.log.LogManager;
import com.alrelix.grouputil_framework.log.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the app's cores and of the UI clients that hear their results.
 * <p>
 * A core is registered as an interface with its implementation class and created lazily, once,
 * the first time {@link #getCore(Class)} asks for it. A client is any object added with
 * {@link #addClient(Object)}; {@link #notifyClients(Class, String, Object...)} calls, on each
 * client, the methods of that name that are marked {@code @CoreMethod(targetClass = thatInterface)}
 * or that the client implements from that interface. Clients are called on the main thread.
 */
public class CoreManager {

    private static final String TAG = "CoreManager";

    /** core interface -> implementation class */
    private static final Map<Class<?>, Class<?>> coreClasses = new ConcurrentHashMap<>();
    /** core interface (or concrete class asked for) -> its one instance */
    private static final Map<Class<?>, Object> cores = new ConcurrentHashMap<>();

    private static final List<Client> clients = new CopyOnWriteArrayList<>();
    /** client class -> (interface + "#" + method name) -> the methods that answer it */
    private static final Map<Class<?>, Map<String, List<Method>>> methodCache = new ConcurrentHashMap<>();

    private static volatile Handler mainHandler;

    private static class Client {
        final Object target;
        /** interface + "#" + method name bindings dropped by unregisterListener */
        final Set<String> dropped = Collections.synchronizedSet(new HashSet<String>());
        volatile boolean removed;

        Client(Object target) {
            this.target = target;
        }
    }

    /**
     * Sets up the log files in {@code logDir}.
     */
    public static void init(String logDir) {
        LogManager.init(logDir);
        Logger2.info(TAG, "init logDir = %s", logDir);
    }

    /**
     * Registers {@code coreImpl} as the implementation of {@code coreInterface}; an instance made
     * under an earlier registration is dropped.
     */
    public static void registerCore(Class<?> coreInterface, Class<?> coreImpl) {
        if (coreInterface == null || coreImpl == null) {
            Logger2.error(TAG, "registerCore with null class: %s -> %s", coreInterface, coreImpl);
            return;
        }
        // Takes the same lock as getCore, so a creation in progress can't store an instance of the
        // old implementation after this removal.
        synchronized (CoreManager.class) {
            coreClasses.put(coreInterface, coreImpl);
            // A new registration gets a new instance on the next getCore.
            cores.remove(coreInterface);
        }
    }

    public static boolean isCoreRegistered(Class<?> coreInterface) {
        return coreInterface != null && coreClasses.containsKey(coreInterface);
    }

    /**
     * The one instance of a registered core, created on first use. A concrete class that is
     * registered as some interface's implementation gives that interface's instance; any other
     * concrete class gets one instance of its own. An unregistered interface gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getCore(Class<T> cls) {
        if (cls == null) {
            return null;
        }
        Object core = cores.get(cls);
        if (core != null) {
            return (T) core;
        }
        // Checked again under the lock so two threads never create two instances. The constructor
        // runs under this lock; one that asks, directly or not, for its own core recurses without
        // end, since the instance is stored only after it returns.
        synchronized (CoreManager.class) {
            core = cores.get(cls);
            if (core != null) {
                return (T) core;
            }
            Class<?> impl = coreClasses.get(cls);
            if (impl == null) {
                if (cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) {
                    Logger2.error(TAG, "no core registered for %s", cls.getName());
                    return null;
                }
                for (Map.Entry<Class<?>, Class<?>> entry : coreClasses.entrySet()) {
                    if (entry.getValue() == cls) {
                        // A registered implementation asked for by its own class resolves to its
                        // interface, so both calls share one instance.
                        return (T) getCore(entry.getKey());
                    }
                }
                impl = cls;
            }
            try {
                java.lang.reflect.Constructor<?> constructor = impl.getDeclaredConstructor();
                // Lets a private no-argument constructor be used.
                constructor.setAccessible(true);
                core = constructor.newInstance();
            } catch (InvocationTargetException e) {
                // Unwrapped so the cause is the constructor's own exception.
                throw new IllegalStateException("cannot create core " + impl.getName(), e.getCause());
            } catch (Exception e) {
                throw new IllegalStateException("cannot create core " + impl.getName(), e);
            }
            cores.put(cls, core);
            return (T) core;
        }
    }

    public static void addClient(Object client) {
        if (client == null) {
            return;
        }
        // Locked so two concurrent adds of the same object can't both pass the check. Compared by
        // identity, not equals; adding twice does nothing.
        synchronized (clients) {
            for (Client c : clients) {
                if (c.target == client) {
                    return;
                }
            }
            clients.add(new Client(client));
        }
    }

    public static void removeClient(Object client) {
        if (client == null) {
            return;
        }
        synchronized (clients) {
            for (Client c : clients) {
                if (c.target == client) {
                    // Set before removal so a dispatch already iterating an older snapshot of the
                    // list skips this client.
                    c.removed = true;
                    clients.remove(c);
                }
            }
        }
    }

    /**
     * Stops calling {@code methodName} of {@code clientClass} on the clients added so far; they
     * stay clients for every other method, and clients added later hear it again.
     */
    public static void unregisterListener(Class<?> clientClass, String methodName) {
        // Only wrappers present now get the key; a client removed and added again hears the method
        // again.
        String key = key(clientClass, methodName);
        for (Client c : clients) {
            c.dropped.add(key);
        }
    }

    /**
     * Calls {@code methodName} with {@code args} on every client that answers it for
     * {@code clientClass}: at once when called on the main thread, else posted to it.
     */
    public static void notifyClients(final Class<?> clientClass, final String methodName, final Object... args) {
        if (clientClass == null || methodName == null) {
            return;
        }
        // A null array calls the methods that take no arguments.
        final Object[] params = args == null ? new Object[0] : args;
        Looper mainLooper = Looper.getMainLooper();
        // With no main looper the dispatch runs on the calling thread.
        if (mainLooper == null || Looper.myLooper() == mainLooper) {
            dispatch(clientClass, methodName, params);
        } else {
            // The args array is shared, not copied, so changing it before the post runs changes
            // what clients get.
            getMainHandler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(clientClass, methodName, params);
                }
            });
        }
    }

    private static Handler getMainHandler(Looper mainLooper) {
        if (mainHandler == null) {
            // methodCache serves only as a lock here.
            synchronized (methodCache) {
                if (mainHandler == null) {
                    mainHandler = new Handler(mainLooper);
                }
            }
        }
        return mainHandler;
    }

    private static void dispatch(Class<?> clientClass, String methodName, Object[] args) {
        String key = key(clientClass, methodName);
        for (Client c : clients) {
            if (c.removed || c.dropped.contains(key)) {
                continue;
            }
            Method method = findMethod(c.target.getClass(), clientClass, methodName, key, args);
            if (method == null) {
                continue;
            }
            // One client's failure is logged and doesn't stop the others.
            try {
                method.invoke(c.target, args);
            } catch (InvocationTargetException e) {
                Logger2.error(TAG, "notifyClients " + key + " failed on " + c.target.getClass().getName(), e.getCause());
            } catch (Exception e) {
                Logger2.error(TAG, "notifyClients " + key + " cannot call " + c.target.getClass().getName(), e);
            }
        }
    }

    private static String key(Class<?> clientClass, String methodName) {
        return clientClass.getName() + "#" + methodName;
    }

    private static Method findMethod(Class<?> targetClass, Class<?> clientClass, String methodName,
                                     String key, Object[] args) {
        Map<String, List<Method>> byKey = methodCache.get(targetClass);
        if (byKey == null) {
            byKey = new ConcurrentHashMap<>();
            // Two threads can both fill this; the later put replaces an equal result.
            methodCache.put(targetClass, byKey);
        }
        List<Method> candidates = byKey.get(key);
        if (candidates == null) {
            candidates = collectMethods(targetClass, clientClass, methodName);
            byKey.put(key, candidates);
        }
        // The first candidate whose types accept the args wins. Candidates follow
        // getDeclaredMethods order, which is not fixed, so when two overloads both accept, which
        // one runs is not fixed either.
        for (Method m : candidates) {
            if (accepts(m.getParameterTypes(), args)) {
                return m;
            }
        }
        if (!candidates.isEmpty()) {
            Logger2.error(TAG, "%s.%s does not take %d arguments given", targetClass.getName(), methodName, args.length);
        }
        return null;
    }

    /**
     * The methods named {@code methodName} that the class marks for {@code clientClass} or
     * implements from it, the most derived declaration of each signature only.
     */
    private static List<Method> collectMethods(Class<?> targetClass, Class<?> clientClass, String methodName) {
        List<Method> found = new ArrayList<>();
        Set<String> signatures = new HashSet<>();
        boolean implementsClient = clientClass.isAssignableFrom(targetClass);
        // Walks from the class upward, so an override is found first and the declarations it hides
        // are skipped by signature.
        for (Class<?> c = targetClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Bridge and synthetic methods are skipped so a generic override isn't called
                // twice.
                if (!m.getName().equals(methodName) || m.isBridge() || m.isSynthetic()
                        || Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                // Signature is the parameter types only; the return type is ignored.
                String signature = java.util.Arrays.toString(m.getParameterTypes());
                if (signatures.contains(signature)) {
                    continue;
                }
                CoreMethod mark = m.getAnnotation(CoreMethod.class);
                boolean marked = mark != null && mark.targetClass() == clientClass;
                // Through the interface only methods it declares publicly count; a marked method
                // counts whatever its access.
                if (marked || (implementsClient && declares(clientClass, m))) {
                    signatures.add(signature);
                    m.setAccessible(true);
                    found.add(m);
                }
            }
        }
        return found;
    }

    private static boolean declares(Class<?> clientClass, Method m) {
        try {
            clientClass.getMethod(m.getName(), m.getParameterTypes());
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Object arg = args[i];
            Class<?> type = types[i];
            if (arg == null) {
                // Null fits any reference parameter, never a primitive, which invoke would reject.
                if (type.isPrimitive()) {
                    return false;
                }
            } else if (type.isPrimitive()) {
                if (!widens(arg.getClass(), type)) {
                    return false;
                }
            } else if (!type.isInstance(arg)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether a boxed argument unboxes and widens to the primitive parameter, as Method.invoke
     * does.
     */
    private static boolean widens(Class<?> boxed, Class<?> type) {
        String order = "BSIJFD";
        String from = boxed == Byte.class ? "B" : boxed == Short.class ? "S" : boxed == Integer.class ? "I"
                : boxed == Long.class ? "J" : boxed == Float.class ? "F" : boxed == Double.class ? "D" : null;
        if (type == boolean.class) return boxed == Boolean.class;
        if (type == char.class) return boxed == Character.class;
        if (boxed == Character.class) {
            return type == int.class || type == long.class || type == float.class || type == double.class;
        }
        String to = type == byte.class ? "B" : type == short.class ? "S" : type == int.class ? "I"
                : type == long.class ? "J" : type == float.class ? "F" : "D";
        // Widening only goes rightward in BSIJFD: Integer to long passes, Long to int fails.
        // Character goes only to char, int, long, float and double; Boolean only to boolean.
        return from != null && order.indexOf(from) <= order.indexOf(to);
    }
}
