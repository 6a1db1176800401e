/*
 * Stand-in for BadgeView's Badge (q.rorbin.badgeview), which no registry serves: what the app does with a
 * badge bound to a view.
 */
package q.rorbin.badgeview;

public interface Badge {

    void setBadgeText(String text);

    void setBadgeTextSize(float size, boolean isSpValue);

    void hide(boolean animate);
}
