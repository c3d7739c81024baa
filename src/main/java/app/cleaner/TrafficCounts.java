package app.cleaner;

/**
 * Plain holder of byte counts: sent and received traffic, or the total and available size of a
 * storage volume.
 */
public class TrafficCounts {
    public long sent;
    public long received;
    public long total;
    public long available;
}
