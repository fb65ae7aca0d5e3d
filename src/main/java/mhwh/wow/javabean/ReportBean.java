/*
 * Gathers four string values (user_Id, content, bad_Id and email), each written through its own
 * setter and null until that setter runs.
 */
package mhwh.wow.javabean;

public class ReportBean {

    private String user_Id;
    private String content;
    private String bad_Id;
    private String email;

    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBad_Id(String bad_Id) {
        this.bad_Id = bad_Id;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
