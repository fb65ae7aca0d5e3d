/*
 * Holds a comments-list reply in the same shape as the other list beans: an int code, a String
 * message and an ArrayList of entries, each with getters and setters and no logic. NewComment is
 * static, so a mapper can build entries on its own without a CommentBean.
 */
package mhwh.wow.javabean.left;

import java.util.ArrayList;

/**
 * Response wrapper for the comments list: code, message and a list of NewComment entries.
 */
public class CommentBean {

    /**
     * Remains 0 until set, so a reply that never assigned code reads as 0.
     */
    private int code;
    private String message;
    /**
     * Null until set. An empty list and a missing list are different states that callers must tell
     * apart before iterating.
     */
    private ArrayList<NewComment> data;

    @Override
    public String toString() {
        // Nests each NewComment's toString, so the whole list appears in one string.
        return "CommentBean{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<NewComment> getData() {
        return data;
    }

    public void setData(ArrayList<NewComment> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One comment on a post. width and height are ints, like the other list beans.
     */
    public static class NewComment {

        /**
         * The ids are kept as text, so sorting them orders them as strings, not as numbers.
         */
        private String id;
        private String sta;
        private String user_id;
        private String content;
        private String pic;
        private String addmeng_user_nickname;
        private String addmeng_user_pic;
        /**
         * Besides the addmeng_user pair, each comment carries a second nickname and picture pair,
         * word_user_nickname and word_user_pic, held as plain strings.
         */
        private String word_user_nickname;
        private String word_user_pic;
        /**
         * Both sizes default to 0 when never set, so layout code sizing a picture from them must
         * allow for 0.
         */
        private int width;
        private int height;

        @Override
        public String toString() {
            // Null strings print as 'null' in quotes, the same as the literal text.
            return "NewComment{" +
                    "id='" + id + '\'' +
                    ", sta='" + sta + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", content='" + content + '\'' +
                    ", pic='" + pic + '\'' +
                    ", addmeng_user_nickname='" + addmeng_user_nickname + '\'' +
                    ", addmeng_user_pic='" + addmeng_user_pic + '\'' +
                    ", word_user_nickname='" + word_user_nickname + '\'' +
                    ", word_user_pic='" + word_user_pic + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }

        public String getId() {
            return id;
        }

        /**
         * The setters store values unchanged, with no trimming or validation.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getSta() {
            return sta;
        }

        public void setSta(String sta) {
            this.sta = sta;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAddmeng_user_nickname() {
            return addmeng_user_nickname;
        }

        public void setAddmeng_user_nickname(String addmeng_user_nickname) {
            this.addmeng_user_nickname = addmeng_user_nickname;
        }

        public String getAddmeng_user_pic() {
            return addmeng_user_pic;
        }

        public void setAddmeng_user_pic(String addmeng_user_pic) {
            this.addmeng_user_pic = addmeng_user_pic;
        }

        public String getWord_user_nickname() {
            return word_user_nickname;
        }

        public void setWord_user_nickname(String word_user_nickname) {
            this.word_user_nickname = word_user_nickname;
        }

        public String getWord_user_pic() {
            return word_user_pic;
        }

        public void setWord_user_pic(String word_user_pic) {
            this.word_user_pic = word_user_pic;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
