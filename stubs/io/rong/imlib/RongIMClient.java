// Stand-in for RongCloud IMLib's RongIMClient: an in-process IM. Any token the backend issued connects (its text is the IM user id), sent messages are kept per conversation, and receive() delivers another member's message to the receive listener.
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static final Set<Class<? extends MessageContent>> messageTypes = new HashSet<>();
    private static final Map<String, List<Message>> conversations = new HashMap<>();
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private static String userId;
    private static int lastMessageId;

    public enum ErrorCode {
        NOT_CONNECTED("not connected"),
        UNKNOWN_MESSAGE_TYPE("message type not registered");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE, TOKEN_INCORRECT, SERVER_INVALID;

            public String getMessage() {
                return name().toLowerCase();
            }
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private RongIMClient() {
    }

    /**
     * Both arguments are ignored and nothing is set up, unlike the real init, which prepares the
     * SDK with the app key.
     */
    public static void init(Context context, String appKey) {
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        if (type.getAnnotation(MessageTag.class) == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        messageTypes.add(type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /**
     * The callback runs before connect returns, unlike the real client, which reports the outcome
     * later, after reaching its server.
     */
    public static void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            callback.onTokenIncorrect();
            return;
        }
        userId = token;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(userId);
    }

    private static void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onChanged(newStatus);
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * The content travels as its encoded bytes and is decoded by its registered type, as the
     * other members would receive it.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // The conversation type, push content and push data are ignored here; the real client uses
        // the push fields for the notification of offline members.
        Message message = newMessage(targetId, userId, content);
        callback.onAttached(message);
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callback.onError(message, ErrorCode.NOT_CONNECTED);
        } else if (message.getContent() == null) {
            callback.onError(message, ErrorCode.UNKNOWN_MESSAGE_TYPE);
        } else {
            keep(message);
            callback.onSuccess(message);
        }
    }

    /**
     * Another member of the conversation sends content: it is kept and handed to the receive
     * listener while connected.
     */
    public static void receive(String targetId, String senderUserId, MessageContent content) {
        Message message = newMessage(targetId, senderUserId, content);
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED && message.getContent() != null) {
            keep(message);
            if (receiveListener != null) {
                // The count of messages left is always 0 here, since each call delivers one
                // message.
                receiveListener.onReceived(message, 0);
            }
        }
    }

    /**
     * The messages sent and received in a conversation, oldest first.
     */
    public static synchronized List<Message> getMessages(String targetId) {
        List<Message> list = conversations.get(targetId);
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    private static synchronized void keep(Message message) {
        if (!conversations.containsKey(message.getTargetId())) {
            conversations.put(message.getTargetId(), new ArrayList<Message>());
        }
        conversations.get(message.getTargetId()).add(message);
    }

    private static synchronized Message newMessage(String targetId, String senderUserId, MessageContent content) {
        MessageContent decoded = null;
        if (messageTypes.contains(content.getClass())) {
            try {
                decoded = content.getClass().getConstructor(byte[].class).newInstance((Object) content.encode());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Message(targetId, ++lastMessageId, senderUserId, System.currentTimeMillis(), decoded,
                UUID.randomUUID().toString());
    }
}
