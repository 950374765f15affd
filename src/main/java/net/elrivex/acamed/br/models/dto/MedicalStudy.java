/*
 * Gson-mapped medical study item: on top of the shared fields it holds a top-level photo and a
 * group whose data splits the study into titles, facility, authors, method, result, consideration,
 * background and conclusion. The group also has its own photo and media list.
 */
package net.elrivex.acamed.br.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 医療研究
 */
public class MedicalStudy extends BaseItem {

    public Group group;
    public Photo photo;


    public class Photo {

        public String url;
    }

    public class Group {

        @SerializedName("id_group")
        public String id;

        public String name;

        @SerializedName("media")
        public ArrayList<Media> medias = new ArrayList<>();
        public Photo photo;
        public Data data;

        public class Media {

            public String type;
            public String url;
        }

        public class Data {

            /**
             * These names double as the JSON keys because none carries SerializedName, so renaming
             * any of them changes which key Gson reads.
             */
            public String case_title;
            public String facilities_name;
            public String contributon_member_name;
            public String sub_contributon_member_name;
            public String sub_case_title;
            public String method;
            public String result;
            public String consideration;
            public String background;
            public String conclusion;
        }

        public class Photo {

            public String url;
        }
    }
}
