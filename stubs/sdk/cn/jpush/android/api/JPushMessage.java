// Stand-in for JPush's cn.jpush.android.api.JPushMessage: the result of a tag or alias operation,
// handed to JPushMessageReceiver.
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

/**
 * Holds the result of one tag or alias operation; every field is set once in the constructor and
 * returned unchanged by its getter.
 */
public class JPushMessage implements Serializable {
    private final int sequence;
    private final int errorCode;
    private final Set<String> tags;
    private final String alias;
    private final String checkTag;
    private final boolean tagCheckStateResult;

    JPushMessage(int sequence, int errorCode, Set<String> tags, String alias, String checkTag,
                 boolean tagCheckStateResult) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.tags = tags;
        this.alias = alias;
        this.checkTag = checkTag;
        this.tagCheckStateResult = tagCheckStateResult;
    }

    public int getSequence() {
        return sequence;
    }

    /** 0 = success. */
    public int getErrorCode() {
        return errorCode;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getAlias() {
        return alias;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", tags=" + tags
                + ", alias=" + alias + ", checkTag=" + checkTag + "}";
    }
}
