/*
 * Holds the signed-in user's session and profile values in memory and mirrors a fixed subset of
 * them to the private SharedPreferences file named by CONFIG. getConfig loads that subset, and
 * setConfig writes the current fields back with a synchronous commit. initializeConfig stores
 * zeros and empty strings and then reloads them, so the fields are reset as well. Session key,
 * order ID, login flag and base URL live only in memory. Resource-backed values such as the public
 * key and the key URL are read from the Context on every call.
 */
package com.valrivel.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrivel.minyun.R;

public class AppGlobalPara {

    /**
     * Starts empty rather than null. Setting it through setSessionKey also stamps sessionKeyTime.
     */
    private String sessionKey = "";//会话号
    private Context context;

    private String id_card = "";

    private String baseurl;

    /**
     * getPublicKey reads a string resource and does not return this field.
     */
    public static final String PublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmisqepGRkiUkY/gwcrjz7RYaxiqNQPL5ZF/8IL19qxo3ndGK7n2TMiQfamDycnhyhdsKHhndYNEHs8k1ILURHxxehaxfgCZlvkTeeqlSukpDK5eGpVMm/+1y/FO2lOSEDK4YUWRa7Tpnflvvin0r5NX8+QeEBzyPm7PPWb/SZBtgI3MmXoQtzVdllJdZMAL1QyksFFFp2bTQv+m1qkBrMXEfCM+iIN33Q9Ten8Kz41vbF3O7qQPfsQNWUiPu4PrzQP1xFmywYohgs4YSTRTxtDLesZGmN9vvi3PqI4Z3lG9IU5dcx3E7KwuWHIUi2Fgkd6yZTaNuF8JLom8+rqId6wIDAQAB";


    /**
     * Epoch milliseconds of the last setSessionKey call. It stays zero until that call.
     */
    private long sessionKeyTime;



    private String mobile;
    private int enterprise_id;
    private int customer_type;
    private String customer_name;
    private int customerid;
    private String password;
    private String login_name;
    private String city;
    private static final String CONFIG = "config";

    /**
     * Kept in memory only and never written to the preferences file.
     */
    private boolean loggedIn;

    /**
     * Starts empty and is not saved by setConfig.
     */
    private String	currentOrderID = "";


    public String getCurrentOrderID() {
        return currentOrderID;
    }

    public void setCurrentOrderID(String currentOrderID) {
        this.currentOrderID = currentOrderID;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public int getEnterprise_id() {
        return enterprise_id;
    }

    public void setEnterprise_id(int enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public int getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(int customer_type) {
        this.customer_type = customer_type;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public int getCustomerid() {
        return customerid;
    }

    public void setCustomerid(int customerid) {
        this.customerid = customerid;
    }



    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    public void setLogin(boolean isLogin) {
        loggedIn = isLogin;
    }

    public String getMobile() { return mobile; }

    public void setMobile(String mobile){ this.mobile = mobile; }

    /*
    * 功能描述:构造函数
    * 参数意义: context 上下文
    * */
    public AppGlobalPara(Context context){
        this.context = context;
    }

    /*
     * 功能描述:构造函数
     * 参数意义: baseurl,webservice地址 (beneath the server address of the settings, base_url)
     * */
    public AppGlobalPara(Context context, String baseurl){
        this.context = context;
        // The path is appended directly to the base_url resource, with no separator added. For
        // example, a resource value "A/" and a path "B" give "A/B". With the one-argument
        // constructor, baseurl stays null.
        this.baseurl = context.getString(R.string.base_url) + baseurl;
    }

    public String getSessionKey(){
        return sessionKey;
    }

    public void setSessionKey(String sessionKey){
        this.sessionKey = sessionKey;
        // The timestamp is refreshed on every call, even when the same key is stored again.
        sessionKeyTime = System.currentTimeMillis();
    }


    public String getBaseurl(){ return baseurl; }

    /* the public key of the server's request envelope, from the settings */
    public String getPublicKey() { return context.getString(R.string.public_key); }
    public String getCmbPubKeyUrl() { return context.getString(R.string.cmb_pubkey_url); }
    public String getId_card() {
        return id_card;
    }


    public void setId_card(String id_card) {
        this.id_card = id_card;
    }
    /*通用方法，文件操作*/
    public void getConfig(){
        // Missing keys yield 0 for ints and "" for strings, so a file that was never saved gives a
        // blank profile.
        SharedPreferences preferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        customer_type = preferences.getInt("customer_type", 0);
        enterprise_id = preferences.getInt("enterprise_id", 0);
        customerid = preferences.getInt("customerid", 0);
        mobile = preferences.getString("mobile", "");
        customer_name = preferences.getString("customer_name", "");
        id_card = preferences.getString("id_card", "");

        password = preferences.getString("password", "");
        login_name = preferences.getString("login_name", "");
    }


    /*通用方法，文件操作*/
    public void setConfig(){
        SharedPreferences preferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        // A null String field removes its key, so a later getConfig reads the empty default for
        // it. commit() writes before returning.
        preferences.edit()
                .putInt("customer_type", customer_type)
                .putInt("enterprise_id", enterprise_id)
                .putInt("customerid", customerid)
                .putString("mobile", mobile)
                .putString("customer_name", customer_name)
                .putString("id_card", id_card)
                .putString("password", password)
                .putString("login_name", login_name)
                .commit();
    }

    /*
    *
    * 功能描述: 初始化配置
    * */
    public void initializeConfig(){
        SharedPreferences preferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        preferences.edit().putInt("customer_type", 0)
                      .putInt("enterprise_id", 0)
                      .putInt("customerid", 0)
                      .putString("mobile", "")
                      .putString("customer_name", "")
                      .putString("id_card", "")
                      .putString("password", "")
                      .putString("login_name", "")

                      .commit();
        // Reloading after the reset brings the in-memory fields back in step with the file.
        // sessionKey, loggedIn and currentOrderID are left unchanged.
        getConfig();

    }
}
