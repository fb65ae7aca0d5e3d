/*
 * Models a result with an int code, a message and a list of NewSystem entries, each carrying six
 * String fields: is_show, time and four remind_ values. Every accessor stores or returns its value
 * as is, so the list is shared with callers and nulls go through unchecked. The outer toString
 * prints the list through ArrayList's toString, which calls NewSystem.toString for each entry.
 */
package mhwh.wow.javabean.left;

import java.util.ArrayList;

public class SystemBean {

    /**
     * Starts at 0 rather than null, so an unset code reads as 0.
     */
    private int code;
    private String message;
    /**
     * Stored and returned by reference; setData does not copy the caller's list.
     */
    private ArrayList<NewSystem> data;

    @Override
    public String toString() {
        return "SystemBean{" +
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

    public ArrayList<NewSystem> getData() {
        return data;
    }

    public void setData(ArrayList<NewSystem> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Static nested holder; is_show and time are Strings like the rest and are never parsed here.
     */
    public static class NewSystem {

        private String is_show;
        private String remind_content;
        private String remind_id;
        private String remind_name;
        private String remind_pic;
        private String time;

        @Override
        public String toString() {
            // Quotes every field in declaration order, so a missing value prints as 'null'.
            return "NewSystem{" +
                    "is_show='" + is_show + '\'' +
                    ", remind_content='" + remind_content + '\'' +
                    ", remind_id='" + remind_id + '\'' +
                    ", remind_name='" + remind_name + '\'' +
                    ", remind_pic='" + remind_pic + '\'' +
                    ", time='" + time + '\'' +
                    '}';
        }

        public String getIs_show() {
            return is_show;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public String getRemind_content() {
            return remind_content;
        }

        public void setRemind_content(String remind_content) {
            this.remind_content = remind_content;
        }

        public String getRemind_id() {
            return remind_id;
        }

        public void setRemind_id(String remind_id) {
            this.remind_id = remind_id;
        }

        public String getRemind_name() {
            return remind_name;
        }

        public void setRemind_name(String remind_name) {
            this.remind_name = remind_name;
        }

        public String getRemind_pic() {
            return remind_pic;
        }

        public void setRemind_pic(String remind_pic) {
            this.remind_pic = remind_pic;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
