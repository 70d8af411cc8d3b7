package lender;

import java.util.Map;

/** Lender stand-in: the endpoints of identity, bank card, the authentication items and the credit application (state in LenderServer's users). */
final class AuthApi {

    private AuthApi() {
    }

    /** The reply to an API call under /loan/, or null when the path is not one of these. */
    static Map<String, Object> handle(LenderServer server, String api, Map<String, String> form, LenderServer.User user) {
        switch (api) {
            default:
                return null;
        }
    }
}
