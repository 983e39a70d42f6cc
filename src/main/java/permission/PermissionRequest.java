/*
 * Plain data holders with no behaviour: a tag, three raw lists created with the object for
 * granted, denied and pending entries, and small mutable flag, key-value, status and result
 * holders.
 */
package permission;

import java.util.ArrayList;

public final class PermissionRequest {

    public static final class ActiveFlag {
        public boolean flag;
    }

    public static final class FlagState {
        public boolean flag;
    }

    public static final class StringPair {
        public String key;
        public String value;
    }

    public static final class StatusCode {
        public int status;
    }

    public String tag;
    public final ArrayList granted = new ArrayList();
    public final ArrayList denied = new ArrayList();
    public final ArrayList pending = new ArrayList();
    public ActiveFlag state;
    public StatusCode statusCode;

    public static final class ResultInfo {
        public String name;
        public int code;
        public int count;
    }
}
