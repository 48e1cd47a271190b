/*
 * Login request: a login name and a password as plain strings, added to the common BasePara
 * fields.
 */
package com.valrivel.entity;

public class LoginPara extends BasePara {

    private String login_name;
    private String password;

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
