/*
 * Part of the backend stand-in: the chapter and courseware actions.
 */
package backend;

final class ChapterApi {
    private ChapterApi() {
    }

    static void register(Backend b) {
    }
}
