/*
 * Shares one MediaPlayer among callers identified by string tags. A caller registers its tag,
 * marks it started with start, then calls getMediaPlayer. That call ends every stored callback and
 * returns a reset player only for a registered, started tag. deregister releases the player for
 * all callers and empties the callback list.
 */
package cn.belvatix.android.thermometer.microclass.control;

import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MediaPlayerManager {
    private static MediaPlayerManager ourInstance = new MediaPlayerManager();
    private MediaPlayer mediaPlayer;
    private HashMap<String, Boolean> registeredVisitors = new HashMap<>();
    private List<MediaPlayerCallback> cbList = new LinkedList<>();
    private boolean mcEnable;

    private MediaPlayerManager() {
    }


    public static MediaPlayerManager getInstance() {

        return ourInstance;
    }

    /**
     * it will terminate the playing action of other components, so please call it before start playing
     *
     * @param tag calling object key
     * @param cb  callback
     * @return media player
     */
    public MediaPlayer getMediaPlayer(String tag, MediaPlayerCallback cb) {

        // cbList is only emptied on release, so callbacks from earlier calls are ended again on
        // each call.
        for (MediaPlayerCallback myCb : cbList) {
            myCb.end();
        }

        // The callback is stored even when null is returned below.
        cbList.add(cb);

        // containsKey guards the unboxing of get, which would fail for an absent tag.
        if (registeredVisitors.containsKey(tag) && registeredVisitors.get(tag)) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            try {
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mediaPlayer;
        } else {
            return null;
        }
    }

    /**
     * Does nothing for an unknown key. Otherwise the single player is stopped and released, even
     * if other tags stay registered.
     */
    private void releaseMediaPlayer(String key) {
        if (registeredVisitors.containsKey(key)) {
            end(key);
            cbList.clear();

            registeredVisitors.remove(key);

            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }

    /**
     * @param tag calling object key
     */
    public void register(String tag) {
        // Registering an already started tag resets it to not started.
        registeredVisitors.put(tag, false);
    }

    /**
     * @param tag calling object key
     */
    public void deregister(String tag) {
        releaseMediaPlayer(tag);
    }

    /**
     * @param tag calling object key
     */
    public void start(String tag) {
        if (registeredVisitors.containsKey(tag)) {
            registeredVisitors.put(tag, true);
        }
    }

    public void end(String tag) {
        if (registeredVisitors.containsKey(tag)) {
            registeredVisitors.put(tag, false);

        }
    }


    public interface MediaPlayerCallback {
        void end();
    }
}
