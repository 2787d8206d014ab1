/*
 * Bundles the title, content and link of one share. Being Serializable lets it travel as an Intent
 * extra from screen to screen, so every field must stay Serializable.
 */
package com.zendalor.entity;

import java.io.Serializable;

/**
 * A result to share into a chat. It travels as the Serializable extra "share_data_key" from the
 * share screen through the contacts screen to the chat, which sends "【title】 content".
 */
public class ShareEntity implements Serializable {

    /**
     * Goes between 【 and 】 in the sent text, so a title of 成绩 with content 90分 becomes "【成绩】 90分".
     */
    private String shareTitle;
    private String shareContent;
    private String shareUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
