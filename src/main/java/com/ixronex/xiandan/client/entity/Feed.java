/*
 * Turns one decoded JSON feed item, a map from json-simple parsing, into a Feed whose nested Verb,
 * Comment and either Account or Good are built from sub-maps. The verb is parsed first because its
 * id decides how "object_entity" is read: the two friend-related action types yield an Account in
 * user, and every other verb yields a Good. Good in turn builds its own Comment list and merges
 * the liker and diffuser ids into photoUser, while GOOD_STATUS maps the numeric status to a
 * constant. The nested classes are Serializable so a parsed feed can be serialized together with
 * the objects it holds.
 */
package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;
import com.ixronex.xiandan.provider.ActionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

/**
 * One feed entry. At most one of user and good is filled, and both stay null when the verb or the
 * object entity is absent.
 */
public class Feed implements Serializable{

    private static final long serialVersionUID = 1L;
    public String id;
    public long time;
    public Verb verb;
    public Account user;
    public Good good;
    public Comment comment;
    public String actorId;
    public String objectId;
    /**
     * Neither constructor sets formatTime, so it stays null until a caller assigns it.
     */
    public String formatTime;

    /**
     * Leaves every field at its default so a caller can fill the fields by hand.
     */
    public Feed(){

    }

    public Feed(Map<String,Object> feedMap){
        this.id = (String)feedMap.get("serialization_id");
        // String.valueOf turns a missing key into the text "null" rather than a null reference,
        // and a numeric id into its decimal text.
        this.objectId = String.valueOf(feedMap.get("object_id"));
        this.actorId = String.valueOf(feedMap.get("actor_id"));
        this.time = RESTUtility.getFromMapAsLong(feedMap, "time");
        Object verb_contents = feedMap.get("verb");
        // Verb content that is not a map is ignored, which leaves verb null.
        if(verb_contents != null && verb_contents instanceof Map<?,?>){
            this.verb = new Verb((Map<String,Object>)verb_contents);
        }

        // Without a verb the object entity cannot be classified, so it is skipped entirely.
        if(verb != null){
            Object object_entity_contents = feedMap.get("object_entity");
            if(object_entity_contents != null && object_entity_contents instanceof Map<?,?>){
                // A FRIEND_NEW or FRIEND_NEW_COMMENT verb id makes user an Account and leaves good
                // null; any other id makes good a Good and leaves user null.
                if(verb.id == ActionType.FRIEND_NEW.getType() || verb.id == ActionType.FRIEND_NEW_COMMENT.getType()){
                    this.user = new Account((Map<String,Object>)object_entity_contents);
                }else{
                    this.good = new Good((Map<String,Object>)object_entity_contents);
                }
            }
        }


        // The comment is parsed whatever the verb is, so a feed of any type may carry one.
        Object comment_contents = feedMap.get("comment");

        if(comment_contents != null && comment_contents instanceof Map<?,?>){
            this.comment = new Comment((Map<String,Object>)comment_contents);
        }
    }

    /**
     * One comment. Its raw content may embed a reply target between <r> and </r>, which the map
     * constructor splits out.
     */
    public static class Comment implements Serializable{

        private static final long serialVersionUID = 1L;
        public String operation; // userA回复userB
        public String userId;
        public String content;
        public String otherUser;
        public long time;

        /**
         * For content "A<r>B</r>hello", offset is 1 and offset_end is 5, so operation becomes "A",
         * otherUser becomes "B" (read from offset+3, past the three-character opening tag) and
         * content becomes "hello" (read from offset_end+4, past the four-character closing tag).
         */
        public Comment(Map<String,Object> commentMap){
            this.userId = String.valueOf(commentMap.get("user_id"));
            String content = (String)commentMap.get("content");
            // Both tags must be present and only the first occurrence of each is used. Content
            // without both tags is kept whole, and operation and otherUser stay null.
            if(content.contains("<r>") && content.contains("</r>")){
                int offset = content.indexOf("<r>"); 
                int offset_end =  content.indexOf("</r>"); 
                this.operation = content.substring(0, offset);
                this.otherUser = content.substring(offset + 3, offset_end); 
                this.content = content.substring(offset_end + 4); 
            }else{
                this.content = content;
            }
            this.time = RESTUtility.getFromMapAsLong(commentMap, "date_created");

        }

