/*
 * Gson-mapped shape of an announcement item: on top of the shared item fields it adds a top-level
 * photo and a group whose data holds the information title and notes, plus the group's attached
 * media entries.
 */
package net.elrivex.acamed.br.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Announce extends BaseItem {

    public Group group;
    public Photo photo;


    public class Photo {

        public String url;
    }

    public class Group {

        public Data data;

        /**
         * Filled from the JSON key id_group, so it holds the group's identifier, separate from the
         * item id inherited from the base class.
         */
        @SerializedName("id_group")
        public String id;

        public String name;

        @SerializedName("media")
        public ArrayList<Media> medias = new ArrayList<>();

        public class Data {

            @SerializedName("information_notes")
            public String notes;

            @SerializedName("information_title")
            public String title;
        }

        public class Media {

            public String type;
            public String url;
        }
    }
}
