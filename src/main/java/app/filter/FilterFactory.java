package app.filter;

import options.FilterOptions;

public interface FilterFactory<R> {
    /**
     * Implementations may ignore both arguments and return a shared filter.
     */
    Filter<R> create(FilterOptions filterOptions, boolean isPreload);
}
