// Stand-in for LeanCloud's SaveCallback: told when a background save is done, with null on success.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
