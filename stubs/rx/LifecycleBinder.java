// Stand-in for RxLife: binds an Observable to a LifecycleOwner; results arrive on the main thread and
// the subscription is disposed when the owner is destroyed.
package rx;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

public final class LifecycleBinder<T> implements ObservableConverter<T, LifecycleBinder.Bound<T>> {
    private final LifecycleOwner owner;

    private LifecycleBinder(LifecycleOwner owner) {
        this.owner = owner;
    }

    public static <T> LifecycleBinder<T> bindToLifecycle(LifecycleOwner owner) {
        return new LifecycleBinder<>(owner);
    }

    @Override
    public Bound<T> apply(Observable<T> upstream) {
        return new Bound<>(upstream, owner.getLifecycle());
    }

    public static final class Bound<T> {
        private final Observable<T> upstream;
        private final Lifecycle lifecycle;

        Bound(Observable<T> upstream, Lifecycle lifecycle) {
            this.upstream = upstream;
            this.lifecycle = lifecycle;
        }

        // Call on the main thread, as the Lifecycle requires.
        public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return Disposables.disposed();
            final Disposable[] subscription = new Disposable[1];
            final LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) subscription[0].dispose();
            };
            lifecycle.addObserver(observer);
            subscription[0] = upstream
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> lifecycle.removeObserver(observer))
                    .subscribe(onNext, onError);
            return subscription[0];
        }
    }
}
