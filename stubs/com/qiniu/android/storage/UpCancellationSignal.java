// Stand-in for the cloud storage upload SDK's cancel check.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
	boolean isCancelled();
}
