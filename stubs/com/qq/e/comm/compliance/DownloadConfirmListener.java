// Stand-in for the GDT ad SDK's download-confirm listener: empty, since no ad ever starts a download.
package com.qq.e.comm.compliance;

public interface DownloadConfirmListener {
}