        /**
         * Builds a comment from parts that are already split, with no tag parsing.
         */
        public Comment(String userId, String operation, String otherUser, String content, long time){
            this.userId = userId;
            this.operation = operation;
            this.otherUser = otherUser;
            this.content = content;
            this.time = time;
        }
    }

    /**
     * A listed item with its pictures, price, counters and comments, plus the users who liked or
     * diffused it.
     */
    public static class Good implements Serializable{
        private static final long serialVersionUID = 1L;
        public int objectType;
        /**
         * After the map constructor, picUrls has at least one element: when "pics" is missing or
         * empty it holds a single empty string.
         */
        public String[] picUrls;
        public String brand;
        public String newDesc;
        public long createTime;
        public long nowPrice;
        public String city;
        public String id;
        public String uniqueNum;
        public GOOD_STATUS status;
        public String summury;
        public String userId;
        public String coords;
        public String shareTitle;
        public String shareDesc;
        public String shareUrl;
        public int likeCount;
        public int friendCount;
        public int diffuseCount;
        public int commentCount;
        public boolean diffused;
        public boolean liked;

        /**
         * The three user lists start empty and only the map constructor fills them. photoUser is
         * derived from the other two lists.
         */
        public ArrayList<String> diffuseUser = new ArrayList<String>();
        public ArrayList<String> likeUser = new ArrayList<String>();
        public ArrayList<String> photoUser = new ArrayList<String>();
        public List<Comment> comments = new ArrayList<Comment>();

        /**
         * Leaves the lists empty and picUrls null.
         */
        public Good(){

        }

        public Good(Map<String,Object> goodMap){
            this.uniqueNum = (String) goodMap.get("unique_number");
            int state = RESTUtility.getFromMapAsInt(goodMap, "status");
            // A status number with no matching constant becomes NONE.
            this.status = GOOD_STATUS.getGoodStatus(state);
            this.userId = String.valueOf(goodMap.get("user_id"));
            this.objectType = RESTUtility.getFromMapAsInt(goodMap, "object_type");
            Object pic_contents = goodMap.get("pics");
            if( pic_contents != null && pic_contents instanceof JSONArray){
                JSONArray pic_array = (JSONArray) pic_contents;
                // The array is sized to the JSON array. A non-string entry leaves its slot null,
                // while index still advances so each slot keeps the position of its source entry.
                this.picUrls = new String[pic_array.size()];
                int index = 0;
                for (Object pic : pic_array) {
                    if(pic instanceof String){
                        this.picUrls[index] = (String)pic;
                    } 
                    index++;
                }
            }
            // Lets callers read picUrls[0] without checking for null or length.
            if(picUrls == null || picUrls.length == 0){
                picUrls = new String[1];
                picUrls[0] = "";
            }

            Object tag_contents = goodMap.get("tags");
            // brand and newDesc stay null when there is no "tags" map.
            if( tag_contents != null && tag_contents instanceof Map<?,?>){
                Map<String,Object> tagMap = (Map<String,Object>)tag_contents;
                this.brand = (String)tagMap.get("pinpai");
                this.newDesc = (String)tagMap.get("chengse");
            }

            this.createTime = RESTUtility.getFromMapAsLong(goodMap, "date_created");
            // Only the whole part of the price is kept and the decimals are dropped without
            // rounding. "12.50" has its dot at offset 2 and gives 12, and "30" has no dot and
            // gives 30. A missing price leaves 0, and text that is not numeric makes Long.valueOf
            // throw NumberFormatException.
            String priceStr = (String)goodMap.get("now_price");
            if(priceStr != null){
                int offset = priceStr.indexOf("."); 
                if(offset >= 0){
                    this.nowPrice = Long.valueOf(priceStr.substring(0, offset));
                }else{
                    this.nowPrice = Long.valueOf(priceStr);
                }
            }
            this.city = (String)goodMap.get("city_name");
            this.coords = (String)goodMap.get("coords");
            this.summury = (String)goodMap.get("summury");
            this.coords = (String)goodMap.get("coords");
            this.id = String.valueOf(goodMap.get("id"));
            this.shareTitle = (String)goodMap.get("share_title");
            this.shareDesc = (String)goodMap.get("share_description");
            this.shareUrl = (String)goodMap.get("share_url");

            this.friendCount =  RESTUtility.getFromMapAsInt(goodMap, "fri_count");
            this.diffused =  RESTUtility.getFromMapAsBoolean(goodMap, "diffused");
            this.liked =  RESTUtility.getFromMapAsBoolean(goodMap, "liked");
            // -1 marks a response that has no "comment_count" key, which keeps it apart from a
            // real count of zero.
            if(goodMap.containsKey("comment_count")){
                this.commentCount =  RESTUtility.getFromMapAsInt(goodMap, "comment_count");
            }else{
                this.commentCount = -1;
            }
            
            this.likeCount =  RESTUtility.getFromMapAsInt(goodMap, "liked_users_count");
            this.diffuseCount =  RESTUtility.getFromMapAsInt(goodMap, "diffused_users_count");

            // Only map elements become Comment objects; other entries are skipped.
            Object comments_content = goodMap.get("comments");
            if(comments_content != null && comments_content instanceof JSONArray){
                JSONArray comment_array = (JSONArray) comments_content;
                for (Object commentObj : comment_array) {
                    if(commentObj instanceof Map<?,?>){
                        Map<String,Object> comment = (Map<String,Object>) commentObj;
                        comments.add(new Comment(comment));
                    }
                }
            }
            
            Object diffuse_users_content = goodMap.get("diffused_users");
            if( diffuse_users_content != null && diffuse_users_content instanceof JSONArray){
                JSONArray diffuseUserArrays = (JSONArray) diffuse_users_content;
                for (Object object : diffuseUserArrays) {
                    // Each id is stored as its String.valueOf text, so numeric ids become decimal
                    // strings and null entries become "null".
                    diffuseUser.add(String.valueOf(object));
                }
            }

            Object like_users_content = goodMap.get("liked_users");
            if( like_users_content != null && like_users_content instanceof JSONArray){
                JSONArray likeUserArrays = (JSONArray) like_users_content;
                for (Object object : likeUserArrays) {
                    likeUser.add(String.valueOf(object));
                }
            }

            // photoUser takes diffusers first and then likers, keeping each id once in first-seen
            // order. For example, diffusers [a, b] and likers [b, c] give [a, b, c]. Because
            // contains scans the list, the cost grows with the square of the list sizes.
            for (String userId : diffuseUser) {
                if(!photoUser.contains(userId)){
                    photoUser.add(userId);
                }
            }
            for (String userId : likeUser) {
                if(!photoUser.contains(userId)){
                    photoUser.add(userId);
                }
            }
        }

