/*
 * A MediaPlayer subclass that adds one field, an end callback.
 */
package cn.belvatix.android.thermometer.microclass;

import android.media.MediaPlayer;

import com.basic.util.Callback;

public class FeoMediaPlayer extends MediaPlayer {
    private Callback endCb;
}
