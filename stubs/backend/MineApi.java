/*
 * Part of the backend stand-in: the points market, feedback and version actions.
 */
package backend;

final class MineApi {
    private MineApi() {
    }

    static void register(Backend b) {
    }
}
