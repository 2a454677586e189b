/*
 * Plain holder whose public field names match the keys of each ad object in the server's JSON.
 * Keys the server leaves out, such as activityName, stay null, so readers must allow for that.
 */
package houseads.model;

/**
 * One house ad, as the ad server sends it: another app, its texts and its images.
 */
public class AdItem {
    public String packageName;
    public String title;
    public String description;
    public String iconUrl;
    public String imageUrl;
    public String activityName;

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActivityName() {
        return activityName;
    }
}
