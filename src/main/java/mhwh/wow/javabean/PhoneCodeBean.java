/*
 * Holds a single phone string behind a getter and setter, and toString prints it inside single
 * quotes.
 */
package mhwh.wow.javabean;

public class PhoneCodeBean {

    private String phone;

    @Override
    public String toString() {
        return "PhoneCodeBean{" +
                "phone='" + phone + '\'' +
                '}';
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
