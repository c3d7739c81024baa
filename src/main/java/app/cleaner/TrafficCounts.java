package app.cleaner;

/**
 * Plain holder of sent and received byte counts.
 */
public class TrafficCounts {
    public long sent;
    public long received;
}
