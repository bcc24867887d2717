/*
 * Checks the proxies ProxyFactory builds around a Counter target, whose calls go through
 * ProxyHandler. An interceptor sees each call first, and a hook answers in place of the target. A
 * later createProxyFor on the same target changes the flags of proxies already made. A returned
 * target comes back as the proxy, and a target's exception arrives unwrapped.
 */
package app.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProxyFactoryTest {
    public interface Counter {
        int next();

        Counter self();
    }

    static final class CountingTarget implements Counter {
        int calls;

        @Override
        public int next() {
            return ++calls;
        }

        @Override
        public Counter self() {
            // A negative count lets a test make self throw, to check that the exception reaches
            // the caller as itself.
            if (calls < 0) {
                throw new IllegalStateException("negative");
            }
            return this;
        }
    }

    @Test
    public void callsReachTheTargetAfterTheInterceptorSawThem() {
        CountingTarget target = new CountingTarget();
        List<String> seen = new ArrayList<>();
        // The interceptor's return value, the boolean from seen.add, is dropped because hooking is
        // off, so next still returns the target's 1.
        Counter proxy = (Counter) ProxyFactory.createProxy(target, Counter.class, (t, method, args) -> seen.add(method.getName()));

        assertEquals(1, proxy.next());
        assertEquals(List.of("next"), seen);
        assertEquals(1, target.calls);
    }

    @Test
    public void aHookAnswersInsteadOfTheTargetAndTheHandlerIsShared() {
        CountingTarget target = new CountingTarget();
        Interceptor answer = (t, method, args) -> 42;
        Counter hooked = (Counter) ProxyFactory.createProxyFor(target, Counter.class, answer, true, false);
        assertEquals(42, hooked.next());
        assertEquals(0, target.calls);

        // The new proxy is discarded; the test expects it to share the first proxy's handler and
        // turn hooking off, so the old proxy now reaches the target.
        ProxyFactory.createProxyFor(target, Counter.class, answer, false, false);
        assertEquals(1, hooked.next());
    }

    @Test
    public void aReturnedTargetIsReplacedByTheProxyAndTargetErrorsArriveUnwrapped() {
        CountingTarget target = new CountingTarget();
        Counter proxy = (Counter) ProxyFactory.createProxyWithInterfaces(target);
        // self returns the target, which the handler swaps for the proxy, so the caller never gets
        // the bare target back.
        assertSame(proxy, proxy.self());

        target.calls = -1;
        assertThrows(IllegalStateException.class, proxy::self);
    }
}
