// Stand-in for the AVOS Cloud SDK's SaveCallback: told once a save has ended, with null on success.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