        /**
         * Status codes paired with message text. NONE carries no message, so getMessage returns
         * null for it.
         */
        public enum GOOD_STATUS{
            NONE(0,null),
            TRADED(1,"\u6b64\u5546\u54c1\u5df2\u88ab\u4ea4\u6613"),
            DEL_SYS(2,"\u6b64\u5546\u54c1\u5df2\u4e0b\u67b6"),
            DEL_USER(3,"\u6b64\u5546\u54c1\u5df2\u88ab\u5220\u9664");

            GOOD_STATUS(int state,String message){
                this.state = state;
                this.message = message;
            }
            private int state;
            private String message;

            /**
             * Scans the constants in order and returns the one whose state matches. Any other
             * number, for example 7, returns NONE.
             */
            public static GOOD_STATUS getGoodStatus(int state){
                for (GOOD_STATUS status : GOOD_STATUS.values()) {
                    if(status.getState() == state){
                        return status;
                    }
                }
                return NONE;
            }

            public int getState() {
                return state;
            }

            public String getMessage() {
                return message;
            }

            /**
             * Only the two removal states return true; TRADED and NONE do not.
             */
            public boolean isDeleted(){
                return this == DEL_SYS || this == DEL_USER;
            }
        }
    }

    /**
     * The action of a feed. Feed compares its id against ActionType values to decide which entity
     * type to build.
     */
    public static class Verb implements Serializable{
        private static final long serialVersionUID = 1L;
        public int id;
        public String label;

        public Verb(Map<String,Object> verbMap){
            this.id = RESTUtility.getFromMapAsInt(verbMap, "id");
            this.label = (String)verbMap.get("label");
        }
    }

}
