/*
 * Common Gson-mapped shape for entries shown on the home screen, whatever their category. The type
 * string tells which category an entry belongs to, while the group data keeps only the information
 * title and notes, along with the group's id, name and media list. Bookmarked articles reuse this
 * same shape by extending it.
 */
package net.elrivex.acamed.br.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * アナウンス/イベント/フォーラム などのホーム画面表示用の共通テータクラス
 */
public class Home extends BaseItem {

    private static final String TAG = Home.class.getSimpleName();

    public String type;
    public Group group;
    public Photo photo;


    public class Group {

        @SerializedName("id_group")
        public String id;

        public String name;

        @SerializedName("media")
        public ArrayList<Media> medias = new ArrayList<>();

        public Data data;

        public class Data {

            @SerializedName("information_title")
            public String title;

            @SerializedName("information_notes")
            public String notes;
        }

        public class Media {

            public String type;
            public String url;
        }
    }

    public class Photo {

        public String url;
    }
}
