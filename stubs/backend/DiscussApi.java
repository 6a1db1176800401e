/*
 * Part of the backend stand-in: the course discussion and review actions.
 */
package backend;

final class DiscussApi {
    private DiscussApi() {
    }

    static void register(Backend b) {
    }
}
