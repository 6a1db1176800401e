/*
 * Part of the backend stand-in: the order, address, freight and coupon actions.
 */
package backend;

final class OrderApi {
    private OrderApi() {
    }

    static void register(Backend b) {
    }
}
