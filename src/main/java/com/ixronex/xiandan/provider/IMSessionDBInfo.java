/*
 * Describes the im_session table as constants: its name and one DBColSpec per column, each pairing
 * the table name with a column name and a storage type, covering an integer id and type, the
 * other_id, other_name and other_avatar text columns, and two extra text columns.
 */
package com.ixronex.xiandan.provider;

public class IMSessionDBInfo {
    public static final String NAME = "im_session";
    public static final DBColSpec ID = new DBColSpec(NAME, "_id", DBColSpec.ColType.INTEGER);
    public static final DBColSpec TYPE = new DBColSpec(NAME, "type", DBColSpec.ColType.INTEGER);
    public static final DBColSpec OTHER_ID = new DBColSpec(NAME, "other_id", DBColSpec.ColType.TEXT);
    public static final DBColSpec OTHER_NAME = new DBColSpec(NAME, "other_name", DBColSpec.ColType.TEXT);
    public static final DBColSpec OTHER_AVATAR = new DBColSpec(NAME, "other_avatar", DBColSpec.ColType.TEXT);
    public static final DBColSpec EXT1 = new DBColSpec(NAME, "ext1", DBColSpec.ColType.TEXT);
    public static final DBColSpec EXT2 = new DBColSpec(NAME, "ext2", DBColSpec.ColType.TEXT);
}
