/*
 * Collects disposables so they can be disposed together: add stores an item, delete removes it
 * untouched, remove removes and disposes it, and dispose marks the container finished and disposes
 * whatever it held. The volatile disposed flag is checked before taking the lock and again inside
 * it, so a finished container answers without locking while racing calls still agree on one state.
 * Once disposed the container stays disposed, and any item later passed to add is disposed at
 * once.
 */
package disposable;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * A disposable container that can hold onto multiple other disposables.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {

    public volatile boolean disposed;

    /**
     * Created on the first add and set to null by dispose; being a LinkedList, adding the same
     * item twice stores it twice, and delete drops only the first copy.
     */
    public List disposables;

    @Override
    public boolean add(Disposable disposable) {
        Objects.requireNonNull(disposable, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List list = disposables;
                    if (list == null) {
                        list = new LinkedList();
                        disposables = list;
                    }
                    list.add(disposable);
                    return true;
                }
            }
        }

        // Reached only when the container is already disposed, so the late item is disposed
        // instead of being kept.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable disposable) {
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(Disposable disposable) {
        Objects.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List list = disposables;
            if (list != null && list.remove(disposable)) {
                return true;
            }

            return false;
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List list;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            // The list is detached under the lock but disposed after leaving it, so each item's
            // dispose code runs without this monitor held.
            list = disposables;
            disposables = null;
        }

        disposeAll(list);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    public void disposeAll(List list) {
        if (list == null) {
            return;
        }
        List<Throwable> errors = null;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            try {
                ((Disposable) it.next()).dispose();
            } catch (Throwable th) {
                Exceptions.throwIfFatal(th);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(th);
            }
        }
        // Every item is tried even when earlier ones throw non-fatal errors; two failures yield
        // one CompositeException holding both, while a single failure goes to
        // ExceptionHelper.wrapOrThrow.
        if (errors != null) {
            if (errors.size() != 1) {
                throw new CompositeException(errors);
            }
            throw ExceptionHelper.wrapOrThrow(errors.get(0));
        }
    }
}
