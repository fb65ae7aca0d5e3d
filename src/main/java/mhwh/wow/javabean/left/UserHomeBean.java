/*
 * Holds the reply for one user's page: code, message and a list of that user's posts, as private
 * fields with plain accessors and no logic. UserHomeBeanData is static and has no width or height,
 * unlike the entries of the other list beans.
 */
package mhwh.wow.javabean.left;

import java.util.ArrayList;

/**
 * Response wrapper for a user's home page list: code, message and a list of UserHomeBeanData posts.
 */
public class UserHomeBean {

    /**
     * 0 until set, with message and data null.
     */
    private int code;
    private String message;
    /**
     * Passed by reference through getData and setData, so edits to the returned list change the
     * bean.
     */
    private ArrayList<UserHomeBeanData> data;

    @Override
    public String toString() {
        // Calls each entry's toString through ArrayList, listing every post on one line.
        return "UserHomeBean{" +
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

    public ArrayList<UserHomeBeanData> getData() {
        return data;
    }

    public void setData(ArrayList<UserHomeBeanData> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One post of the user.
     */
    public static class UserHomeBeanData {

        private String id;
        private String sta;
        private String content;
        private String pic;
        /**
         * time is raw text. Nothing here parses, formats or orders it.
         */
        private String time;
        private String addmeng_user_nickname;
        private String addmeng_user_pic;

        @Override
        public String toString() {
            // A null field appears as 'null' in quotes.
            return "UserHomeBeanData{" +
                    "id='" + id + '\'' +
                    ", sta='" + sta + '\'' +
                    ", content='" + content + '\'' +
                    ", pic='" + pic + '\'' +
                    ", time='" + time + '\'' +
                    ", addmeng_user_nickname='" + addmeng_user_nickname + '\'' +
                    ", addmeng_user_pic='" + addmeng_user_pic + '\'' +
                    '}';
        }

        public String getId() {
            return id;
        }

        /**
         * Stored exactly as given, including null.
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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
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
    }
}
