package app.filter;

import com.bumptech.glide.load.DataSource;

public interface FilterFactory<R> {
    /**
     * Implementations may ignore both arguments and return a shared filter.
     */
    Filter<R> create(DataSource filterOptions, boolean isPreload);
}
