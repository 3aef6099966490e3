/*
 * Holds one host's credentials; each field starts as an empty string so callers can test and
 * compare without null checks.
 */
package com.mx.syremex.autofill;

final class FormData {
    public String username;
    public String password;
    public String host;
    final AutoFill owner;

    FormData(AutoFill owner) {
        this.owner = owner;
        this.username = "";
        this.password = "";
        this.host = "";
    }
}
