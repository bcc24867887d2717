/*
 * Builds java.lang.reflect dynamic proxies around a target, keeping one ProxyHandler per target in
 * a weak map so an entry can be dropped once the target is no longer strongly reachable. Every
 * factory method ends in createProxyForInterfaces; the shorter ones only fix the interceptor or
 * the two flags. Because the handler is shared, creating another proxy for the same target
 * overwrites the interceptor and flags seen by proxies made earlier.
 */
package app.proxy;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ProxyFactory {
    /**
     * WeakHashMap compares keys with equals and hashCode, so targets that are equal share one
     * handler; the map itself is not synchronized.
     */
    public static Map proxyCache = new WeakHashMap<>();

    // reuses the handler cached for the target and updates its settings
    public static ProxyHandler getOrCreateHandler(Object target, Interceptor interceptor, boolean hookEnabled, boolean replaceEnabled) {
        ProxyHandler proxyHandler = (ProxyHandler) proxyCache.get(target);
        if (proxyHandler == null) {
            ProxyHandler created = new ProxyHandler(target, interceptor, hookEnabled, replaceEnabled);
            proxyCache.put(target, created);
            return created;
        }
        proxyHandler.interceptor = interceptor;
        proxyHandler.hookEnabled = hookEnabled;
        proxyHandler.replaceEnabled = replaceEnabled;
        return proxyHandler;
    }

    public static Object createProxy(Object target, Class cls, Interceptor interceptor) {
        return createProxyFor(target, cls, interceptor, false, false);
    }

    public static Object createProxyFor(Object target, Class cls, Interceptor interceptor, boolean hookEnabled, boolean replaceEnabled) {
        return createProxyForInterfaces(target, new Class[]{cls}, interceptor, hookEnabled, replaceEnabled);
    }

    public static Object createProxyForInterfaces(Object target, Class[] interfaces, Interceptor interceptor, boolean hookEnabled, boolean replaceEnabled) {
        // The target's class loader defines the proxy, so every listed interface must be visible
        // to it.
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), interfaces, getOrCreateHandler(target, interceptor, hookEnabled, replaceEnabled));
    }

    public static Object createProxyWith(Object target, Class[] interfaces, Interceptor interceptor) {
        return createProxyForInterfaces(target, interfaces, interceptor, false, true);
    }

    public static Object createProxyWithInterfaces(Object target) {
        // If the target's class declares no interfaces, the proxy implements none.
        return createProxyWith(target, target.getClass().getInterfaces(), null);
    }
}
