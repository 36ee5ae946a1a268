// Stand-in shop server's state for one user (a seed user signed in with a token, or the one shared guest),
// kept in memory: cart, favourites, orders, balance, certificates and the balance history; the personal data,
// password, phones, addresses and children that the account screens edit (AccountApi).
package shopserver;

import java.util.ArrayList;
import java.util.List;

final class ShopUser {
    /** The seed's record of this user; null for the guest. */
    final ShopServer.SeedUser seed;
    /** Cart lines in the order added; a line is one product in one colour and size. */
    final List<Item> cart = new ArrayList<>();
    /** Favourites in the order added (count unused). */
    final List<Item> favorites = new ArrayList<>();
    /** The user's orders, newest first; checkout adds the orders it sends. */
    final List<Order> orders = new ArrayList<>();
    /** Money on the account from gift certificates, and bonus points. */
    double certificate, bonus, bonusAwaiting;
    /** Activated certificates, newest first. */
    final List<Certificate> certificates = new ArrayList<>();
    /** Balance history, newest first. */
    final List<BillingEntry> history = new ArrayList<>();
    /** The promo code the user applied in the cart ("" for none): what moving the cart into an order applies. */
    String promoCode = "";

    /** Personal data and password: the seed's, then as the user saves them; the photo's image bytes or none. */
    String firstName = "", lastName = "", patronymicName = "", email = "", birthday = "", password = "";
    byte[] photo;
    /** Phones, addresses and children in the order added; ids given out from nextId. */
    final List<Phone> phones = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    final List<Child> children = new ArrayList<>();
    int nextId = 1;

    ShopUser(ShopServer.SeedUser seed) {
        this.seed = seed;
        if (seed != null) {
            certificate = seed.certificate();
            bonus = seed.bonus();
            bonusAwaiting = seed.bonusAwaiting();
            firstName = seed.firstName();
            lastName = seed.lastName();
            patronymicName = seed.patronymicName();
            email = seed.email();
            password = seed.password();
            phones.add(new Phone(String.valueOf(nextId++), seed.phone(), "is_default"));
            for (ShopServer.BillingSeed b : seed.history())
                history.add(new BillingEntry(seed.history().size() - history.size(), b.date(), b.type(), b.amount(), b.description()));
        }
    }

    boolean isGuest() { return seed == null; }

    /** One product in one colour and size; colour and size 0 where the product has none; defectiveId: its cut-price copy, else 0. */
    record Item(long productId, long colorId, long sizeId, int count, long addTime, long defectiveId) {
        Item(long productId, long colorId, long sizeId, int count, long addTime) { this(productId, colorId, sizeId, count, addTime, 0); }
        boolean same(long product, long color, long size) {
            return productId == product && colorId == color && sizeId == size;
        }
        Item withCount(int n) { return new Item(productId, colorId, sizeId, n, addTime, defectiveId); }
    }

    /** An order: open until delivered (items may still be moved into it), with how it is delivered and paid. */
    static final class Order {
        final long id;
        final int year;
        final String date;
        boolean delivered;
        final List<Item> items;
        String deliveryName = "", address = "", payment = "", deliveryDate = "";
        int deliveryCost;
        /** Taken off the products' sum by promo codes; the cost of carrying up. */
        int discount, raiseCost;
        /** Paid from the user's bonuses and certificate money. */
        int paidFromBalance;

        Order(long id, int year, String date, boolean delivered, List<Item> items) {
            this.id = id;
            this.year = year;
            this.date = date;
            this.delivered = delivered;
            this.items = new ArrayList<>(items);
        }
    }

    /** A phone: type is_default, dop_default or other. */
    record Phone(String id, String number, String type) {}

    /** A delivery address in a seed city; one of the user's addresses is the primary one. */
    record Address(String id, String cityCode, String street, String house, String building, String flat,
                   String entrance, String floor, String entryphone, boolean primary) {}

    /** A child: birthday yyyy-MM-dd, sex m or f. */
    record Child(long id, String name, String birthday, String sex) {}

    record Certificate(String id, String code, int amount, String activationDate) {}

    /** One row of the balance history: add or subtract, in roubles. */
    record BillingEntry(int id, String date, String type, int amount, String description) {}
}
