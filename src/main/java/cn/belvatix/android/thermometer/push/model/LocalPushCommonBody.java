/*
 * Adds a content type to the shared push body, so a parsed body can record which kind of push it
 * came from.
 */
package cn.belvatix.android.thermometer.push.model;

import cn.belvatix.be.model.PushContents;
import cn.belvatix.be.model.push.PushCommonBody;

public class LocalPushCommonBody extends PushCommonBody {

    private PushContents.Type contentType;

    public PushContents.Type getContentType() {
        return contentType;
    }

    public void setContentType(PushContents.Type contentType) {
        this.contentType = contentType;
    }
}
