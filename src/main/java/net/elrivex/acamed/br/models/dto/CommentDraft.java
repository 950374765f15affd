package net.elrivex.acamed.br.models.dto;

import io.realm.CommentDraftRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * コメントの下書き。コメント先の記事IDごとに1件保存する。
 * The getter goes through realmGet$, as Realm's enhanced classes do; the store sets the fields
 * through realmSet$.
 */
public class CommentDraft extends RealmObject implements CommentDraftRealmProxyInterface {

    @PrimaryKey
    private String id;

    private String message;

    public String getMessage() {
        return realmGet$message();
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        id = value;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public void realmSet$message(String value) {
        message = value;
    }
}
