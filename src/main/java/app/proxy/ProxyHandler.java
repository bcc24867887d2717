package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The handler shared by every proxy of one target. With hookEnabled the interceptor's answer
 * replaces the call; with replaceEnabled a result that is the target itself is given as the proxy.
 */
public final class ProxyHandler implements InvocationHandler {
    public final Object target;
    public Interceptor interceptor;
    public boolean hookEnabled;
    public boolean replaceEnabled;

    public ProxyHandler(Object target, Interceptor interceptor, boolean hookEnabled, boolean replaceEnabled) {
        this.target = target;
        this.interceptor = interceptor;
        this.hookEnabled = hookEnabled;
        this.replaceEnabled = replaceEnabled;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Interceptor interceptor = this.interceptor;
        if (interceptor != null) {
            Object answer = interceptor.intercept(target, method, args);
            if (hookEnabled) {
                return answer;
            }
        }
        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        return replaceEnabled && result == target ? proxy : result;
    }
}
