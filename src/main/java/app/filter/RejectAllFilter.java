package app.filter;

import com.bumptech.glide.load.DataSource;

/**
 * 拒绝所有资源的过滤器，以单例形式共享。
 *
 * @param <R> 资源类型
 */
public class RejectAllFilter<R> implements Filter<R> {
    public static final RejectAllFilter<?> INSTANCE = new RejectAllFilter<>();
    public static final FilterFactory<?> FACTORY = new RejectAllFilterFactory<>();

    @SuppressWarnings("unchecked")
    public static <R> FilterFactory<R> getFactory() {
        // This unchecked cast holds because the shared factory never depends on its type
        // parameter.
        return (FilterFactory<R>) FACTORY;
    }

    @Override
    public boolean accept(R r, Callback callback) {
        // Rejects every resource, including null.
        return false;
    }

    public static class RejectAllFilterFactory<R> implements FilterFactory<R> {
        @Override
        public Filter<R> create(DataSource filterOptions, boolean isPreload) {
            // Every call returns the same stateless instance, whatever the options.
            return (Filter<R>) INSTANCE;
        }
    }
}
