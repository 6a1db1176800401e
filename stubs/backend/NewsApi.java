/*
 * Part of the backend stand-in: the news (爱淘头条) and message actions.
 */
package backend;

final class NewsApi {
    private NewsApi() {
    }

    static void register(Backend b) {
    }
}
