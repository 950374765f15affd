/*
 * Declares string getters and setters for a draft's id and message fields.
 */
package io.realm;

public interface CommentDraftRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$message();
    public void realmSet$id(String value);
    public void realmSet$message(String value);
}
