/*
 * Holds a social-login reply in the same shape as UserLoginBean, as plain fields with accessors
 * and no logic.
 */
package mhwh.wow.javabean.left;

import java.util.ArrayList;

/**
 * QQ / WeChat / Weibo login reply: code, message and the logged-in user in data.
 */
public class UserLoginFeedbackBean {

    private int code;
    private String message;
    /**
     * A list that is null until set, so callers need a null and size check before reading the user
     * at index 0.
     */
    private ArrayList<NewUserLoginFeedback> data;

    @Override
    public String toString() {
        return "UserLoginFeedbackBean{" +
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

    public ArrayList<NewUserLoginFeedback> getData() {
        return data;
    }

    public void setData(ArrayList<NewUserLoginFeedback> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The logged-in user; note the keys user_Id and user_Pic.
     */
    public static class NewUserLoginFeedback {

        /**
         * The getters getUser_Id and getUser_Pic follow these capitals. Code that handles both
         * login replies must call different getters than UserLoginBean's getUser_id and
         * getUser_pic.
         */
        private String user_Id;
        private String user_nickname;
        private String user_Pic;
        private String user_zhanghao;

        @Override
        public String toString() {
            // The printed keys keep the capitals, which helps tell this bean's output from
            // UserLoginBean's.
            return "NewUserLoginFeedback{" +
                    "user_Id='" + user_Id + '\'' +
                    ", user_nickname='" + user_nickname + '\'' +
                    ", user_Pic='" + user_Pic + '\'' +
                    ", user_zhanghao='" + user_zhanghao + '\'' +
                    '}';
        }

        public String getUser_Id() {
            return user_Id;
        }

        /**
         * Stored unchanged, null included.
         */
        public void setUser_Id(String user_Id) {
            this.user_Id = user_Id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getUser_Pic() {
            return user_Pic;
        }

        public void setUser_Pic(String user_Pic) {
            this.user_Pic = user_Pic;
        }

        public String getUser_zhanghao() {
            return user_zhanghao;
        }

        public void setUser_zhanghao(String user_zhanghao) {
            this.user_zhanghao = user_zhanghao;
        }
    }
}
