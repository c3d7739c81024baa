// Stand-in for the GDT ad SDK's bound ad data: only the members this app uses; no instance is ever created.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
    }
}
