/*
 * Holds a home-tab list reply as plain private fields with getters and setters and no logic, so a
 * reflection-based mapper such as Gson can fill it by field name. UserData is a static nested
 * class, so it can be created without an outer HomeSiftBean.
 */
package mhwh.wow.javabean.home;

import java.util.ArrayList;

/**
 * Response wrapper for the home tab lists: code, message and a list of UserData posts.
 */
public class HomeSiftBean {

    /**
     * Defaults to 0, with message and data null, until a setter or a mapper assigns them.
     */
    private int code;
    private String message;
    /**
     * getData and setData pass this list by reference, so changes made through either one show in
     * the bean.
     */
    private ArrayList<UserData> data;

    @Override
    public String toString() {
        // Prints data through ArrayList's toString, which calls each UserData's toString, so one
        // log line shows every post.
        return "HomeSiftBean{" +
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

    public ArrayList<UserData> getData() {
        return data;
    }

    public void setData(ArrayList<UserData> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One post. width and height are ints (pixels of the picture); the rest are strings.
     */
    public static class UserData {

        /**
         * All ids are strings, so comparing two of them needs equals rather than ==.
         */
        private String id;
        private String sta;
        private String content;
        private String pic;
        private String url;
        private String otherinfourl;
        private String user_id;
        private String addmeng_user_nickname;
        private String addmeng_user_pic;
        /**
         * Stays 0 when never set, so any aspect ratio computed from width and height has to handle
         * 0.
         */
        private int width;
        private int height;

        @Override
        public String toString() {
            // A null string field prints as 'null' in quotes, so an absent value looks the same as
            // the text null here.
            return "UserData{" +
                    "id='" + id + '\'' +
                    ", sta='" + sta + '\'' +
                    ", content='" + content + '\'' +
                    ", pic='" + pic + '\'' +
                    ", url='" + url + '\'' +
                    ", otherinfourl='" + otherinfourl + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", addmeng_user_nickname='" + addmeng_user_nickname + '\'' +
                    ", addmeng_user_pic='" + addmeng_user_pic + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }

        public String getId() {
            return id;
        }

        /**
         * The setters assign without checks, so null or empty values are kept exactly as given.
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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getOtherinfourl() {
            return otherinfourl;
        }

        public void setOtherinfourl(String otherinfourl) {
            this.otherinfourl = otherinfourl;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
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
