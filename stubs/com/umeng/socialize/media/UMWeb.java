package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's UMWeb: a web page to share, described in the share log by toString().
 */
public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "web title=" + title + " url=" + url + " description=" + description + " thumb=" + thumb;
    }
}
