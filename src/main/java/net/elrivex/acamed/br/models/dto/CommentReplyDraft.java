package net.elrivex.acamed.br.models.dto;

import io.realm.CommentReplyDraftRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 返信の下書き。返信先のコメントIDごとに1件保存する。
 * The getter goes through realmGet$, as Realm's enhanced classes do; the store sets the fields
 * through realmSet$.
 */
public class CommentReplyDraft extends RealmObject implements CommentReplyDraftRealmProxyInterface {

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
