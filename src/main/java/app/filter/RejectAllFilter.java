/*
 * Supplies one shared Glide Transition whose transition call always returns false, and a shared
 * factory that hands out that same instance for every request.
 */
package app.filter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * 拒绝所有资源的过滤器，以单例形式共享。
 *
 * @param <R> 资源类型
 */
public class RejectAllFilter<R> implements Transition<R> {
    public static final RejectAllFilter<?> INSTANCE = new RejectAllFilter<>();
    public static final TransitionFactory<?> FACTORY = new RejectAllFilterFactory<>();

    @SuppressWarnings("unchecked")
    public static <R> TransitionFactory<R> getFactory() {
        return (TransitionFactory<R>) FACTORY;
    }

    @Override
    public boolean transition(R r, ViewAdapter adapter) {
        // Returning false tells Glide the transition did not set the resource, so the target sets
        // it itself with no animation.
        return false;
    }

    public static class RejectAllFilterFactory<R> implements TransitionFactory<R> {
        @Override
        public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
            return (Transition<R>) INSTANCE;
        }
    }
}
