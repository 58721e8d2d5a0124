// Stand-in for LeanCloud's feedback Comment: one message of the feedback thread.
package com.avos.avoscloud.feedback;

public class Comment {
    private final String content;

    public Comment(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
