// Stand-in for the conversion kit's event content: the fields an event carries.
package e.p.a.b;

public class c_2 {
    public final String itemCategory, itemIds, description, price, currency, transactionId, searchString,
            signUpMethod, level, hashedEmail, hashedPhoneNumber;
    public final Integer numItems;
    public final Boolean paymentInfoAvailable, success;

    public c_2(String itemCategory, String itemIds, String description, Integer numItems, String price,
               String currency, Boolean paymentInfoAvailable, String transactionId, String searchString,
               String signUpMethod, Boolean success, String level, String hashedEmail, String hashedPhoneNumber) {
        this.itemCategory = itemCategory;
        this.itemIds = itemIds;
        this.description = description;
        this.numItems = numItems;
        this.price = price;
        this.currency = currency;
        this.paymentInfoAvailable = paymentInfoAvailable;
        this.transactionId = transactionId;
        this.searchString = searchString;
        this.signUpMethod = signUpMethod;
        this.success = success;
        this.level = level;
        this.hashedEmail = hashedEmail;
        this.hashedPhoneNumber = hashedPhoneNumber;
    }
}
