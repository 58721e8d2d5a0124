// Stand-in for LeanCloud's FeedbackThread: the messages the user sent, in order.
package com.avos.avoscloud.feedback;

import java.util.ArrayList;
import java.util.List;

public class FeedbackThread {
    private final List<Comment> comments = new ArrayList<>();

    public synchronized void add(Comment comment) {
        comments.add(comment);
    }

    public synchronized List<Comment> getCommentsList() {
        return new ArrayList<>(comments);
    }
}
