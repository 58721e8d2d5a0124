/*
 * Keeps one shared queue of micro-class voice messages and plays them one after another through a
 * single MediaPlayer, fetching each clip into a local file before it can play. Models enter
 * through addModel, which may start playback at once for messages from others. play stops whatever
 * is sounding and downloads missing audio. goOnPlay then starts the player and, on completion,
 * moves on to the next queued model. Each status change is persisted with save() and pushed to
 * registered listeners. It also records microphone clips to AMR files, builds outgoing message
 * models from them, and uploads their bytes so the stored local path can be replaced by a hosted
 * URL.
 */
package cn.belvatix.android.thermometer.microclass.control;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassCustomMessage;
import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.android.thermometer.microclass.storage.VoiceMessageContent;
import cn.belvatix.android.thermometer.microclass.ui.messageview.MicroClassMessageView;
import cn.belvatix.android.thermometer.user.storage.UserModel;
import cn.belvatix.be.model.MicroClassAudioUploadInfo;
import cn.belvatix.be.model.microclass.MicroClassMessage;

import com.basic.controller.PermissionRequestManager;
import com.basic.util.Callback;
import com.basic.util.GsonUtil;
import com.google.common.io.ByteStreams;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class MicroClassVoiceManager {

    /**
     * One player is reused for every clip; goOnPlay resets it before giving it a new data source.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created eagerly, so every caller shares the same queue, player, recorder and context.
     */
    private static MicroClassVoiceManager ourInstance = new MicroClassVoiceManager();
    /**
     * Play order: when a clip completes, the element after it in this list is played next.
     */
    private List<MicroClassMessageModel> voiceList = new LinkedList<>();
    /**
     * Index of the clip that last finished, taken from voiceList on completion. Prepending a model
     * increments a nonzero value so it still points at the same model. leaveManager sets it back
     * to 0.
     */
    private int voiceIndex;
    /**
     * After a stop this is set to emptyModel rather than null, so later id checks need no null
     * test once playback has run.
     */
    private MicroClassMessageModel currentPlayModel;
    /**
     * Sentinel whose empty id makes play() treat it as "nothing playing" and skip stopping it.
     */
    private MicroClassMessageModel emptyModel;
    /**
     * Set by play() and cleared when playback stops, fails, is toggled off, or reaches the end of
     * the queue; checkAutoPlay reads it so it does not interrupt a clip.
     */
    private boolean isPlay;
    private Context context;
    private MediaRecorder myRecorder;
    /**
     * Output path of the latest recording, read again by stopRecording to build the outgoing
     * model.
     */
    private String mRecentPath;
    /**
     * Wall-clock start of the current recording in milliseconds, set only when the recorder
     * actually started.
     */
    private long recordTime;
    /**
     * Listeners are called in registration order; nothing here removes them.
     */
    private List<VoiceManagerListener> voiceManagerListenerList = new LinkedList<>();

    public static MicroClassVoiceManager getInstance() {
        return ourInstance;
    }

    private MicroClassVoiceManager() {
        mediaPlayer = new MediaPlayer();
        emptyModel = new MicroClassMessageModel();
        emptyModel.setNewUId("");
    }

    /**
     * A model already in the queue is not inserted twice, but it still goes through the file check
     * and auto-play check below. Example of prepending: with voiceIndex 3, a model added at the
     * front shifts the finished clip to position 4, so voiceIndex becomes 4.
     */
    public void addModel(MicroClassMessageModel model, boolean isMineMsg, boolean addLast) {
        if (!voiceList.contains(model)) {
            if (addLast) {
                voiceList.add(model);
            } else {
                voiceList.add(0, model);
                if (voiceIndex != 0) {
                    voiceIndex++;
                }
            }
        }
        // Reuse the local voice file if it is still there, otherwise download it
        if (!TextUtils.isEmpty(model.getVoiceFilePath())) {
            File file = new File(model.getVoiceFilePath());
            if (file.exists()) {
                model.setVoiceFile(file);
                checkAutoPlay(isMineMsg, model);
                return;
            }
        }
        // The download gets no callback, so checkAutoPlay may run before the file exists. If
        // play() then finds no file, it starts its own download.
        downloadVoice(context, model, null);
        checkAutoPlay(isMineMsg, model);
    }

    /**
     * Playback is stopped only when the removed model is the one currently chosen.
     */
    public void removeModel(MicroClassMessageModel model) {
        if (voiceList.contains(model)) {
            voiceList.remove(model);
            if (model.equals(currentPlayModel)) {
                stopPlaying();
            }
        }
    }

    /**
     * Starts a clip only for messages from others, only while nothing plays, and only when
     * voiceIndex equals size minus two. Example: five clips, the last (index 4) finished, so
     * voiceIndex is 4 and isPlay is false. A received message makes the size 6, 4 == 6 - 2 holds,
     * and the new message plays.
     */
    private void checkAutoPlay(boolean isMineMsg, MicroClassMessageModel model) {
        if (!isMineMsg && !isPlay) {
            if (voiceIndex != 0) {
                if (voiceIndex == voiceList.size() - 2) {
                    play(model);
                }
            }
        }
    }

    public void stopPlaying() {
        // A no-op when nothing is playing. Otherwise the current model is marked stopped, saved
        // and announced before the player stops and the sentinel replaces it.
        if (isPlay) {
            currentPlayModel.setVoiceMessageStatus(MicroClassMessageView.VoiceMessageStatus.STOP);
            changeVoiceStatus(currentPlayModel, MicroClassMessageView.VoiceMessageStatus.STOP);
            saveMessage(currentPlayModel);
            mediaPlayer.stop();
            currentPlayModel = emptyModel;
            isPlay = false;
        }
    }

    public void play(final MicroClassMessageModel model) {
        // Models not in the queue are ignored entirely, so addModel must come first.
        if (voiceList.contains(model)) {
            isPlay = true;
            // Stop the voice currently playing; tapping the same one again just stops it
            if (!(currentPlayModel == null
                    || TextUtils.isEmpty(currentPlayModel.getNewUId())
                    || currentPlayModel.getVoiceMessageStatus() == MicroClassMessageView.VoiceMessageStatus.STOP)) {
                // Only a real, not-yet-stopped current clip reaches here. It is stopped and
                // persisted before anything new starts. If the tapped model has the same id, this
                // acts as a toggle and playback ends.
                currentPlayModel.setVoiceMessageStatus(MicroClassMessageView.VoiceMessageStatus.STOP);
                changeVoiceStatus(currentPlayModel, MicroClassMessageView.VoiceMessageStatus.STOP);
                saveMessage(currentPlayModel);
                if (currentPlayModel.getNewUId().equals(model.getNewUId())) {
                    mediaPlayer.stop();
                    currentPlayModel = emptyModel;
                    isPlay = false;
                    return;
                }
            }
            currentPlayModel = model;

            // A model still marked PLAYING at this point only stops the player and clears isPlay;
            // its stored status is left unchanged.
            if (model.getVoiceMessageStatus() == MicroClassMessageView.VoiceMessageStatus.PLAYING) {
                mediaPlayer.stop();
                isPlay = false;
            } else {
                if (model.getVoiceFile() == null) {
                    downloadVoice(context, model, new Callback() {
                        @Override
                        public void doCallback(Boolean success, Object info) {
                            if (model.getVoiceFile() != null) {
                                // Ids are compared so a download that finishes after the user
                                // picked another clip does not start the stale one.
                                if (currentPlayModel.getNewUId().equals(model.getNewUId())) {
                                    goOnPlay(model);
                                }
                            } else {
                                // On a failed download info carries the message string passed by
                                // downloadVoice or saveVoiceFile.
                                Toast.makeText(context, info.toString(), Toast.LENGTH_SHORT).show();
                                // Cleared so that checkAutoPlay and later taps can start playback
                                // again after a failed fetch.
                                isPlay = false;
                            }
                        }
                    });
                } else {
                    goOnPlay(model);
                }
            }
        }
    }

    /**
     * Resets the shared player and feeds it the file descriptor. It prepares synchronously, then
     * marks the model PLAYING and read and saves it. Any failure, such as a missing or unreadable
     * file, lands in the catch, which marks the model stopped and saves it.
     */
    public void goOnPlay(final MicroClassMessageModel model) {
        try {
            mediaPlayer.reset();
            FileInputStream fis = new FileInputStream(model.getVoiceFile());
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepare();
            mediaPlayer.start();
            model.setVoiceMessageStatus(MicroClassMessageView.VoiceMessageStatus.PLAYING);
            model.setRead(true);
            saveMessage(model);
            changeVoiceStatus(model, MicroClassMessageView.VoiceMessageStatus.PLAYING);
            // Advances the queue on completion. Example with three clips: finishing index 1 plays
            // index 2; finishing index 2 fails 2 < 2, so isPlay is cleared and playback ends.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    model.setVoiceMessageStatus(MicroClassMessageView.VoiceMessageStatus.STOP);
                    voiceIndex = voiceList.indexOf(model);
                    saveMessage(model);
                    changeVoiceStatus(model, MicroClassMessageView.VoiceMessageStatus.STOP);
                    if (voiceIndex < voiceList.size() - 1) {
                        play(voiceList.get(voiceIndex + 1));
                    } else {
                        isPlay = false;
                    }
                }
            });
        } catch (Exception e) {
            isPlay = false;
            model.setVoiceMessageStatus(MicroClassMessageView.VoiceMessageStatus.STOP);
            saveMessage(model);
            e.printStackTrace();
        }
    }

    /**
     * Marks the model downloading and decodes its content, whose text is used as the remote
     * address. It fetches the bytes through MicroClassManager and hands them to saveVoiceFile. cb
     * may be null. On fetch failure the state returns to UN_DOWNLOADED and cb receives a
     * user-facing message string.
     */
    private void downloadVoice(final Context context, final MicroClassMessageModel model, final Callback cb) {
        model.setDownloadState(MicroClassMessageModel.DownloadState.IS_DOWNLOADING);
        VoiceMessageContent voiceMessageContent = (VoiceMessageContent) MicroClassManager.getInstance().decodeContent(model);
        String url = voiceMessageContent.getContent();
        MicroClassManager.getInstance().getAudio(context, url, new Callback() {
            @Override
            public void doCallback(Boolean success, Object info) {
                if (success) {
                    try {
                        // A payload that is not a byte array throws here and is reported as a
                        // wrong file format. saveVoiceFile handles its own write errors.
                        byte[] bytes = (byte[]) info;
                        saveVoiceFile(context, bytes, model, cb);
                    } catch (Exception e) {
                        model.setDownloadState(MicroClassMessageModel.DownloadState.UN_DOWNLOADED);
                        if (cb != null)
                            cb.doCallback(false, context.getString(R.string.feo_mc_wrong_file_format));
                        e.printStackTrace();
                    }
                } else {
                    model.setDownloadState(MicroClassMessageModel.DownloadState.UN_DOWNLOADED);
                    if (cb != null)
                        cb.doCallback(false, context.getString(R.string.feo_mc_down_voice_failed));
                }
            }
        });
    }

    /**
     * Writes the bytes to the path MicroClassManager chooses for this model. Only after the write
     * succeeds are the path, file and DOWNLOADED state set and saved; then callback gets true with
     * no info.
     */
    public void saveVoiceFile(Context context, byte[] bytes, MicroClassMessageModel model, Callback callback) {
        try {
            String path = MicroClassManager.getInstance().getVoiceFile(context, model);
            File file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();
            model.setVoiceFilePath(path);
            model.setVoiceFile(file);
            model.setDownloadState(MicroClassMessageModel.DownloadState.DOWNLOADED);
            saveMessage(model);
            if (callback != null) {
                callback.doCallback(true, null);
            }
        } catch (Exception e) {
            // With a callback and an Activity, the storage permission is checked or requested, and
            // the callback reports denial or a plain write failure. Either way it reports false
            // and the write is not retried. The state reset below runs immediately, without
            // waiting for the permission result.
            if (callback != null && context instanceof Activity) {
                PermissionRequestManager.getInstance().checkAndRequestPermissions((Activity) context, new Callback() {
                    @Override
                    public void doCallback(Boolean success, Object info) {
                        if (!success) {
                            callback.doCallback(false, context.getString(R.string.feo_mc_external_storage_denied));
                        } else {
                            callback.doCallback(false, context.getString(R.string.feo_mc_write_voice_failed));
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            model.setDownloadState(MicroClassMessageModel.DownloadState.UN_DOWNLOADED);
            saveMessage(model);
            e.printStackTrace();
        }
    }

    public void uploadVoice(final Context context, final MicroClassMessageModel model, int userId, int mcId, final Callback cb) {
        // Three asynchronous steps: fetch an upload token, read the local audio file, then upload
        // its bytes. Every failure path calls cb with false and no info. Only full success
        // rewrites the content and marks the model uploaded.
        MicroClassManager.getInstance().getUploadToken(context, userId, mcId, new Callback() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void doCallback(Boolean success, Object info) {
                if (success) {
                    final MicroClassAudioUploadInfo microClassAudioUploadInfo = (MicroClassAudioUploadInfo) info;
                    final MicroClassCustomMessage microClassCustomMessage = model.getContent();
                    final VoiceMessageContent voiceMessageContent
                            = GsonUtil.getGson().fromJson(microClassCustomMessage.getContent(), VoiceMessageContent.class);
                    // Before upload, the content text is read as a local file path.
                    String url = voiceMessageContent.getContent();
                    try {
                        final File file = new File(url);
                        InputStream inputStream = context.getContentResolver().openInputStream(Uri.fromFile(file));
                        if (inputStream == null) {
                            if (cb != null) {
                                cb.doCallback(false, null);
                            }
                        } else {
                            // The whole clip is read into memory before the token info is checked.
                            byte[] bytes = ByteStreams.toByteArray(inputStream);
                            inputStream.close();
                            if (microClassAudioUploadInfo == null) {
                                if (cb != null) {
                                    cb.doCallback(false, null);
                                }
                            } else {
                                MicroClassManager.getInstance().uploadVoice(bytes, microClassAudioUploadInfo, null, new Callback() {
                                    @Override
                                    public void doCallback(Boolean success, Object info) {
                                        if (success) {
                                            // Replace the local path with the uploaded file's URL
                                            voiceMessageContent.setContent("https://s.media-files.example/" + (info == null ? "" : info.toString()));
                                            Logger.d("upload voice full url:\u3000" + voiceMessageContent.getContent());
                                            // The content is serialized back to JSON so the custom
                                            // message carries the new address in place of the
                                            // local path.
                                            microClassCustomMessage.setContent(GsonUtil.getGson().toJson(voiceMessageContent));
                                            model.setContent(microClassCustomMessage);
                                            model.setHasUpload(true);
                                            if (cb != null) {
                                                cb.doCallback(true, null);
                                            }
                                        } else {
                                            if (cb != null) {
                                                cb.doCallback(false, null);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (cb != null) {
                            cb.doCallback(false, null);
                        }
                    }
                } else {
                    if (cb != null) {
                        cb.doCallback(false, null);
                    }
                    Logger.d("get voiced upload token error");
                }
            }
        });
    }

    /**
     * Single place where models are persisted; every status and download change here goes through
     * it.
     */
    private void saveMessage(MicroClassMessageModel model) {
        model.save();
    }

    /**
     * Stored on the singleton and used for downloads, toasts, permission requests and recording
     * paths, so it must be set before those run.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void leaveManager() {
        // Stops the player unconditionally. It then announces the current model as stopped without
        // saving it, and clears the queue and index.
        mediaPlayer.stop();
        if (currentPlayModel != null) {
            currentPlayModel.setVoiceMessageStatus(MicroClassMessageView.VoiceMessageStatus.STOP);
            changeVoiceStatus(currentPlayModel, MicroClassMessageView.VoiceMessageStatus.STOP);
        }
        voiceList.clear();
        voiceIndex = 0;
        currentPlayModel = emptyModel;
    }

    /**
     * Stops playback first so the player and microphone do not overlap. The three try blocks are
     * separate, so a setup failure still lets prepare and start be attempted. Failures in the
     * later two show a toast.
     */
    public void startRecording() {
        try {
            stopPlaying();
            myRecorder = new MediaRecorder();
            myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            myRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // A blank model is passed only to obtain an output path from MicroClassManager.
            mRecentPath = MicroClassManager.getInstance().getVoiceFile(context, new MicroClassMessageModel());
            myRecorder.setOutputFile(mRecentPath);
            myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            myRecorder.prepare();
        } catch (Exception e) {
            Logger.e("prepare() failed");
            Toast.makeText(context, "record failed", Toast.LENGTH_SHORT).show();
        }
        try {
            myRecorder.start();
            recordTime = System.currentTimeMillis();
            Logger.d("start recording");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "record failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The recorder is always released and nulled in the finally block, so the next startRecording
     * builds a fresh one. The method returns a new outgoing model only when needSend is set and
     * the clip lasted over a second. Otherwise it returns null, including when stop throws.
     */
    public MicroClassMessageModel stopRecording(boolean needSend, UserModel userModel
            , MicroClassMessage.SenderRole senderRole
            , MicroClassMessage.Area area, String groupId) {
        try {
            try {
                myRecorder.stop();
            } finally {
                myRecorder.release();
                myRecorder = null;
            }
            // Example: a recording of 800 ms gives 800 > 1000 false and returns null; one of 1500
            // ms builds and returns the model.
            if (needSend && System.currentTimeMillis() - recordTime > 1000) {
                MicroClassCustomMessage microClassCustomMessage
                        = MicroClassManager.getInstance().generateAudioModel(context, userModel, mRecentPath, senderRole, area);

                MicroClassMessageModel model = new MicroClassMessageModel();
                model.setRead(true);
                model.setNewUId(MicroClassManager.getInstance().getTemMessageId(context));
                model.setContent(microClassCustomMessage);
                model.setArea(area.getValue());
                // The user's own clip starts as read and SENDING, stamped with the current time as
                // its received time.
                model.setMessageSendingStatus(MicroClassMessageView.MessageSendingStatus.SENDING);
                model.setReceivedTime(System.currentTimeMillis());
                model.setMessageType(MicroClassCustomMessage.MessageType.AUDIO.getValue());
                model.setTargetId(groupId);
                model.setFamilyMemberId(userModel.getSelfMemberId());
                File file = new File(mRecentPath);
                // File fields are set only if the recorder produced the file; otherwise the model
                // is still returned, just without a local file.
                if (file.exists()) {
                    model.setVoiceFilePath(mRecentPath);
                    model.setVoiceFile(file);
                }
                return model;
            } else {
                Logger.d("stop recording");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Listeners run synchronously on the calling thread, which includes the player's completion
     * callback and download callbacks.
     */
    public void changeVoiceStatus(MicroClassMessageModel model, MicroClassMessageView.VoiceMessageStatus status) {
        if (voiceManagerListenerList.size() > 0) {
            for (VoiceManagerListener listener : voiceManagerListenerList) {
                listener.changeVoicePlayStatus(model, status);
            }
        }
    }

    public void registerVoiceManagerListener(VoiceManagerListener listener) {
        voiceManagerListenerList.add(listener);
    }

    /**
     * Receives each PLAYING or STOP change so views can redraw the matching message.
     */
    public interface VoiceManagerListener {
        void changeVoicePlayStatus(MicroClassMessageModel model, MicroClassMessageView.VoiceMessageStatus messageStatus);
    }

}
