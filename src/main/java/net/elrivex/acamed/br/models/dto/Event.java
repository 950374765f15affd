/*
 * Gson-mapped event item: on top of the shared item fields it holds a photo and a group whose data
 * describes the event, covering schedule, organizer, name, summary, venue, address, map position
 * and a note, plus the group's media list.
 */
package net.elrivex.acamed.br.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * イベント
 */
public class Event extends BaseItem {

    public Group group;
    public Photo photo;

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

            /**
             * Dates and map coordinates all arrive as strings; nothing here parses them, so
             * callers must convert latitude and longitude before using them as numbers.
             */
            public String date_event_start;
            public String date_event_end;
            public String date_event_free;
            public String organizer;
            public String event_name;
            public String summary;
            public String place;
            public String address;
            public String event_map_latitude;
            public String event_map_longitude;
            public String note;
        }

        public class Media {

            public String url;
            public String type;
        }
    }
}
