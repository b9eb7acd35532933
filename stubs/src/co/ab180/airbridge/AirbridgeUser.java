// Stand-in for Airbridge's current-user object (the Airbridge SDK is served only from its maker's
// repository): keeps the id, email and phone it is given so that a test can read them.
package co.ab180.airbridge;

public class AirbridgeUser {
    private String id;
    private String email;
    private String phone;

    public void setId(String id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
