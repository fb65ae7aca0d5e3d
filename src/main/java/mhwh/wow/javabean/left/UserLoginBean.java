/*
 * Holds a password-login reply as plain fields with accessors and no logic. The user arrives
 * inside a list, not as a single object.
 */
package mhwh.wow.javabean.left;

import java.util.ArrayList;

/**
 * Password login reply: code, message and the logged-in user in data.
 */
public class UserLoginBean {

    private int code;
    private String message;
    /**
     * This is a list although it carries one user, so reading that user requires checking that
     * data is non-null and non-empty before calling get(0).
     */
    private ArrayList<NewUserLogindata> data;

    @Override
    public String toString() {
        return "UserLoginBean{" +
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

    public ArrayList<NewUserLogindata> getData() {
        return data;
    }

    public void setData(ArrayList<NewUserLogindata> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The logged-in user.
     */
    public static class NewUserLogindata {

        /**
         * These are the same four keys as in UserLoginFeedbackBean's entries, except that user_id
         * and user_pic are all lowercase here. The two beans are separate types with no shared
         * base.
         */
        private String user_id;
        private String user_nickname;
        private String user_pic;
        private String user_zhanghao;

        @Override
        public String toString() {
            // Null values print as 'null' in quotes.
            return "NewUserLogindata{" +
                    "user_id='" + user_id + '\'' +
                    ", user_nickname='" + user_nickname + '\'' +
                    ", user_pic='" + user_pic + '\'' +
                    ", user_zhanghao='" + user_zhanghao + '\'' +
                    '}';
        }

        public String getUser_id() {
            return user_id;
        }

        /**
         * Setters store values unchanged.
         */
        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getUser_pic() {
            return user_pic;
        }

        public void setUser_pic(String user_pic) {
            this.user_pic = user_pic;
        }

        public String getUser_zhanghao() {
            return user_zhanghao;
        }

        public void setUser_zhanghao(String user_zhanghao) {
            this.user_zhanghao = user_zhanghao;
        }
    }
}
