/*
 * Gson-mapped conversation message: the shared item fields plus the message text, the posting user
 * with a photo, and a list of replies, each of which has the same comment shape.
 */
package net.elrivex.acamed.br.models.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 会話
 */
public class Comment extends BaseItem {

    public String message;
    public User user;
    public List<CommentReply> replies = new ArrayList<>();

    public class User {

        public String token;
        public String id;
        public String name;
        public Photo photo;

        public class Photo {

            public String url;
        }
    }
}
