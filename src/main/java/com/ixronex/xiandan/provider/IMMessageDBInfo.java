/*
 * Describes the message table as constants: the table name and one DBColSpec per column, each
 * pairing this table's name with a column name and a storage type. The provider reads stored rows
 * by position and builds its output cursor with column names from PROJECTION, so both the
 * declaration order of the stored columns and the order of PROJECTION matter to it. Every member
 * is a static final constant.
 */
package com.ixronex.xiandan.provider;

public class IMMessageDBInfo {
    /**
     * Table name given to every column spec below and used by the provider as the table it
     * queries.
     */
    public static final String NAME = "message";
    public static final DBColSpec ID = new DBColSpec(NAME, "_id", DBColSpec.ColType.INTEGER);
    public static final DBColSpec OBJECT_ID = new DBColSpec(NAME, "object_id", DBColSpec.ColType.TEXT);
    public static final DBColSpec TO_PEER_ID = new DBColSpec(NAME, "to_peer_id", DBColSpec.ColType.TEXT);
    public static final DBColSpec FROM_PEER_ID = new DBColSpec(NAME, "from_peer_id", DBColSpec.ColType.TEXT);
    public static final DBColSpec PEER_NAME = new DBColSpec(NAME, "peer_name", DBColSpec.ColType.TEXT);
    public static final DBColSpec TYPE = new DBColSpec(NAME, "type", DBColSpec.ColType.INTEGER);
    /**
     * Holds the serialized message body; the provider reads it at index 6 and parses it by type,
     * and it is not itself listed in PROJECTION.
     */
    public static final DBColSpec CONTENT = new DBColSpec(NAME, "content", DBColSpec.ColType.TEXT);
    /**
     * The provider reads status at index 7 and timestamp at index 8 of an all-column query, after
     * content at 6.
     */
    public static final DBColSpec STATUS = new DBColSpec(NAME, "status", DBColSpec.ColType.INTEGER);
    public static final DBColSpec TIMESTAMP = new DBColSpec(NAME, "timestamp", DBColSpec.ColType.TEXT);
    public static final DBColSpec EXT1 = new DBColSpec(NAME, "ext1", DBColSpec.ColType.TEXT);
    public static final DBColSpec EXT2 = new DBColSpec(NAME, "ext2", DBColSpec.ColType.TEXT);

    /**
     * TEXT and the good, trade and remind columns below are output columns of the provider's
     * cursor, filled from the parsed content rather than read from the stored row.
     */
    public static final DBColSpec TEXT = new DBColSpec(NAME, "text", DBColSpec.ColType.TEXT);

    public static final DBColSpec GOOD_ID = new DBColSpec(NAME, "good_id", DBColSpec.ColType.TEXT);
    public static final DBColSpec GOOD_TYPE = new DBColSpec(NAME, "good_type", DBColSpec.ColType.INTEGER);
    public static final DBColSpec GOOD_NAME = new DBColSpec(NAME, "good_name", DBColSpec.ColType.TEXT);
    public static final DBColSpec GOOD_PRICE = new DBColSpec(NAME, "good_price", DBColSpec.ColType.TEXT);
    public static final DBColSpec GOOD_URL = new DBColSpec(NAME, "good_url", DBColSpec.ColType.TEXT);

    public static final DBColSpec TRADE_ID = new DBColSpec(NAME, "trade_id", DBColSpec.ColType.TEXT);
    public static final DBColSpec TRADE_ORDER_NO = new DBColSpec(NAME, "trade_order_no", DBColSpec.ColType.TEXT);
    public static final DBColSpec TRADE_PRICE = new DBColSpec(NAME, "trade_price", DBColSpec.ColType.TEXT);
    public static final DBColSpec TRADE_OPER = new DBColSpec(NAME, "trade_oper", DBColSpec.ColType.INTEGER);
    public static final DBColSpec TRADE_REPLY_OPER = new DBColSpec(NAME, "trade_reply_oper", DBColSpec.ColType.INTEGER);
    public static final DBColSpec TRADE_MOBILE = new DBColSpec(NAME, "trade_mobile", DBColSpec.ColType.TEXT);
    public static final DBColSpec TRADE_OTHER_MOBILE = new DBColSpec(NAME, "trade_other_mobile", DBColSpec.ColType.TEXT);

    public static final DBColSpec REMIND_NO = new DBColSpec(NAME, "remind_no", DBColSpec.ColType.TEXT);
    public static final DBColSpec REMIND_CAUSE = new DBColSpec(NAME, "remind_cause", DBColSpec.ColType.TEXT);
    public static final DBColSpec REMIND_NAME = new DBColSpec(NAME, "remind_name", DBColSpec.ColType.TEXT);
    public static final DBColSpec REMIND_PRICE = new DBColSpec(NAME, "remind_price", DBColSpec.ColType.TEXT);
    public static final DBColSpec REMIND_URL = new DBColSpec(NAME, "remind_url", DBColSpec.ColType.TEXT);

    /**
     * Column names, in order, of the cursor the provider builds for one peer; its addRow array
     * lists values in this same order, so adding or moving an entry here needs the same change
     * there. CONTENT, EXT1 and EXT2 are left out.
     */
    public static final String[] PROJECTION = new String[] {ID.name,OBJECT_ID.name,TO_PEER_ID.name,FROM_PEER_ID.name,PEER_NAME.name,TYPE.name,TEXT.name,GOOD_ID.name,GOOD_TYPE.name,GOOD_NAME.name,GOOD_PRICE.name,GOOD_URL.name,TRADE_ID.name,TRADE_ORDER_NO.name,TRADE_PRICE.name,TRADE_OPER.name,TRADE_REPLY_OPER.name,TRADE_MOBILE.name,TRADE_OTHER_MOBILE.name,REMIND_NO.name,REMIND_CAUSE.name,REMIND_NAME.name,REMIND_PRICE.name,REMIND_URL.name,STATUS.name,TIMESTAMP.name};
}
