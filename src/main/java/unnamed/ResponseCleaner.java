package unnamed;

/**
 * Handed to BusPositionsTask, which cleans the bus positions response with it before parsing.
 */
public final class ResponseCleaner {

    /** The response without surrounding white space; no response gives "". */
    public static String cleanResponse(String response) {
        return response == null ? "" : response.trim();
    }
}
