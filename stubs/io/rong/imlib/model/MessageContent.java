// Stand-in for RongCloud IMLib's MessageContent: the body of a message, sent as the bytes encode() gives. No instance fields, so Gson sees only the subclass's.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();
}
