/*
 * Pairs a user_Id with a black_Id, both strings set through setters and null until then.
 */
package mhwh.wow.javabean;

public class ShieldBean {

    private String user_Id;
    private String black_Id;

    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }

    public void setBlack_Id(String black_Id) {
        this.black_Id = black_Id;
    }
}
