/*
 * Gson-mapped clinical case item: on top of the shared fields it carries a top-level photo and a
 * group whose data block holds the case report as separate text fields, running from authors and
 * facility through histories, examination, diagnoses and treatment. The group also carries its own
 * photo, domain and media list.
 */
package net.elrivex.acamed.br.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 症例
 */
public class ClinicalCase extends BaseItem {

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

        /**
         * Group-level photo, distinct from the item's own photo field; both are read from separate
         * objects in the JSON.
         */
        public Photo photo;

        public String domain;
        public Data data;

        public class Data {

            /**
             * None of these fields carries SerializedName, so each name is the exact JSON key Gson
             * looks for, and renaming one stops it from being filled.
             */
            public String contributon_member_name;
            public String sub_contributon_member_name;
            public String facilities_name;
            public String case_title;
            public String case_num;
            public String subject;
            public String tags;
            public String proceeding;
            public String summary;
            public String clinical_case;
            public String prognosis;
            public String notes;
            public String problem;
            public String treatment;
            public String inspect;
            public String diagnoses;
            public String pathology_diagnosis;
            public String physical_examination;
            public String diagnosis_hypothesis;
            public String surgical_description;
            public String present_illness_history;
            public String family_illness_history;
            public String illness_history;
            public String person_in_charge_name;
        }

        public class Photo {

            public String url;
        }

        public class Media {

            public String type;
            public String url;
        }
    }
}
