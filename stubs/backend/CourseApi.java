/*
 * Part of the backend stand-in: the course actions: categories, course lists and details, my courses, search, collections, sharing, exchange codes, class QR codes.
 */
package backend;

final class CourseApi {
    private CourseApi() {
    }

    static void register(Backend b) {
    }
}
