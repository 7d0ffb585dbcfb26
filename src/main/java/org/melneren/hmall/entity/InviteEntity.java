package org.melneren.hmall.entity;

/**
 * The invite-a-friend page (user/invite): its introduction text (HTML), and the title,
 * description, link and cover image to share.
 */
public class InviteEntity {

    /**
     * introduction is HTML, so render it rather than showing it as plain text.
     */
    private String introduction;
    private String title;
    private String desc;
    /**
     * url is the link that is shared; title, desc and cover make up its card.
     */
    private String url;
    private String cover;

    public String getIntroduction() {
        return introduction;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }
}
