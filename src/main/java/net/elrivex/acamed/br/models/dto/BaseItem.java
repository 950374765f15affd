/*
 * Common Gson-mapped fields shared by the item types: identity, token, counters, post and update
 * dates, description and the viewer's like and bookmark flags. The flags arrive as strings, and
 * the two boolean getters return true only for the exact value "1". toString renders the whole
 * object back to JSON for inspection.
 */
package net.elrivex.acamed.br.models.dto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * 共通テータクラス
 */
public class BaseItem {

    public String id;
    public String token;
    public String name;

    @SerializedName("actions")
    public Action action;

    public Statics statics;

    @SerializedName("dt_post")
    public PostDate post;

    @SerializedName("dt_last_update")
    public LastUpdate lastUpdate;

    public String description;

    /**
     * True only when actions is present and its isLike is exactly "1". A missing actions block
     * or flag gives false.
     */
    public boolean isLike() {

        return this.action != null && "1".equals(this.action.isLike);
    }

    /**
     * Same rule as isLike, applied to the bookmark flag of actions.
     */
    public boolean isBookmark() {

        return this.action != null && "1".equals(this.action.isBookmark);
    }

    @Override
    public String toString() {

        // serializeNulls makes absent fields appear as null in the output instead of being
        // dropped.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(this);
    }

    public class Statics {

        public String qty_likes;
        public String qty_access_unique;
        public String qty_replies;
        public String qty_comments;
    }

    public class PostDate {

        public String date;
    }

    public class LastUpdate {

        public String date;
    }

    public class Action {

        public String isLike;
        public String isBookmark;
    }
}
