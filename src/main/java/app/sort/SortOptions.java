/*
 * Holds string keys for six sort orders, plus event classes that subscribers tell apart by type.
 */
package app.sort;

/**
 * Sort order keys and event classes.
 */
public class SortOptions {
    /**
     * Each key pairs a field with a direction, for example sizeDescending is "size des".
     */
    public static String nameAscending = "name az";
    public static String nameDescending = "name za";
    public static String sizeAscending = "size as";
    public static String sizeDescending = "size des";
    public static String dateAscending = "date as";
    public static String dateDescending = "date des";

    public static class DefaultOrderEvent {
    }

    public static class NameOrderEvent {
    }

    public static class SizeOrderEvent {
    }

    public static class DateOrderEvent {
    }

    /**
     * Posted by the recent-files adapter when a star is toggled; it carries no data.
     */
    public static class FavoriteChangedEvent {
    }

    /**
     * Carries a sort key in value; nothing here checks that it matches one of the keys above.
     */
    public static class SortRequest {
        public String value;

        public SortRequest(String value) {
            this.value = value;
        }
    }

    public static class SortEvent {
        public String value;

        public SortEvent(String value) {
            this.value = value;
        }
    }
}
