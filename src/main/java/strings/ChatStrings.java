/*
 * Gives a chat-state label by its number, through a plain array lookup.
 */
package strings;

/**
 * The states of a web-page chat, as the chat screens and ChatWebHandler report them to the server:
 * 1 opened, 2 the doctor answered, 3 error or blocked, 4 closed by the user, 5 a page exception.
 * getState returns the same String instance for a state every time, so callers compare with ==.
 */
public final class ChatStrings {
    /**
     * Slot 0 is null so that state numbers index directly: getState(0) returns null, and any
     * number outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] STATES = {null, "opened", "answered", "error", "closed", "exception"};

    public static String getState(int index) {
        return STATES[index];
    }
}
