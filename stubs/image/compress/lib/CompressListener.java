/*
 * Working replacement for the image compression library's listener (image.compress.lib.CompressListener), not its
 * source; the library is not served. Called on the main thread.
 */
package image.compress.lib;

import java.io.File;

public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
