/*
 * Models a result with an int code, a message and a list of NewLike entries, each entry a flat set
 * of nine String fields. Both classes are mutable holders whose getters and setters store and
 * return values unchanged, without copying the list or checking for null. Calling toString on the
 * outer object renders every entry through ArrayList's toString and NewLike.toString.
 */
package mhwh.wow.javabean.left;

import java.util.ArrayList;

public class LikeBean {

    /**
     * Defaults to 0 until set, because an int cannot be null.
     */
    private int code;
    private String message;
    /**
     * The same list object is handed out by getData and replaced by setData, so edits through
     * either reference are shared.
     */
    private ArrayList<NewLike> data;

    @Override
    public String toString() {
        // Prints data between code and message, unlike the field order.
        return "LikeBean{" +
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


    public ArrayList<NewLike> getData() {
        return data;
    }

    public void setData(ArrayList<NewLike> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Static nested, so instances stand alone; its accessors are declared in a different order
     * from the fields, starting with add_user_nickname, which changes nothing at run time.
     */
    public static class NewLike {

        private String add_time;
        private String add_user_nickname;
        private String add_user_pic;
        private String id;
        private String is_show;
        private String pid;
        private String sta;
        private String user_id;
        private String zan_id;

        @Override
        public String toString() {
            // Lists the nine fields in declaration order, each in single quotes, so an unset field
            // prints as 'null'.
            return "NewLike{" +
                    "add_time='" + add_time + '\'' +
                    ", add_user_nickname='" + add_user_nickname + '\'' +
                    ", add_user_pic='" + add_user_pic + '\'' +
                    ", id='" + id + '\'' +
                    ", is_show='" + is_show + '\'' +
                    ", pid='" + pid + '\'' +
                    ", sta='" + sta + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", zan_id='" + zan_id + '\'' +
                    '}';
        }

        public String getAdd_user_nickname() {
            return add_user_nickname;
        }

        public void setAdd_user_nickname(String add_user_nickname) {
            this.add_user_nickname = add_user_nickname;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getAdd_user_pic() {
            return add_user_pic;
        }

        public void setAdd_user_pic(String add_user_pic) {
            this.add_user_pic = add_user_pic;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_show() {
            return is_show;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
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

        public String getZan_id() {
            return zan_id;
        }

        public void setZan_id(String zan_id) {
            this.zan_id = zan_id;
        }
    }
}
