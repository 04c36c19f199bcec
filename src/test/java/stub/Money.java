package stub;

import com.google.gson.JsonArray;

/** Test access to the stand-in server's money.json (charges, withdrawals, trades ...) of the run. */
public final class Money {
    public static JsonArray list(StubServer server, String name) throws Exception {
        return MoneyEndpoints.money(server.data).getAsJsonArray(name);
    }
}
