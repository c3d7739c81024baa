package com.oc.cleanup.rr;

/**
 * Reply of the feedback post. The app only needs to know that a reply came, so no field of it is
 * read.
 */
public class RspFeedBack {
}
