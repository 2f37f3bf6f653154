// Stand-in for the AVOS Cloud SDK's ProgressCallback: told the percentage of a save done.
package com.avos.avoscloud;

public abstract class ProgressCallback {
    public abstract void done(Integer percentDone);
}
