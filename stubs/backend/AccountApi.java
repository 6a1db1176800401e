/*
 * Part of the backend stand-in: the account actions: log in, register, verification codes, passwords, third-party sign-in, the profile, schools, majors and regions.
 */
package backend;

final class AccountApi {
    private AccountApi() {
    }

    static void register(Backend b) {
    }
}
