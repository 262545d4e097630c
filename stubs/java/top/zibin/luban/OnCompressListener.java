// A small stand-in for the Luban image compression library (not the library itself): the
// listener told when compressing starts, and of the smaller file or the error.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
