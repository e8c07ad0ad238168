/*
 * Mutable holder for one app entry's name, link and icon link, filled by ConfigLoader.parseApps
 * from server JSON.
 */
package photo.editor.xxxvideoplayer.model;

public class AppItem {
    private String name;
    private String link;
    private String iconLink;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
}
