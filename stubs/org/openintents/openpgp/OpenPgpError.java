// Stand-in for the OpenPGP API's OpenPgpError: an error id and message reported by an OpenPGP provider.
package org.openintents.openpgp;

public class OpenPgpError {

    private final int errorId;
    private final String message;

    public OpenPgpError(int errorId, String message) {
        this.errorId = errorId;
        this.message = message;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getMessage() {
        return message;
    }
}
