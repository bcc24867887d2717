/*
 * Checks this package's CompositeDisposable. delete drops a member untouched, remove drops and
 * disposes it, and dispose reaches each remaining member once even when called twice. Adding after
 * disposal disposes the newcomer and returns false. Errors thrown while disposing are collected:
 * several come out as one CompositeException in member order, and a lone checked one comes out
 * wrapped in a RuntimeException.
 */
package disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class CompositeDisposableTest {
    /**
     * Counts dispose calls so the tests can see whether a member was disposed exactly once or not
     * at all.
     */
    static final class Member implements Disposable {
        int disposals;

        @Override
        public void dispose() {
            disposals++;
        }

        @Override
        public boolean isDisposed() {
            return disposals > 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable error) throws T {
        throw (T) error;
    }

    @Test
    public void membersAreDisposedOnceAndLaterAddsAtOnce() {
        CompositeDisposable group = new CompositeDisposable();
        Member kept = new Member();
        Member deleted = new Member();
        Member removed = new Member();
        assertTrue(group.add(kept));
        assertTrue(group.add(deleted));
        assertTrue(group.add(removed));

        assertTrue(group.delete(deleted));
        assertTrue(group.remove(removed));
        // delete leaves the member undisposed, while remove disposes it.
        assertEquals(0, deleted.disposals);
        assertEquals(1, removed.disposals);

        group.dispose();
        group.dispose();
        assertEquals(1, kept.disposals);
        // Still 0: a deleted member is no longer reached by the group's dispose.
        assertEquals(0, deleted.disposals);

        Member late = new Member();
        assertFalse(group.add(late));
        assertEquals(1, late.disposals);
    }

    @Test
    public void disposalErrorsAreGatheredAndRethrown() {
        IllegalStateException first = new IllegalStateException("first");
        IllegalStateException second = new IllegalStateException("second");
        CompositeDisposable two = new CompositeDisposable();
        two.add(Disposable.fromRunnable(() -> {
            throw first;
        }));
        two.add(Disposable.fromRunnable(() -> {
            throw second;
        }));
        CompositeException composite = assertThrows(CompositeException.class, two::dispose);
        assertEquals(Arrays.asList(first, second), composite.getExceptions());

        IOException checked = new IOException("checked");
        CompositeDisposable one = new CompositeDisposable();
        one.add(Disposable.fromRunnable(() -> sneakyThrow(checked)));
        // With a single error the expected type is a RuntimeException whose cause is the checked
        // exception, not a CompositeException.
        RuntimeException wrapped = assertThrows(RuntimeException.class, one::dispose);
        assertSame(checked, wrapped.getCause());
    }
}
