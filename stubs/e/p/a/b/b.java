// Stand-in for the conversion kit's event types.
package e.p.a.b;

public enum b {
    UNKNOWN_EVENT, APP_INSTALL, APP_OPEN, PAGE_VIEW, VIEW_CONTENT, ADD_CART, START_CHECKOUT, PURCHASE, SIGN_UP,
    SEARCH, LEVEL_COMPLETE
}
