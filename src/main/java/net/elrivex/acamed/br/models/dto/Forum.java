/*
 * Gson-mapped forum topic: the shared item fields, a photo, a group whose data holds the topic
 * name and comment text, and a summary of the latest comment giving its author and update time.
 */
package net.elrivex.acamed.br.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * フォーラム
 */
public class Forum extends BaseItem {

    public Group group;
    public Photo photo;

    @SerializedName("last_comment")
    public LastComment lastComment;


    public class Photo {

        public String url;
    }

    public class Group {

        public Data data;

        @SerializedName("id_group")
        public String id;

        public String name;

        @SerializedName("media")
        public ArrayList<Media> medias = new ArrayList<>();

        public class Data {

            public String topic_name;
            public String comment;
        }

        public class Media {

            public String type;
            public String url;
        }
    }

    public class LastComment {

        public String user;

        /**
         * Inside LastComment this type resolves to the nested LastUpdate below, not the base class
         * one, so this date also carries timezone_type and timezone.
         */
        @SerializedName("dt_last_update")
        public LastUpdate lastUpdate;

        public class LastUpdate {

            public String date;
            public String timezone_type;
            public String timezone;
        }
    }
}
