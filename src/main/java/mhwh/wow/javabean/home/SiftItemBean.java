/*
 * Models a three-level result: an outer object with an int code, a message and a list of
 * NewSiftData entries, where each entry holds string fields plus its own list of NewBackInfo
 * entries. Every level is a plain mutable holder with getters and setters and no checks, so null
 * lists and fields pass through as they are. The toString methods nest. The outer one prints data
 * through ArrayList's toString, which calls NewSiftData.toString for each entry. That in turn
 * prints back_info the same way, so one call renders the whole tree.
 */
package mhwh.wow.javabean.home;

import java.util.ArrayList;

public class SiftItemBean {

    /**
     * Stays 0 until setCode runs, since an int field cannot be null; nothing here checks its
     * value.
     */
    private int code;
    private String message;
    /**
     * Held by reference: getData returns this same list and setData stores the caller's list
     * without copying, so changes on either side show through.
     */
    private ArrayList<NewSiftData> data;

    @Override
    public String toString() {
        // Prints data before message even though message is declared first, and a null list prints
        // as the text null.
        return "SiftItemBean{" +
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

    public ArrayList<NewSiftData> getData() {
        return data;
    }

    public void setData(ArrayList<NewSiftData> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Static nested, so an entry needs no outer SiftItemBean instance; all nine scalar fields are
     * Strings, and back_info holds its nested list.
     */
    public static class NewSiftData {

        private String addmeng_user_nickname;
        private String addmeng_user_pic;
        private String content;
        private String id;
        private String liulan;
        private String pic;
        private String time;
        private String zan;
        private String wordsnum;
        /**
         * Shared by reference through getBack_info and setBack_info, with no copy and no null
         * check.
         */
        private ArrayList<NewBackInfo> back_info;

        @Override
        public String toString() {
            // Wraps each String field in single quotes, so a null field prints as 'null';
            // back_info stays unquoted and expands through each NewBackInfo's toString, or prints
            // null when unset.
            return "NewSiftData{" +
                    "addmeng_user_nickname='" + addmeng_user_nickname + '\'' +
                    ", addmeng_user_pic='" + addmeng_user_pic + '\'' +
                    ", content='" + content + '\'' +
                    ", id='" + id + '\'' +
                    ", liulan='" + liulan + '\'' +
                    ", pic='" + pic + '\'' +
                    ", time='" + time + '\'' +
                    ", zan='" + zan + '\'' +
                    ", wordsnum='" + wordsnum + '\'' +
                    ", back_info=" + back_info +
                    '}';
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLiulan() {
            return liulan;
        }

        public void setLiulan(String liulan) {
            this.liulan = liulan;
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

        public String getZan() {
            return zan;
        }

        public void setZan(String zan) {
            this.zan = zan;
        }

        public String getWordsnum() {
            return wordsnum;
        }

        public void setWordsnum(String wordsnum) {
            this.wordsnum = wordsnum;
        }

        public ArrayList<NewBackInfo> getBack_info() {
            return back_info;
        }

        public void setBack_info(ArrayList<NewBackInfo> back_info) {
            this.back_info = back_info;
        }



        /**
         * Nested two levels deep but static, so it holds no reference to the NewSiftData whose
         * back_info lists it; its seven fields are all Strings and start as null.
         */
        public static class NewBackInfo {

            private String add_time;
            private String meng_id;
            private String word_content;
            private String word_id;
            private String word_user_pic;
            private String word_user_nickname;
            private String word_user_id;

            @Override
            public String toString() {
                // Prints all seven fields in declaration order, each quoted, with no nested lists
                // to expand.
                return "NewBackInfo{" +
                        "add_time='" + add_time + '\'' +
                        ", meng_id='" + meng_id + '\'' +
                        ", word_content='" + word_content + '\'' +
                        ", word_id='" + word_id + '\'' +
                        ", word_user_pic='" + word_user_pic + '\'' +
                        ", word_user_nickname='" + word_user_nickname + '\'' +
                        ", word_user_id='" + word_user_id + '\'' +
                        '}';
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public String getMeng_id() {
                return meng_id;
            }

            public void setMeng_id(String meng_id) {
                this.meng_id = meng_id;
            }

            public String getWord_content() {
                return word_content;
            }

            public void setWord_content(String word_content) {
                this.word_content = word_content;
            }

            public String getWord_id() {
                return word_id;
            }

            public void setWord_id(String word_id) {
                this.word_id = word_id;
            }

            public String getWord_user_pic() {
                return word_user_pic;
            }

            public void setWord_user_pic(String word_user_pic) {
                this.word_user_pic = word_user_pic;
            }

            public String getWord_user_nickname() {
                return word_user_nickname;
            }

            public void setWord_user_nickname(String word_user_nickname) {
                this.word_user_nickname = word_user_nickname;
            }

            public String getWord_user_id() {
                return word_user_id;
            }

            public void setWord_user_id(String word_user_id) {
                this.word_user_id = word_user_id;
            }
        }
    }
}
