package net.elrivex.acamed.br.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * いいね・ブックマーク操作の結果
 * The first element of the answer to add/remove like and add/remove bookmark. Its statics give
 * the article's state after the action, for the list row to show.
 */
public class ActionArticle {

    public Statics statics;

    /**
     * Flags are strings, and "1" means set, as in BaseItem.Action.
     */
    public class Statics {

        public String isLiked;

        @SerializedName("qty_likes")
        public String qtyLikes;

        public String isBookmarked;
    }
}
