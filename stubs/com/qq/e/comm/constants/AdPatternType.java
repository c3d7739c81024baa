// Stand-in for the GDT ad SDK's ad pattern types: only the one this app reads.
package com.qq.e.comm.constants;

public class AdPatternType {
    public static final int NATIVE_VIDEO = 2;
}
