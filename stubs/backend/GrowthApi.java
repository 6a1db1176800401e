/*
 * Part of the backend stand-in: the growth tree, class and ranking actions.
 */
package backend;

final class GrowthApi {
    private GrowthApi() {
    }

    static void register(Backend b) {
    }
}
