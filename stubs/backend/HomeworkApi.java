/*
 * Part of the backend stand-in: the homework and exam actions.
 */
package backend;

final class HomeworkApi {
    private HomeworkApi() {
    }

    static void register(Backend b) {
    }
}
