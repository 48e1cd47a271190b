/*
 * Request holding only a version string and a charset string. Unlike the other requests it does
 * not extend BasePara, so it carries none of that base's fields.
 */
package com.valrivel.entity.cmb;

public class CMBGetPubKeyPara {

    private String version;
    private String charset;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
}
