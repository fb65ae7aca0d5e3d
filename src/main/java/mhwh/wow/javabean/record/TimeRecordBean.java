/*
 * Models a result with an int code, a message and a list of NewRecordData entries. Each entry
 * mixes nine String fields with two int fields, height and width, which default to 0 rather than
 * null when unset. Accessors store and return values unchanged, so the list is shared by reference
 * and nothing validates sizes, ids or nulls. The outer toString expands the list through
 * ArrayList's toString and NewRecordData.toString.
 */
package mhwh.wow.javabean.record;

import java.util.ArrayList;

public class TimeRecordBean {

    /**
     * Reads as 0 until setCode is called.
     */
    private int code;
    private String message;
    /**
     * Held by reference, so a list passed to setData stays shared with the caller.
     */
    private ArrayList<NewRecordData> data;

    @Override
    public String toString() {
        return "TimeRecordBean{" +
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


    public ArrayList<NewRecordData> getData() {
        return data;
    }

    public void setData(ArrayList<NewRecordData> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Static nested, so entries exist without an outer TimeRecordBean; height and width are the
     * only primitive fields, so only they can never be null.
     */
    public static class NewRecordData {

        /**
         * No range is enforced, so negative or zero values are stored as given, and an entry whose
         * height was never set holds 0.
         */
        private int height;
        private String photos_describe;
        private String photos_id;
        private String photos_look;
        private String photos_photo;
        private String photos_time;
        private String photos_zan;
        /**
         * Same rules as height: an int with no checks, defaulting to 0.
         */
        private int width;
        private String sta;
        private String user_id;
        private String pid;

        @Override
        public String toString() {
            // Prints height and width bare and the String fields in single quotes, so an unset
            // height shows as 0 and an unset String as 'null'.
            return "NewRecordData{" +
                    "height=" + height +
                    ", photos_describe='" + photos_describe + '\'' +
                    ", photos_id='" + photos_id + '\'' +
                    ", photos_look='" + photos_look + '\'' +
                    ", photos_photo='" + photos_photo + '\'' +
                    ", photos_time='" + photos_time + '\'' +
                    ", photos_zan='" + photos_zan + '\'' +
                    ", width=" + width +
                    ", sta='" + sta + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", pid='" + pid + '\'' +
                    '}';
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getPhotos_describe() {
            return photos_describe;
        }

        public void setPhotos_describe(String photos_describe) {
            this.photos_describe = photos_describe;
        }

        public String getPhotos_id() {
            return photos_id;
        }

        public void setPhotos_id(String photos_id) {
            this.photos_id = photos_id;
        }

        public String getPhotos_look() {
            return photos_look;
        }

        public void setPhotos_look(String photos_look) {
            this.photos_look = photos_look;
        }

        public String getPhotos_photo() {
            return photos_photo;
        }

        public void setPhotos_photo(String photos_photo) {
            this.photos_photo = photos_photo;
        }

        public String getPhotos_time() {
            return photos_time;
        }

        public void setPhotos_time(String photos_time) {
            this.photos_time = photos_time;
        }

        public String getPhotos_zan() {
            return photos_zan;
        }

        public void setPhotos_zan(String photos_zan) {
            this.photos_zan = photos_zan;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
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

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }
}
