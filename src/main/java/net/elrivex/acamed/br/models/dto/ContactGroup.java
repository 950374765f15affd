/*
 * Plain identifier, token and name of a contact group, without the shared item fields.
 */
package net.elrivex.acamed.br.models.dto;

/**
 * グループ
 */
public class ContactGroup {

    public String id;
    public String token;
    public String name;
}
