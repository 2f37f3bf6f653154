package com.ixronex.xiandan.provider;

/**
 * The verb of a feed: what the actor did. Feed.Verb.id holds the type id.
 */
public enum ActionType {
    GOOD(1),
    WANT(2),
    GOOD_LIKE(3),
    GOOD_DEFFUSE(4),
    GOOD_COMMENT(5),
    WANT_LIKE(6),
    WANT_DEFFUSE(7),
    WANT_COMMENT(8),
    FRIEND_NEW(9),
    FRIEND_NEW_COMMENT(10);

    private final int mType;

    private ActionType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Null for an id no action has.
     */
    public static ActionType getActionType(int type) {
        for (ActionType action : values()) {
            if (action.mType == type) {
                return action;
            }
        }
        return null;
    }

    /**
     * Published, liked, diffused or commented a good.
     */
    public boolean isGood() {
        return this == GOOD || this == GOOD_LIKE || this == GOOD_DEFFUSE || this == GOOD_COMMENT;
    }

    /**
     * Published, liked, diffused or commented a want.
     */
    public boolean isWant() {
        return this == WANT || this == WANT_LIKE || this == WANT_DEFFUSE || this == WANT_COMMENT;
    }
}
