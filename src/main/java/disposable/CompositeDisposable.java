package disposable;

import aa.b;
import aa.c;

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
public final class CompositeDisposable implements b, c {

    public volatile boolean disposed;

    public List disposables;

    public boolean b(b disposable) {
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

        disposable.dispose();
        return false;
    }

    public boolean a(b disposable) {
        if (c(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    public boolean c(b disposable) {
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
            list = disposables;
            disposables = null;
        }

        disposeAll(list);
    }

    public void disposeAll(List list) {
        if (list == null) {
            return;
        }
        List<Throwable> list2 = null;
        Iterator it = list.iterator();
        while (true) {
            while (it.hasNext()) {
                try {
                    ((b) it.next()).dispose();
                } catch (Throwable th) {
                    Exceptions.throwIfFatal(th);
                    if (list2 == null) {
                        list2 = new ArrayList();
                    }
                    list2.add(th);
                }
            }
            if (list2 != null) {
                if (list2.size() != 1) {
                    throw new CompositeException(list2);
                }
                throw ExceptionHelper.wrapOrThrow((Throwable) list2.get(0));
            }
            return;
        }
    }
}
