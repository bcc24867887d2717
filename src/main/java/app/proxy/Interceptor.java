package app.proxy;

import java.lang.reflect.Method;

/**
 * Sees each call on a proxy before the call goes on to the target.
 */
public interface Interceptor {
    Object intercept(Object target, Method method, Object[] args) throws Throwable;
}
