package app.filter;

public interface Filter<R> {

    interface Callback {
    }

    /**
     * Returns whether the resource passes; Callback declares no methods.
     */
    boolean accept(R r, Callback callback);
}
