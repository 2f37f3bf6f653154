/*
 * Defines the column names, MIME types and content URIs shared by the code serving and querying
 * the com.ixronex.xiandan.XD authority. Feed extends BaseColumns, so it also carries the _ID
 * column that DEFAULT_SORT_ORDER sorts on. Its columns fall into three groups: the good's own
 * fields, the activity-stream fields of a feed entry, and up to three inlined comments.
 */
package com.ixronex.xiandan;

import android.net.Uri;
import android.provider.BaseColumns;

public class XD {

    /**
     * Implementing BaseColumns brings in _ID and _COUNT, so rows are keyed by the standard _id
     * column alongside the names below.
     */
    public static class Feed implements BaseColumns {

        public final static String GOOD_ID = "good_id";
        public final static String GOOD_USER_ID = "good_user_id";
        public final static String GOOD_NAME = "good_name";
        public final static String GOOD_PICS = "good_pics";
        public final static String GOOD_COORDS = "good_coords";
        public final static String GOOD_NOW_PRICE = "good_now_price";
        public final static String GOOD_ORIGIN_PRICE = "good_origin_price";
        public final static String GOOD_STATUS = "good_status";
        public final static String GOOD_QUANTITY = "good_quantity";
        public final static String GOOD_SUMMURY = "good_summury";
        public final static String GOOD_CATE_ID = "good_cate_id";
        public final static String GOOD_DATA_CREATED = "good_created";

        /**
         * 动态ID
         */
        public final static String OBJECT_ID = "object_id";
        /**
         * 动作标签
         */
        public final static String VERB_LABEL = "verb_label";
        /**
         * 动作ID
         */
        public final static String VERB_ID = "verb_id";
        /**
         * 动作主体ID
         */
        public final static String ACTOR_ID = "actor_id";
        /**
         * 动作宾语ID
         */
        public final static String TARGET_ID = "target_id";
        /**
         * 动作发生时间
         */
        public final static String TIME = "time";
        
        /**
         * 消息是否离线化
         */
        public final static String DEHYDRATED = "dehydrated";
        
        
        /** 评论 **/
        public static final String COMMENT1_USER_ID = "comment1_user_id";
	    /**
	     * Comments are flattened into three numbered slots, each with a user id, a user picture
	     * and content, so a row holds at most three comments. Slot N in each group belongs to the
	     * same comment.
	     */
	    public static final String COMMENT2_USER_ID = "comment2_user_id";
	    public static final String COMMENT3_USER_ID = "comment3_user_id";
	    
	    public static final String COMMENT1_USER_PIC = "comment1_user_pic";
	    public static final String COMMENT2_USER_PIC = "comment2_user_pic";
	    public static final String COMMENT3_USER_PIC = "comment3_user_pic";
	    
	    public static final String COMMENT1_CONTENT = "comment1_content";
	    public static final String COMMENT2_CONTENT = "comment2_content";
	    public static final String COMMENT3_CONTENT = "comment3_content";

        /**
         * Follows Android's MIME convention: the dir type describes a cursor over many rows, and
         * the item type below describes a cursor over a single row.
         */
        public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.xd.entry";
        public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.xd.entry";
        /**
         * All three URIs share the authority com.ixronex.xiandan.XD. Only the path differs.
         */
        public static Uri CONTENT_URI = Uri
                .parse("content://com.ixronex.xiandan.XD/metadata");
        
        /**
         * Expands to "_id ASC", which orders rows by ascending _id.
         */
        public final static String DEFAULT_SORT_ORDER = _ID + " ASC";
        
        /**
         * Separate paths let callers ask for a refresh or for more items by URI alone.
         */
        public static Uri QUERY_UPDATE_URI = Uri
                .parse("content://com.ixronex.xiandan.XD/query_status");

        public static Uri QUERY_MORE_URI = Uri
                .parse("content://com.ixronex.xiandan.XD/more_status");
    }

}
