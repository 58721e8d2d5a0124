/*
 * Buffers received micro class messages in two FIFO queues, one for the doctor area and one for
 * every other area, and passes them to a MessageListener in arrival order. While auto clear is on
 * for an area, each add drains that queue at once. While it is off, messages wait until
 * clearMessage or setEnableAutoClear drains them. Each queue's own lock guards both adding and
 * draining.
 */
package cn.belvatix.android.thermometer.microclass.control;

import cn.belvatix.android.thermometer.microclass.storage.MicroClassMessageModel;
import cn.belvatix.be.model.microclass.MicroClassMessage;

import com.orhanobut.logger.Logger;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class McReceivedMessageManager {

    private boolean enableDocAutoClear;
    private boolean enableUserAutoClear;
    private MessageListener messageListener;

    private final Queue<MicroClassMessageModel> docMessageQueue = new LinkedBlockingQueue<>();
    private final Queue<MicroClassMessageModel> userMessageQueue = new LinkedBlockingQueue<>();

    public void addMessage(MicroClassMessageModel model) {
        // Only DOCTOR goes to the doc queue. Every other area shares the user queue, which
        // clearMessage drains for DISCUSS.
        if (model.getArea() == MicroClassMessage.Area.DOCTOR.getValue()) {
            synchronized (docMessageQueue) {
                try {
                    // Duplicates are dropped only while an equal model is still queued. After a
                    // drain, the same message can be added and delivered again.
                    if (!docMessageQueue.contains(model)) {
                        docMessageQueue.offer(model);
                        Logger.d("message manager add message: " + model.getNewUId());
                        if (enableDocAutoClear) {
                            // Drains the whole doc queue, not just the new message.
                            clearMessage(MicroClassMessage.Area.DOCTOR);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            synchronized (userMessageQueue) {
                try {
                    if (!userMessageQueue.contains(model)) {
                        userMessageQueue.offer(model);
                        Logger.d("message manager add message: " + model.getNewUId());
                        if (enableUserAutoClear) {
                            clearMessage(MicroClassMessage.Area.DISCUSS);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Polls one message, hands it to the listener, and recurses until the queue is empty, so the
     * recursion depth equals the queue length. With no listener set, the messages are still
     * removed and lost. The listener runs while the queue lock is held, and the recursive call
     * re-enters that lock, which Java monitors allow.
     */
    public void clearMessage(MicroClassMessage.Area area) {

        // Here the split is on DISCUSS, so any other area, DOCTOR included, drains the doc queue.
        if (area == MicroClassMessage.Area.DISCUSS) {
            synchronized (userMessageQueue) {
                MicroClassMessageModel microClassMessageModel = userMessageQueue.poll();
                if (microClassMessageModel != null) {
                    Logger.d("message manager clear user message: " + microClassMessageModel.getNewUId());
                    if (messageListener != null) {
                        messageListener.onMessageReceived(microClassMessageModel);
                    }
                    clearMessage(area);
                }
            }
        } else {
            synchronized (docMessageQueue) {
                MicroClassMessageModel microClassMessageModel = docMessageQueue.poll();
                if (microClassMessageModel != null) {
                    Logger.d("message manager clear doc message: " + microClassMessageModel.getNewUId());
                    if (messageListener != null) {
                        messageListener.onMessageReceived(microClassMessageModel);
                    }
                    clearMessage(area);
                }
            }
        }
    }

    public MessageListener getMessageListener() {
        return messageListener;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public boolean isEnableAutoClear(MicroClassMessage.Area area) {
        if (area == MicroClassMessage.Area.DISCUSS) {
            return enableUserAutoClear;
        }

        return enableDocAutoClear;
    }

    public void setEnableAutoClear(MicroClassMessage.Area area, boolean autoClear) {
        if (area == MicroClassMessage.Area.DISCUSS) {
            enableUserAutoClear = autoClear;
        } else {
            enableDocAutoClear = autoClear;
        }
        Logger.d("message manager enable auto clear");

        // Both enabling and disabling drain the queue once. Example: three doc messages wait with
        // auto clear off, and setEnableAutoClear(DOCTOR, true) delivers all three in order.
        clearMessage(area);

    }

    public interface MessageListener {
        void onMessageReceived(MicroClassMessageModel messageModel);
    }

}
