/*
 * Reply of the notices query: a notice_type string plus a list of messages, each with a title,
 * content and link.
 */
package com.valrivel.entity;

import java.util.List;

public class GetnoticesResult extends BaseResult {

    private String notice_type;
    /**
     * Null until set rather than empty.
     */
    private List<MsgListBean> msg_list;

    public String getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public List<MsgListBean> getMsg_list() {
        return msg_list;
    }

    public void setMsg_list(List<MsgListBean> msg_list) {
        this.msg_list = msg_list;
    }

    /**
     * One message. All three fields are strings that stay null when never set, so check link_url
     * in particular before use.
     */
    public static class MsgListBean {

        private String title;
        private String content;
        private String link_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }
    }
}
